// Stand-in for the DJX SDK's callback of its built-in unlock layout: go full screen, or go on to the reward ad.
package com.bytedance.sdk.djx.interfaces.listener;

public interface DJXDramaUnlockAdsCallback {
    void onFullScreenCallback();

    void onAdCallback();
}
