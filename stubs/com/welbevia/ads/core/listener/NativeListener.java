// Stand-in for the maker's TogetherAd-style ad framework (com.welbevia): no ad network answers, every request ends in the failure callbacks.
package com.welbevia.ads.core.listener;

import java.util.List;

public interface NativeListener {
    default void onAdStartRequest(String providerType) {}
    default void onAdLoaded(String providerType, List<? extends Object> adList) {}
    default void onAdFailed(String providerType, String failedMsg) {}
    default void onAdFailedAll(String failedMsg) {}
}
