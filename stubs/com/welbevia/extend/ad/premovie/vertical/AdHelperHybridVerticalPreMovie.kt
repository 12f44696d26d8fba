// Stand-in for the maker's TogetherAd-style ad framework (com.welbevia): no ad network answers, every request ends in the failure callbacks.
package com.welbevia.extend.ad.premovie.vertical

import android.app.Activity
import android.view.ViewGroup
import com.welbevia.ads.core.helper.BaseHelper
import com.welbevia.ads.core.listener.BaseListener

/** Loads the full-screen/reward/interstitial ad of [alias] into [container] and shows it when it fills. */
class AdHelperHybridVerticalPreMovie(
    private val activity: Activity,
    private val alias: String,
    private val container: ViewGroup?,
    private val ratioMap: LinkedHashMap<String, Int>?
) : BaseHelper() {

    fun loadAndShow(listener: BaseListener?) {
        onDestroy()
        requestChain(alias, ratioMap, { listener?.onAdStartRequest(it) }, { type, msg -> listener?.onAdFailed(type, msg) },
            { listener?.onAdFailedAll(it) })
    }

    fun onResume() {}

    fun onPause() {}

    fun onDestroy() {
        mHandler.removeCallbacksAndMessages(null)
    }
}
