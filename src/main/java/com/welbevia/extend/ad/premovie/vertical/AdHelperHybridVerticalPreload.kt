/*
 * Preloads one full-screen style ad for an alias (reward video, interstitial, new interstitial or
 * full-screen video), trying ad providers picked from a ratio map until one loads, and shows it on
 * demand. load releases earlier ad objects, starts the BaseHelper timer and calls reload. reload
 * picks a provider type, maps the alias to an ad format through AdConfigUtil's per-provider
 * tables, stores that format in cuurentAdType and starts the matching realLoad method. Each
 * request callback retries through reload on failure, or cancels the timer, sets isPreloadSuccess
 * and notifies listeners on success; once isFetchOverTime is set, load and failure callbacks are
 * dropped. show dispatches on cuurentAdType to the provider kept from the last reload, so it
 * belongs after a successful load.
 */
package com.welbevia.extend.ad.premovie.vertical

import android.app.Activity
import android.util.Log

import com.welbevia.ads.core.TogetherAd
import com.welbevia.ads.core.config.AdProviderLoader
import com.welbevia.ads.core.helper.AdHelperNativePro
import com.welbevia.ads.core.helper.BaseHelper
import com.welbevia.ads.core.listener.BaseListener
import com.welbevia.ads.core.listener.FullVideoListener
import com.welbevia.ads.core.listener.InterListener
import com.welbevia.ads.core.listener.NewInterListener
import com.welbevia.ads.core.listener.RewardListener
import com.welbevia.ads.core.provider.BaseAdProvider
import com.welbevia.ads.core.utils.DispatchUtil
import com.welbevia.ads.core.utils.loge
import com.welbevia.extend.ad.AdConfigUtil
import com.welbevia.extend.ad.AdProviderType
import com.welbevia.extend.ad.R
import com.welbevia.extend.ad.bean.AdConfigType
import com.welbevia.extend.ad.statistics.AdActionType
import com.welbevia.extend.ad.statistics.AdUmengEvent

import java.lang.ref.WeakReference
import java.util.LinkedHashMap

/**
 * The Activity is held only through a WeakReference. ratioMap may be null or empty, in which case
 * load uses the public provider ratio from TogetherAd instead.
 */
class AdHelperHybridVerticalPreload @JvmOverloads constructor(activity: Activity, alias: String, ratioMap: LinkedHashMap<String,Int>? = null):BaseHelper() {

    /**
     * mListener receives callbacks for every format, while mRewardListener receives only
     * reward-video callbacks plus the all-failed report sent from reload.
     */
    private var mListener: VerticalPremoveAdListener? = null
    private var mRewardListener: RewardListener? = null //激励视频回调
    private var baseListener: BaseListener? = null

    private var mAdObject: Any? = null

    private var mActivity:WeakReference<Activity>? = null
    private var mAlias: String = alias
    private var mRatioMap: LinkedHashMap<String, Int>? = null

    private var adProvider: BaseAdProvider? = null

    /**
     * Set true only when a load arrives before the timeout while the Activity is still alive.
     * Reward and full-screen provider failures and the new-interstitial all-failed event reset it
     * to false; other paths leave it unchanged.
     */
    var isPreloadSuccess = false

    /**
     * The format chosen by reload for the current provider, read by show. TOPON video aliases
     * become Excitation and TOPON new interstitials become Interstitial, so show picks the
     * provider method from this value rather than from the alias table.
     */
    var cuurentAdType:String? = null

    init {
        mActivity = WeakReference(activity)
        mAlias = alias
        mRatioMap = ratioMap
    }

    /**
     * VerticalPremoveAdListener is checked before RewardListener, so an object implementing both
     * is stored only as mListener. Any other non-null listener goes to baseListener, and null
     * (also the default argument) throws IllegalArgumentException. Each call replaces only the
     * slot it matches, so listeners set earlier in other slots stay in place.
     */
    fun setListener(listener: BaseListener? = null) {
        if (listener is VerticalPremoveAdListener) {
            mListener = listener
        } else if (listener is RewardListener) {
            mRewardListener = listener
        } else if (listener != null) {
            baseListener = listener
        } else {
            throw java.lang.IllegalArgumentException("listener 类型异常")
        }
    }

    /**
     * onDestroy runs first so the previous provider's full-video and reward objects are released
     * before reload replaces adProvider. A null listener keeps the listeners already set. The
     * timer receives the listener before the first request starts.
     */
    fun load(listener: BaseListener? = null) {
        onDestroy()
        if (listener != null) setListener(listener)
        // An own map that is null or empty, such as an empty LinkedHashMap, counts as absent and
        // the public ratio is used.
        val mRatioMap = mRatioMap?.takeIf {
            it.isNotEmpty()
        } ?: TogetherAd.getPublicProviderRatio()
        startTimer(listener)
        reload(mRatioMap)
    }

    /**
     * Calls the provider show method that matches cuurentAdType. With no format chosen yet, or an
     * unmatched value, nothing happens. When adProvider is set but the Activity has been
     * collected, the !! throws NullPointerException.
     */
    fun show() {
        if(cuurentAdType == AdConfigType.Video.type) {
            adProvider?.showFullVideoAd(mActivity?.get()!!)
        } else if(cuurentAdType == AdConfigType.Excitation.type) {
            adProvider?.showRewardAd(mActivity?.get()!!)
        } else if(cuurentAdType == AdConfigType.Interstitial.type) {
            adProvider?.showInterAd(mActivity?.get()!!)
        } else if(cuurentAdType == AdConfigType.NewInterstitial.type) {
            adProvider?.showNewInterAd(mActivity?.get()!!)
        }
    }


    /**
     * 依次去获取广告商类型，按顺序请求，如果一个广告商请求失败，则尝试请求下一个广告商。
     */
    private fun reload(ratioMap: LinkedHashMap<String, Int>) {
        // DispatchUtil chooses the next provider type from the alias and the ratio map. An empty
        // result means no provider is left, which, like a collected Activity, ends the chain: the
        // timer is cancelled and an all-failed report goes to mListener and mRewardListener only.
        val adProviderType = DispatchUtil.getAdProvider(mAlias, ratioMap)
        if (adProviderType.isNullOrEmpty() || mActivity?.get() == null) {
            cancelTimer()
            mListener?.onAdFailedAll("全部请求失败或没有分配任何广告")
            mRewardListener?.onAdFailedAll("全部请求失败或没有分配任何广告")
            return
        }
        // A type with no loaded provider is logged and skipped. reload recurses on the map
        // filterType returns for that type, so the chain continues at once without waiting for any
        // callback.
        adProvider = AdProviderLoader.loadAdProvider(adProviderType)
        if (adProvider == null) {
            loge("$adProviderType ${mActivity?.get()?.getString(R.string.no_init)}")
            reload(filterType(ratioMap, adProviderType))
            return
        }
        // Example: a TOPON alias whose table entry is Video sets cuurentAdType to Excitation and
        // requests a reward ad, so show later calls showRewardAd. An alias whose format matches no
        // branch for its provider starts no request and leaves cuurentAdType as it was.
        if (adProviderType == AdProviderType.TOPON.type) {
            val type = AdConfigUtil.typeMapTopon[mAlias]
            if(type == AdConfigType.Video.type || type == AdConfigType.Excitation.type){
                cuurentAdType = AdConfigType.Excitation.type
                realLoadReward(adProviderType, ratioMap)
            } else   if(type == AdConfigType.Interstitial.type){
                cuurentAdType = AdConfigType.Interstitial.type
                realLoadInter(adProviderType, ratioMap)
            } else   if(type == AdConfigType.NewInterstitial.type){
                cuurentAdType = AdConfigType.Interstitial.type
                realLoadInter(adProviderType, ratioMap)
            }
        } else if (adProviderType == AdProviderType.GDT.type) {
            val type = AdConfigUtil.typeMapGdt[mAlias]
            if(type == AdConfigType.Excitation.type){
                cuurentAdType = AdConfigType.Excitation.type
                realLoadReward(adProviderType, ratioMap)
            } else   if(type == AdConfigType.NewInterstitial.type){
                cuurentAdType = AdConfigType.NewInterstitial.type
                realLoadNewInterstitial(adProviderType, ratioMap)
            }
        } else if (adProviderType == AdProviderType.GROMORE.type) {
            val type = AdConfigUtil.typeMapGromore[mAlias]
            if(type == AdConfigType.Video.type){
                cuurentAdType = AdConfigType.Video.type
                realLoadFullScreen(adProviderType, ratioMap)
            } else   if(type == AdConfigType.Excitation.type){
                cuurentAdType = AdConfigType.Excitation.type
                realLoadReward(adProviderType, ratioMap)
            } else   if(type == AdConfigType.NewInterstitial.type){
                cuurentAdType = AdConfigType.NewInterstitial.type
                realLoadNewInterstitial(adProviderType, ratioMap)
            }
        } else if (adProviderType == AdProviderType.KS.type) {
            val type = AdConfigUtil.typeMapKs[mAlias]
            if(type == AdConfigType.Video.type){
                cuurentAdType = AdConfigType.Video.type
                realLoadFullScreen(adProviderType, ratioMap)
            } else   if(type == AdConfigType.Excitation.type){
                cuurentAdType = AdConfigType.Excitation.type
                realLoadReward(adProviderType, ratioMap)
            }
        }
    }

    /**
     * 拉取广告(插屏)
     */
    private fun realLoadInter(
        adProviderType: String,
        ratioMap: LinkedHashMap<String, Int>
    ) {
        // Interstitial callbacks go only to mListener; mRewardListener is not notified.
        adProvider?.requestInterAd(mActivity?.get()!!,adProviderType,mAlias,object : InterListener{
            override fun onAdStartRequest(providerType: String) {
                Log.i("AdCached", "realLoadInter缓存广告开始${providerType}")
                AdUmengEvent.adProviderAction(mAlias, AdActionType.Request, providerType)
                mListener?.onAdStartRequest(providerType)
            }

            // The timeout check comes first, so late failures start no new requests. reload runs
            // before this failure is recorded and reported, so if the next provider calls back
            // synchronously, its events may reach mListener ahead of this onAdFailed.
            override fun onAdFailed(providerType: String, failedMsg: String?) {
                Log.i("AdCached", "realLoadInter缓存广告失败$providerType 是否请求下一个广告商isFetchOverTime=$isFetchOverTime mAlias=$mAlias")
                if(isFetchOverTime) return
                reload(filterType(ratioMap, adProviderType))
                AdUmengEvent.adProviderAction(mAlias, AdActionType.Fail,
                    providerType, failedMsg)
                mListener?.onAdFailed(providerType,failedMsg)
            }

            // A load after the timeout is dropped. A load whose Activity has been collected is
            // treated as a failure and the chain moves on to the next provider. Only a live load
            // cancels the timer, and the analytics action sent for it is Show.
            override fun onAdLoaded(providerType: String) {
                Log.i("AdCached", "realLoadInter缓存广告成功providerType=${providerType} isFetchOverTime=$isFetchOverTime mAlias=$mAlias")
                if(isFetchOverTime) return
                if (mActivity?.get() == null) {
                    // 避免 Activity 崩溃或财漏处理，在 Activity  null 时不执行对应 Activity 的逻辑。
                    reload(filterType(ratioMap, adProviderType))
                    mListener?.onAdFailed(providerType,"Activity为空")
                    return
                }
                cancelTimer()
                AdUmengEvent.adProviderAction(mAlias, AdActionType.Show, providerType)
                mListener?.onAdLoaded(providerType)
                isPreloadSuccess = true
            }

            // Forwarded as it arrives. This all-failed event comes from the provider and is
            // separate from the one reload sends when DispatchUtil runs out of providers.
            override fun onAdFailedAll(failedMsg: String?) {
                Log.i("AdCached", "realLoadInter缓存所有广告失败$failedMsg mAlias=$mAlias")
                mListener?.onAdFailedAll(failedMsg)
            }

            override fun onAdExpose(providerType: String) {
                mListener?.onAdExpose(providerType)
                Log.i("AdCached", "${providerType}广告爆光 ")
            }

            override fun onAdClicked(providerType: String) {
                AdUmengEvent.adProviderAction(mAlias, AdActionType.Click, providerType)
                mListener?.onAdClicked(providerType)
            }

            override fun onAdClose(providerType: String) {
                mListener?.onAdClose(providerType)
            }

        })
    }

    private fun realLoadReward(adProviderType: String?, ratioMap: LinkedHashMap<String, Int>) {
        // Reward events go to both mRewardListener and mListener, in that order.
        adProvider?.requestRewardAd(mActivity?.get()!!,adProviderType,mAlias,object : RewardListener{
            // Gated the same way as the interstitial load. A collected Activity sends the failure
            // to both listeners and moves the chain on.
            override fun onAdLoaded(providerType: String) {
                Log.i("AdCached", "缓存激励视频广告成功providerType=${providerType} providerType=$providerType mAlias=$mAlias")
                if (isFetchOverTime) return
                if (mActivity?.get() == null) {
                    // 避免 Activity 崩溃或财漏处理，在 Activity  null 时不执行对应 Activity 的逻辑。
                    reload(filterType(ratioMap, adProviderType))
                    mRewardListener?.onAdFailed(providerType,"Activity为空")
                    mListener?.onAdFailed(providerType,"Activity为空")
                    return
                }
                cancelTimer()
                AdUmengEvent.adProviderAction(mAlias, AdActionType.Show, providerType)
                mRewardListener?.onAdLoaded(providerType)
                mListener?.onAdLoaded(providerType)
                isPreloadSuccess = true
            }

            // Here the provider's all-failed event is only logged; listeners learn of a total
            // failure through reload's own report.
            override fun onAdFailedAll(failedMsg: String?) {
                //广告全部请求失败
                Log.i("AdCached", "缓存所有激励视频广告失败${mAlias} msg=${failedMsg}")
            }

            override fun onAdExpose(providerType: String) {
                mRewardListener?.onAdExpose(providerType)
                mListener?.onAdExpose(providerType)
            }

            // Besides retrying and reporting, this resets isPreloadSuccess to false after reload
            // has been called.
            override fun onAdFailed(providerType: String, failedMsg: String?) {
                Log.i("AdCached", "缓存激励视频广告失败providerType=$providerType mAlias=$mAlias")
                if(isFetchOverTime) return
                reload(filterType(ratioMap, adProviderType))
                AdUmengEvent.adProviderAction(mAlias, AdActionType.Fail,
                    providerType, failedMsg)
                mRewardListener?.onAdFailed(providerType,failedMsg)
                mListener?.onAdFailed(providerType,failedMsg)
                isPreloadSuccess = false
            }

            override fun onAdClose(providerType: String) {
                mRewardListener?.onAdClose(providerType)
                mListener?.onAdClose(providerType)
            }

            override fun onAdClicked(providerType: String) {
                AdUmengEvent.adProviderAction(mAlias, AdActionType.Click, providerType)
                mRewardListener?.onAdClicked(providerType)
                mListener?.onAdClicked(providerType)
            }

            // Only mRewardListener receives reward verification; the interface's default
            // implementation is still called afterwards.
            override fun onAdRewardVerify(providerType: String) {
                mRewardListener?.onAdRewardVerify(providerType)
                super.onAdRewardVerify(providerType)
            }

            override fun onAdStartRequest(providerType: String) {
                Log.i("AdCached", "缓存激励视频广告onAdStartRequest ${mAlias}")
                AdUmengEvent.adProviderAction(mAlias,
                    AdActionType.Request, providerType)
                mRewardListener?.onAdStartRequest(providerType)
                mListener?.onAdStartRequest(providerType)
            }

        })
    }


    /**
     * 拉取广告(新插屏 双平台)
     */
    private fun realLoadNewInterstitial(
        adProviderType: String?,
        ratioMap: LinkedHashMap<String, Int>
    ) {
        // New-interstitial callbacks go only to mListener, and onAdShow is forwarded as onAdExpose
        // to match the other formats.
        adProvider?.requestNewInterAd(mActivity?.get()!!, adProviderType, mAlias, object : NewInterListener{
            override fun onAdStartRequest(providerType: String) {
                Log.i("AdCached", "缓存新插屏广告开始providerType=$providerType mAlias=$mAlias")
                AdUmengEvent.adProviderAction(mAlias, AdActionType.Request, providerType)
                mListener?.onAdStartRequest(providerType)
            }

            override fun onAdFailed(providerType: String, failedMsg: String?) {
                Log.i("AdCached", "缓存新插屏广告失败providerType=$providerType mAlias=$mAlias")
                if(isFetchOverTime) return
                reload(filterType(ratioMap, adProviderType))
                AdUmengEvent.adProviderAction(mAlias, AdActionType.Fail,
                    providerType, failedMsg)
                mListener?.onAdFailed(providerType,failedMsg)
            }

            // Unlike the reward and full-screen paths, the provider's all-failed event is
            // forwarded here and clears isPreloadSuccess.
            override fun onAdFailedAll(failedMsg: String?) {
                Log.i("AdCached", "所有缓存广告失败$failedMsg mAlias=$mAlias")
                isPreloadSuccess = false
                mListener?.onAdFailedAll(failedMsg)
            }

            override fun onAdShow(providerType: String) {
                mListener?.onAdExpose(providerType)
            }

            // Timeout and collected-Activity handling match the other formats; only a live load
            // cancels the timer.
            override fun onAdLoaded(providerType: String) {
                Log.i("AdCached", "缓存新插屏广告成功isFetchOverTime=$isFetchOverTime mAlias=$mAlias")
                if(isFetchOverTime) return
                if (mActivity?.get() == null) {
                    // 避免 Activity 崩溃或财漏处理，在 Activity  null 时不执行对应 Activity 的逻辑。
                    reload(filterType(ratioMap, adProviderType))
                    mListener?.onAdFailed(providerType,"Activity为空")
                    return
                }
                cancelTimer()
                AdUmengEvent.adProviderAction(mAlias, AdActionType.Show, providerType)
                mListener?.onAdLoaded(providerType)
                isPreloadSuccess = true
            }
            override fun onAdClose(providerType: String) {
                mListener?.onAdClose(providerType)
            }
            override fun onAdClicked(providerType: String) {
                AdUmengEvent.adProviderAction(mAlias, AdActionType.Click, providerType)
                mListener?.onAdClicked(providerType)
            }
        })
    }

    /**
     * 拉取全屏视频
     */
    private fun realLoadFullScreen(adProviderType: String, ratioMap: LinkedHashMap<String, Int>) {
        // Full-screen video callbacks go only to mListener, and onAdShow is forwarded as
        // onAdExpose.
        adProvider?.requestFullVideoAd(mActivity?.get()!!,adProviderType,mAlias,object : FullVideoListener{
            override fun onAdLoaded(providerType: String) {
                Log.i("AdCached", "缓存所有全屏广告成功mAlias=${mAlias} isFetchOverTime=${isFetchOverTime}")
                if(isFetchOverTime) return
                if (mActivity?.get() == null) {
                    // 避免 Activity 崩溃奖漏处理，在 Activity  null 时不执行对应 Activity 的逻辑。
                    reload(filterType(ratioMap, adProviderType))
                    mListener?.onAdFailed(providerType,"Activity为空")
                    return
                }
                cancelTimer()
                AdUmengEvent.adProviderAction(mAlias, AdActionType.Show, providerType)
                mListener?.onAdLoaded(providerType)
                isPreloadSuccess = true
            }
            override fun onAdShow(providerType: String) {
                mListener?.onAdExpose(providerType)
            }
            override fun onAdClicked(providerType: String) {
                AdUmengEvent.adProviderAction(mAlias, AdActionType.Click, providerType)
                mListener?.onAdClicked(providerType)
            }
            override fun onAdClose(providerType: String) {
                mListener?.onAdClose(providerType)
            }
            override fun onAdStartRequest(providerType: String) {
                Log.i("AdCached", "缓存全屏广告开始providerType=${providerType} mAlias=$mAlias")
                AdUmengEvent.adProviderAction(mAlias,
                    AdActionType.Request, providerType)
                mListener?.onAdStartRequest(providerType)
            }
            // A failure before the timeout moves to the next provider, then clears
            // isPreloadSuccess and reports the failure.
            override fun onAdFailed(providerType: String, failedMsg: String?) {
                Log.i("AdCached", "${providerType}缓存全屏广告失败mAlias=$mAlias isFetchOverTime=$isFetchOverTime")
                if(isFetchOverTime) return
                reload(filterType(ratioMap, adProviderType))
                isPreloadSuccess = false
                AdUmengEvent.adProviderAction(mAlias, AdActionType.Fail,
                    providerType, failedMsg)
                mListener?.onAdFailed(providerType, failedMsg)
            }

            // Here the provider's all-failed event is only logged; reload's own report covers the
            // end of the chain.
            override fun onAdFailedAll(error: String?) {
                //广告全部请求失败
                Log.i("AdCached", "缓存所有全屏广告失败mAlias=$mAlias msg=$error")
            }

        })
    }

    /**
     * Resume and pause forward mAdObject to AdHelperNativePro.
     */
    fun onResume() {
        AdHelperNativePro.resumeAd(mAdObject)
    }

    fun onPause() {
        AdHelperNativePro.pauseAd(mAdObject)
    }

    /**
     * Also runs at the start of every load, while adProvider may still be null; the safe calls
     * then skip the provider release.
     */
    fun onDestroy() {
        AdHelperNativePro.destroyAd(mAdObject)
        adProvider?.destroyFullVideoAd()
        adProvider?.destroyRewardVideoAd()
    }
}
