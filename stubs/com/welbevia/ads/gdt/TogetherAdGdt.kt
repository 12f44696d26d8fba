// Stand-in for the maker's TogetherAd-style ad framework (com.welbevia): no ad network answers, every request ends in the failure callbacks.
package com.welbevia.ads.gdt

import android.content.Context
import com.welbevia.ads.core.TogetherAd
import com.welbevia.ads.core.entity.AdProviderEntity
import com.welbevia.ads.core.provider.BaseAdProvider

object TogetherAdGdt {
    /** Position alias -> GDT slot id. */
    var idMapGDT: MutableMap<String, String> = mutableMapOf()
    /** Asked before an app download starts; this stand-in starts none. */
    var downloadConfirmListener: Any? = null

    fun init(context: Context, adProviderType: String, gdtAdAppId: String?) {
        TogetherAd.addProvider(AdProviderEntity(adProviderType, BaseAdProvider::class.java.name))
    }
}
