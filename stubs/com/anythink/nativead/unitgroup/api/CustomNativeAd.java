// Stand-in for TopOn's base of a custom network's loaded native ad: the getters a renderer reads and the
// notify* calls an adapter reports with (nothing listens in the stand-in).
package com.anythink.nativead.unitgroup.api;

import android.graphics.Bitmap;
import android.view.View;

import com.anythink.core.api.ATAdAppInfo;
import com.anythink.core.api.BaseAd;
import com.anythink.nativead.api.ATNativePrepareInfo;

public abstract class CustomNativeAd extends BaseAd {
    public boolean isNativeExpress() { return false; }

    public View getAdMediaView(Object... object) { return null; }

    public String getTitle() { return null; }

    public String getDescriptionText() { return null; }

    public String getMainImageUrl() { return null; }

    public String getIconImageUrl() { return null; }

    public String getCallToActionText() { return null; }

    public String getAdFrom() { return null; }

    public Bitmap getAdLogo() { return null; }

    public ATAdAppInfo getAdAppInfo() { return null; }

    public void prepare(View view, ATNativePrepareInfo info) {}

    public void clear(View view) {}

    public void onResume() {}

    public void onPause() {}

    public void destroy() {}

    /**
     * Empty in this stub, so impressions, clicks and dislikes reach no listener, unlike the
     * library, which forwards them.
     */
    public final void notifyAdImpression() {}

    public final void notifyAdClicked() {}

    public final void notifyAdDislikeClick() {}
}
