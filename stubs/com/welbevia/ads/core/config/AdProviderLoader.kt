// Stand-in for the maker's TogetherAd-style ad framework (com.welbevia): no ad network answers, every request ends in the failure callbacks.
package com.welbevia.ads.core.config

import com.welbevia.ads.core.TogetherAd
import com.welbevia.ads.core.provider.BaseAdProvider
import com.welbevia.ads.core.utils.loge

object AdProviderLoader {
    private val instances = HashMap<String, BaseAdProvider>()

    /** The provider registered for [adProviderType] by its init(), or null when none was initialised. */
    fun loadAdProvider(adProviderType: String): BaseAdProvider? {
        instances[adProviderType]?.let { return it }
        val entity = TogetherAd.mProviders[adProviderType] ?: return null
        return try {
            (Class.forName(entity.classPath).newInstance() as BaseAdProvider).also { instances[adProviderType] = it }
        } catch (e: Exception) {
            loge("$adProviderType: $e")
            null
        }
    }
}
