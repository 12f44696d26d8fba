// Stand-in for BeiZi's self-render native ad: loadAd ends at once in onAdFailed (no fill).
package com.beizi.fusion;

import android.content.Context;

import java.util.Map;

public class NativeUnifiedAd {
    private final NativeUnifiedAdListener listener;

    public NativeUnifiedAd(Context context, String adUnitId, NativeUnifiedAdListener listener, long timeout, int count) {
        this.listener = listener;
    }

    public void setHideAdLogo(boolean hide) {}

    public void setHideDownloadInfo(boolean hide) {}

    public void loadAd() {
        // Fails synchronously with NO_FILL in this stub; the SDK loads the ad over the network.
        if (listener != null) listener.onAdFailed(BeiZis.NO_FILL);
    }

    public int getECPM() {
        return -1;
    }

    public void sendWinNotificationWithInfo(Map<String, String> info) {}

    public void sendLossNotificationWithInfo(Map<String, String> info) {}

    public void resume() {}

    public void destroy() {}
}
