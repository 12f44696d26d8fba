// Stand-in for the maker's TogetherAd-style ad framework (com.welbevia): no ad network answers, every request ends in the failure callbacks.
package com.welbevia.extend.ad.native_.premovie

import com.welbevia.ads.core.custom.native_.BaseNativeTemplate

/** Pre-roll layout with a countdown that closes the ad; cancel() stops it so the close callback no longer runs. */
class NativeTemplatePreMovie(onClose: (String) -> Unit) : BaseNativeTemplate(onClose) {
    var isCancelled = false
        private set

    fun cancel() {
        isCancelled = true
    }
}
