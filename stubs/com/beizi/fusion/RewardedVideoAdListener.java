// Stand-in for BeiZi's reward video listener.
package com.beizi.fusion;

public interface RewardedVideoAdListener {
    void onRewarded();

    void onRewardedVideoAdFailedToLoad(int code);

    void onRewardedVideoAdLoaded();

    void onRewardedVideoAdShown();

    void onRewardedVideoAdClosed();

    void onRewardedVideoClick();

    void onRewardedVideoComplete();
}
