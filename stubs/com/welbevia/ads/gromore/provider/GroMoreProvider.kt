// Stand-in for the maker's TogetherAd-style ad framework (com.welbevia): no ad network answers, every request ends in the failure callbacks.
package com.welbevia.ads.gromore.provider

import android.widget.FrameLayout
import com.welbevia.ads.core.provider.BaseAdProvider

class GroMoreProvider : BaseAdProvider() {
    object Native {
        /** Size and margins of the GDT logo that GroMore native views add when GDT fills. */
        var gdtAdLogoParams: FrameLayout.LayoutParams? = null

        fun setJustGdtAdLogo(layoutParams: FrameLayout.LayoutParams) {
            gdtAdLogoParams = layoutParams
        }
    }
}
