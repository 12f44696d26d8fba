// Stand-in for the maker's TogetherAd-style ad framework (com.welbevia): no ad network answers, every request ends in the failure callbacks.
package com.welbevia.ads.gromore

import android.content.Context
import com.welbevia.ads.core.TogetherAd
import com.welbevia.ads.core.entity.AdProviderEntity
import com.welbevia.ads.gromore.provider.GroMoreProvider

object TogetherAdGroMore {
    /** Position alias -> GroMore slot id. */
    var idMapGroMore: MutableMap<String, String> = mutableMapOf()

    fun init(context: Context, adProviderType: String, groMoreAdAppId: String?, appName: String?) {
        TogetherAd.addProvider(AdProviderEntity(adProviderType, GroMoreProvider::class.java.name))
    }
}
