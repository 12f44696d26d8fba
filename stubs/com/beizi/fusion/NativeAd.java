// Stand-in for BeiZi's template native ad: loadAd ends at once in onAdFailed (no fill).
package com.beizi.fusion;

import android.content.Context;

import java.util.Map;

public class NativeAd {
    private final NativeAdListener listener;

    public NativeAd(Context context, String adUnitId, NativeAdListener listener, long timeout, int type) {
        this.listener = listener;
    }

    public void loadAd(int widthDp, int heightDp) {
        // Fails synchronously with NO_FILL; the SDK loads the ad over the network.
        if (listener != null) listener.onAdFailed(BeiZis.NO_FILL);
    }

    public int getECPM() {
        return -1;
    }

    public void sendWinNotificationWithInfo(Map<String, String> info) {}

    public void sendLossNotificationWithInfo(Map<String, String> info) {}

    public void destroy() {}
}
