// Stand-in for the maker's TogetherAd-style ad framework (com.welbevia): no ad network answers, every request ends in the failure callbacks.
package com.welbevia.extend.ad.native_.premovie

import android.app.Activity
import android.view.ViewGroup
import com.welbevia.ads.core.custom.native_.BaseNativeView
import com.welbevia.ads.core.listener.NativeViewListener

/** TopOn pre-roll native view. */
class NativeViewPreMovieTopon(private val onClose: ((String) -> Unit)? = null) : BaseNativeView() {
    /** No TopOn ad object exists in this stand-in, so nothing is drawn. */
    override fun showNative(
        activity: Activity, adProviderType: String, adObject: Any, container: ViewGroup, listener: NativeViewListener?
    ) {}

    fun dismissAd(adProviderType: String, container: ViewGroup) {
        container.removeAllViews()
        onClose?.invoke(adProviderType)
    }
}
