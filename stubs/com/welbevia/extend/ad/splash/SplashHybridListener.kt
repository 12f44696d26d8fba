// Stand-in for the maker's TogetherAd-style ad framework (com.welbevia): no ad network answers, every request ends in the failure callbacks.
package com.welbevia.extend.ad.splash

import com.welbevia.ads.core.listener.BaseListener

interface SplashHybridListener : BaseListener {
    fun onAdLoaded(providerType: String) {}
    fun onAdExposure(providerType: String) {}
    fun onAdClicked(providerType: String) {}
    fun onAdDismissed(providerType: String, isSkip: Boolean) {}
}
