// Stand-in for the maker's TogetherAd-style ad framework (com.welbevia): no ad network answers, every request ends in the failure callbacks.
package com.welbevia.extend.ad.native_.premovie

import com.welbevia.ads.core.custom.native_.BaseNativeTemplate

/** Pre-roll layout whose countdown closes the ad. */
class NativeTemplatePreMovie(onClose: (String) -> Unit) : BaseNativeTemplate(onClose) {
    /** Stops the countdown; none runs here, as AdHelperNativePro.show never draws a pre-roll. */
    fun cancel() {}
}
