// Stand-in for the maker's TogetherAd-style ad framework (com.welbevia): no ad network answers, every request ends in the failure callbacks.
package com.welbevia.ads.ks

import android.content.Context
import com.welbevia.ads.core.TogetherAd
import com.welbevia.ads.core.entity.AdProviderEntity
import com.welbevia.ads.core.provider.BaseAdProvider

object TogetherAdKs {
    /** Position alias -> Kuaishou slot id. */
    var idMapKs: MutableMap<String, String> = mutableMapOf()

    fun init(context: Context, adProviderType: String, ksAdAppId: String?) {
        TogetherAd.addProvider(AdProviderEntity(adProviderType, BaseAdProvider::class.java.name))
    }
}
