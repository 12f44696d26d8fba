// Stand-in for TopOn's client-side bidding listener.
package com.anythink.core.api;

public interface ATBiddingListener {
    void onC2SBiddingResultWithCache(ATBiddingResult result, BaseAd ad);
}
