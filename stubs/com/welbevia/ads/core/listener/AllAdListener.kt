// Stand-in for the maker's TogetherAd-style ad framework (com.welbevia): no ad network answers, every request ends in the failure callbacks.
package com.welbevia.ads.core.listener

/** Hears every request of every position (scene = alias). */
interface AllAdListener {
    fun onAdStartRequest(providerType: String, scene: String)
    fun onAdLoaded(providerType: String, scene: String)
    fun onAdFailed(providerType: String, scene: String, errorMsg: String?)
}
