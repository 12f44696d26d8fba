// Stand-in for the maker's TogetherAd-style ad framework (com.welbevia): no ad network answers, every request ends in the failure callbacks.
package com.welbevia.ads.core.helper

import android.os.Handler
import android.os.Looper
import com.welbevia.ads.core.TogetherAd
import com.welbevia.ads.core.config.AdProviderLoader
import com.welbevia.ads.core.listener.BaseListener
import com.welbevia.ads.core.provider.BaseAdProvider
import com.welbevia.ads.core.utils.DispatchUtil

open class BaseHelper {
    protected val mHandler = Handler(Looper.getMainLooper())
    private var mTimeout: Runnable? = null

    /** Set when the chain took longer than TogetherAd.maxFetchDelay; later results are dropped. */
    var isFetchOverTime = false

    fun startTimer(listener: BaseListener?) {
        cancelTimer()
        isFetchOverTime = false
        mTimeout = Runnable {
            isFetchOverTime = true
            listener?.onAdFailedAll("请求超时")
        }.also { mHandler.postDelayed(it, TogetherAd.maxFetchDelay) }
    }

    fun cancelTimer() {
        mTimeout?.let { mHandler.removeCallbacks(it) }
        mTimeout = null
    }

    fun filterType(ratioMap: LinkedHashMap<String, Int>, adProviderType: String?) =
        LinkedHashMap(ratioMap).apply { remove(adProviderType) }

    /**
     * Asks the providers of [ratioMap] (or the public ratio) one after another in DispatchUtil's order.
     * No provider of this stand-in has ads, so each one fails and the chain ends in [onFailedAll].
     */
    protected fun requestChain(
        alias: String?, ratioMap: LinkedHashMap<String, Int>?, onStart: (String) -> Unit,
        onFailed: (String, String?) -> Unit, onFailedAll: (String?) -> Unit
    ) {
        var map = ratioMap?.takeIf { it.isNotEmpty() } ?: TogetherAd.getPublicProviderRatio()
        mHandler.post(object : Runnable {
            override fun run() {
                val type = DispatchUtil.getAdProvider(alias, map) ?: return onFailedAll("全部请求失败或没有分配任何广告")
                onStart(type)
                TogetherAd.allAdListener?.onAdStartRequest(type, alias ?: "")
                val msg = if (AdProviderLoader.loadAdProvider(type) == null) "$type 未初始化" else BaseAdProvider.NO_FILL
                onFailed(type, msg)
                TogetherAd.allAdListener?.onAdFailed(type, alias ?: "", msg)
                if (!TogetherAd.failedSwitchEnable) return onFailedAll(msg)
                map = filterType(map, type)
                mHandler.post(this)
            }
        })
    }
}
