// Stand-in for the maker's TogetherAd-style ad framework (com.welbevia): no ad network answers, every request ends in the failure callbacks.
package com.welbevia.ads.core.listener;

public interface NewInterListener extends BaseListener {
    default void onAdStartRequest(String providerType) {}
    default void onAdFailed(String providerType, String failedMsg) {}
    default void onAdFailedAll(String failedMsg) {}
    default void onAdLoaded(String providerType) {}
    default void onAdShow(String providerType) {}
    default void onAdClicked(String providerType) {}
    default void onAdClose(String providerType) {}
}
