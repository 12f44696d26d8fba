// Stand-in for the maker's TogetherAd-style ad framework (com.welbevia): no ad network answers, every request ends in the failure callbacks.
package com.welbevia.ads.gromore.provider;

import com.welbevia.ads.core.TogetherAd;
import com.welbevia.ads.core.listener.AllAdListener;
import com.welbevia.ads.core.listener.NewInterListener;
import com.welbevia.ads.core.provider.BaseAdProvider;
import com.welbevia.ads.core.utils.AdUtilsKt;

/** Base of the GroMore new-interstitial provider: reports its SDK events to the listener and to TogetherAd's AllAdListener. */
public abstract class GromoreProviderInter extends BaseAdProvider {
    protected void callbackNewInterStartRequest(String adProviderType, String alias, NewInterListener listener) {
        listener.onAdStartRequest(adProviderType);
        AllAdListener all = TogetherAd.INSTANCE.getAllAdListener();
        if (all != null) all.onAdStartRequest(adProviderType, alias);
    }

    protected void callbackNewInterFailed(String adProviderType, String alias, NewInterListener listener, int errorCode, String errorMsg) {
        String msg = errorCode + "_" + errorMsg;
        AdUtilsKt.loge(adProviderType + " " + alias + " " + msg);
        listener.onAdFailed(adProviderType, msg);
        AllAdListener all = TogetherAd.INSTANCE.getAllAdListener();
        if (all != null) all.onAdFailed(adProviderType, alias, msg);
    }

    protected void callbackNewInterCached(String adProviderType, NewInterListener listener) {
        AdUtilsKt.loge(adProviderType + " new interstitial cached");
    }

    protected void callbackNewInterLoaded(String adProviderType, String alias, NewInterListener listener) {
        listener.onAdLoaded(adProviderType);
        AllAdListener all = TogetherAd.INSTANCE.getAllAdListener();
        if (all != null) all.onAdLoaded(adProviderType, alias);
    }

    protected void callbackNewInterShow(String adProviderType, NewInterListener listener) {
        listener.onAdShow(adProviderType);
    }

    protected void callbackNewInterClicked(String adProviderType, NewInterListener listener) {
        listener.onAdClicked(adProviderType);
    }

    protected void callbackNewInterClosed(String adProviderType, NewInterListener listener) {
        listener.onAdClose(adProviderType);
    }
}
