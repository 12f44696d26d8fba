// Stand-in for the maker's TogetherAd-style ad framework (com.welbevia): no ad network answers, every request ends in the failure callbacks.
package com.welbevia.extend.ad.bean

/** One position of the server's ad config: dispatch mode and the providers with their ids and weights. */
data class AdConfigPositionBean(val dispatch: String? = null, val ads: AdConfigProviderTogetherBean? = null)
