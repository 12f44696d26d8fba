// Stand-in for the maker's TogetherAd-style ad framework (com.welbevia): no ad network answers, every request ends in the failure callbacks.
package com.welbevia.ads.core.entity

data class AdProviderEntity(val providerType: String, val classPath: String)
