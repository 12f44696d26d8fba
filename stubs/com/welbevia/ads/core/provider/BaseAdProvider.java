// Stand-in for the maker's TogetherAd-style ad framework (com.welbevia): no ad network answers, every request ends in the failure callbacks.
package com.welbevia.ads.core.provider;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.welbevia.ads.core.TogetherAd;
import com.welbevia.ads.core.listener.AllAdListener;
import com.welbevia.ads.core.listener.BaseListener;
import com.welbevia.ads.core.listener.FullVideoListener;
import com.welbevia.ads.core.listener.InterListener;
import com.welbevia.ads.core.listener.NewInterListener;
import com.welbevia.ads.core.listener.RewardListener;

/** A provider with no ad inventory: each request starts, then fails with NO_FILL; nothing can be shown. */
public class BaseAdProvider {
    public static final String NO_FILL = "no fill";
    protected final Handler mHandler = new Handler(Looper.getMainLooper());

    protected void noFill(String adProviderType, String alias, BaseListener listener) {
        listener.onAdStartRequest(adProviderType);
        AllAdListener all = TogetherAd.INSTANCE.getAllAdListener();
        if (all != null) all.onAdStartRequest(adProviderType, String.valueOf(alias));
        mHandler.post(() -> {
            listener.onAdFailed(adProviderType, NO_FILL);
            if (all != null) all.onAdFailed(adProviderType, String.valueOf(alias), NO_FILL);
        });
    }

    public void requestRewardAd(Activity activity, String adProviderType, String alias, RewardListener listener) {
        noFill(adProviderType, alias, listener);
    }

    public boolean showRewardAd(Activity activity) { return false; }

    public void destroyRewardVideoAd() {}

    public void requestInterAd(Activity activity, String adProviderType, String alias, InterListener listener) {
        noFill(adProviderType, alias, listener);
    }

    public boolean showInterAd(Activity activity) { return false; }

    public void requestNewInterAd(Activity activity, String adProviderType, String alias, NewInterListener listener) {
        noFill(adProviderType, alias, listener);
    }

    public boolean showNewInterAd(Activity activity) { return false; }

    public void destroyNewInterAd() {}

    public void requestFullVideoAd(Activity activity, String adProviderType, String alias, FullVideoListener listener) {
        noFill(adProviderType, alias, listener);
    }

    public boolean showFullVideoAd(Activity activity) { return false; }

    public void destroyFullVideoAd() {}
}
