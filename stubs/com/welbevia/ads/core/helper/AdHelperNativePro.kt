// Stand-in for the maker's TogetherAd-style ad framework (com.welbevia): no ad network answers, every request ends in the failure callbacks.
package com.welbevia.ads.core.helper

import android.app.Activity
import android.view.ViewGroup
import com.welbevia.ads.core.custom.native_.BaseNativeTemplate
import com.welbevia.ads.core.listener.NativeListener
import com.welbevia.ads.core.listener.NativeViewListener

/** Native ads of position [alias], up to [maxCount] per request. */
class AdHelperNativePro @JvmOverloads constructor(
    private val activity: Activity,
    private val alias: String,
    private val ratioMap: LinkedHashMap<String, Int>? = null,
    private val maxCount: Int = 1
) : BaseHelper() {

    fun getList(listener: NativeListener?) {
        requestChain(alias, ratioMap, { listener?.onAdStartRequest(it) }, { type, msg -> listener?.onAdFailed(type, msg) },
            { listener?.onAdFailedAll(it) })
    }

    fun pauseAllAd() {}

    fun resumeAllAd() {}

    fun destroyAllAd() {
        mHandler.removeCallbacksAndMessages(null)
    }

    companion object {
        /** Renders an ad object of getList() into [container]; this stand-in hands out none, so nothing is shown. */
        fun show(
            activity: Activity, adObject: Any?, container: ViewGroup?, nativeTemplate: BaseNativeTemplate,
            listener: NativeViewListener? = null
        ): Boolean = false

        fun pauseAd(adObject: Any?) {}

        fun resumeAd(adObject: Any?) {}

        fun destroyAd(adObject: Any?) {}
    }
}
