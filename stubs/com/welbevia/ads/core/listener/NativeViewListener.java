// Stand-in for the maker's TogetherAd-style ad framework (com.welbevia): no ad network answers, every request ends in the failure callbacks.
package com.welbevia.ads.core.listener;

public interface NativeViewListener {
    default void onAdExposed(String providerType) {}
    default void onAdClicked(String providerType) {}
    default void onAdClose(String providerType) {}
}
