// Stand-in for the maker's TogetherAd-style ad framework (com.welbevia): no ad network answers, every request ends in the failure callbacks.
package com.welbevia.ads.topon.provider

import com.welbevia.ads.core.provider.BaseAdProvider

class TopOnProvider : BaseAdProvider() {
    object Splash {
        /** TopOn's default splash config, used before the first strategy arrives. */
        var mDefaultAdConfig: String? = null

        fun setDefaultAdConfig(config: String) {
            mDefaultAdConfig = config
        }
    }
}
