// Stand-in for the maker's TogetherAd-style ad framework (com.welbevia): no ad network answers, every request ends in the failure callbacks.
package com.welbevia.ads.core.custom.native_

import android.app.Activity
import android.view.ViewGroup
import com.welbevia.ads.core.listener.NativeViewListener

/** Draws one provider's native ad object into a container. */
abstract class BaseNativeView {
    abstract fun showNative(
        activity: Activity, adProviderType: String, adObject: Any, container: ViewGroup, listener: NativeViewListener?
    )
}

/** A native-ad layout; [onClose] runs with the provider type when the user closes the ad. */
abstract class BaseNativeTemplate(val onClose: ((String) -> Unit)?)
