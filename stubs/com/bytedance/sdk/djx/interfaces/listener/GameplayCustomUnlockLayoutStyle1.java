// Stand-in for the DJX SDK's built-in unlock layout (style 1) used as the unlock listener: it confirms unlocking one
// episode by ad and, asked for the ad, requests a reward ad through the Pangle ads stand-in, which never fills, so the
// reward is not verified and the episode stays locked.
package com.bytedance.sdk.djx.interfaces.listener;

import android.content.Context;
import android.widget.FrameLayout;

import com.bytedance.sdk.djx.DJXRewardAdResult;
import com.bytedance.sdk.djx.DJXSdk;
import com.bytedance.sdk.djx.model.DJXDrama;
import com.bytedance.sdk.djx.model.DJXDramaUnlockInfo;
import com.bytedance.sdk.djx.model.DJXDramaUnlockMethod;
import com.bytedance.sdk.djx.model.DJXUnlockModeType;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;

import java.util.Map;

public class GameplayCustomUnlockLayoutStyle1 implements IDJXDramaUnlockListener {
    public void onFullScreenClick(Context context, FrameLayout parent, int currentIndex, int totalNumber, DJXDramaUnlockAdsCallback callback) {}

    /**
     * In this stub the body is empty, so the callback passed in by showCustomAd never runs: no
     * full-screen ad is requested and onRewardVerify is never called.
     */
    public void onAdCallback(Context context, FrameLayout parent, int currentIndex, int totalNumber, DJXDramaUnlockAdsCallback callback) {}

    @Override
    public void unlockFlowStart(DJXDrama drama, UnlockCallback callback, Map<String, Object> extra) {
        callback.onConfirm(new DJXDramaUnlockInfo(drama.id, 1, DJXDramaUnlockMethod.METHOD_AD, false, DJXUnlockModeType.UNLOCKTYPE_CONTINUES));
    }

    @Override
    public void unlockFlowEnd(DJXDrama drama, UnlockErrorStatus errCode, Map<String, Object> extra) {}

    @Override
    public void showCustomAd(DJXDrama drama, CustomAdCallback customAdCallback) {
        Context ctx = DJXSdk.getContext();
        onAdCallback(ctx, null, drama.index, drama.total, new DJXDramaUnlockAdsCallback() {
            @Override
            public void onFullScreenCallback() {}

            @Override
            public void onAdCallback() {
                TTAdSdk.getAdManager().createAdNative(ctx).loadFullScreenVideoAd(new AdSlot.Builder().setOrientation(1).build(),
                    new TTAdNative.FullScreenVideoAdListener() {
                        @Override
                        public void onError(int code, String message) {
                            customAdCallback.onRewardVerify(new DJXRewardAdResult(false));
                        }

                        @Override
                        public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {}

                        @Override
                        public void onFullScreenVideoCached() {}

                        @Override
                        public void onFullScreenVideoCached(TTFullScreenVideoAd ad) {}
                    });
            }
        });
    }
}
