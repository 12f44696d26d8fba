// Stand-in for the maker's TogetherAd-style ad framework (com.welbevia): no ad network answers, every request ends in the failure callbacks.
package com.welbevia.ads.core.listener

interface BaseListener {
    fun onAdStartRequest(providerType: String) {}
    fun onAdFailed(providerType: String, failedMsg: String?) {}
    fun onAdFailedAll(failedMsg: String?) {}
}
