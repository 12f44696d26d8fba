/*
 * Wraps a loaded template NativeAd and the view the SDK rendered for it, so the framework can show
 * that view as a ready-made express ad. destroy frees the SDK ad, and onAdClose detaches the view
 * from wherever it was added.
 */
package com.anythink.custom.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.anythink.nativead.unitgroup.api.CustomNativeAd;
import com.beizi.fusion.NativeAd;

public class BeiZiATNativeExpressAd extends CustomNativeAd {

    private NativeAd nativeAd;
    private View mExpressView;

    public BeiZiATNativeExpressAd(NativeAd nativeAd, View expressView) {
        this.nativeAd = nativeAd;
        mExpressView = expressView;
    }

    @Override
    public boolean isNativeExpress() {
        return true;
    }

    @Override
    public View getAdMediaView(Object... object) {
        return mExpressView;
    }

    @Override
    public void destroy() {
        // The field is cleared after the SDK ad is destroyed, so a second call skips it.
        super.destroy();
        if (nativeAd != null) {
            nativeAd.destroy();
            nativeAd = null;
        }
    }

    public void onAdClose() {
        try {
            if (mExpressView != null) {
                ViewParent parent = mExpressView.getParent();
                // The view is removed only when its parent is a ViewGroup; a view that was never
                // attached is left alone.
                if (parent != null && parent instanceof ViewGroup) {
                    ((ViewGroup) parent).removeView(mExpressView);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
