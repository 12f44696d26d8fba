// Stand-in for the maker's TogetherAd-style ad framework (com.welbevia): no ad network answers, every request ends in the failure callbacks.
package com.welbevia.extend.ad.splash

import android.app.Activity
import android.view.ViewGroup
import com.welbevia.ads.core.helper.BaseHelper

object AdHelperSplashHybrid : BaseHelper() {
    /** Requests the splash of [alias] into [container]; with no fill the listener ends in onAdFailedAll. */
    fun show(
        activity: Activity, alias: String, ratioMap: LinkedHashMap<String, Int>?, container: ViewGroup,
        listener: SplashHybridListener?
    ) {
        destroyAd()
        requestChain(alias, ratioMap, { listener?.onAdStartRequest(it) }, { type, msg -> listener?.onAdFailed(type, msg) },
            { listener?.onAdFailedAll(it) })
    }

    fun pauseAd() {}

    fun resumeAd() {}

    fun destroyAd() {
        mHandler.removeCallbacksAndMessages(null)
    }
}
