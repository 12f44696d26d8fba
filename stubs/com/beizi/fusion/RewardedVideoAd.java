// Stand-in for BeiZi's reward video ad: loadAd ends at once in onRewardedVideoAdFailedToLoad (no fill).
package com.beizi.fusion;

import android.app.Activity;
import android.content.Context;

import java.util.Map;

public class RewardedVideoAd {
    private final RewardedVideoAdListener listener;

    public RewardedVideoAd(Context context, String adUnitId, RewardedVideoAdListener listener, long timeout, int type) {
        this.listener = listener;
    }

    public void loadAd() {
        // Fails synchronously with NO_FILL in this stub; the SDK loads the video over the network.
        if (listener != null) listener.onRewardedVideoAdFailedToLoad(BeiZis.NO_FILL);
    }

    public void showAd(Activity activity) {}

    public int getECPM() {
        return -1;
    }

    public void sendWinNotificationWithInfo(Map<String, String> info) {}

    public void sendLossNotificationWithInfo(Map<String, String> info) {}

    public void destroy() {}
}
