// Stand-in for Pangle's ad loader: loads end at once in onError with "no fill".
package com.bytedance.sdk.openadsdk;

public class TTAdNative {
    public static final int NO_FILL = 20001;

    public void loadFullScreenVideoAd(AdSlot adSlot, FullScreenVideoAdListener listener) {
        listener.onError(NO_FILL, "no fill");
    }

    public interface FullScreenVideoAdListener {
        void onError(int code, String message);

        void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad);

        void onFullScreenVideoCached();

        void onFullScreenVideoCached(TTFullScreenVideoAd ad);
    }
}
