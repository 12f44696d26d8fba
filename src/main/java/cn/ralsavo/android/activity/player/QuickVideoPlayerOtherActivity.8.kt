package cn.ralsavo.android.activity.player

import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatImageView
import cn.ralsavo.android.R
import cn.ralsavo.android.bean.event.QuickAdPreloadEvent
import cn.ralsavo.android.common.Logger
import cn.ralsavo.android.common.LogicUtil
import cn.ralsavo.android.common.UmengEvent
import cn.ralsavo.android.enum_.RalsavoAdEventType
import cn.ralsavo.android.manager.SpManager
import cn.ralsavo.android.util.gone
import cn.ralsavo.android.util.visible
import com.blankj.utilcode.util.BarUtils
import com.welbevia.ads.core.helper.AdHelperNativePro
import com.welbevia.ads.core.listener.BaseListener
import com.welbevia.ads.core.listener.NativeListener
import com.welbevia.ads.core.listener.NativeViewListener
import com.welbevia.extend.ad.native_.premovie.NativeTemplatePreMovie
import com.welbevia.extend.ad.premovie.vertical.AdHelperHybridVerticalPreMovie
import com.welbevia.extend.ad.statistics.AdActionType
import com.welbevia.extend.ad.statistics.AdUmengEvent
import org.greenrobot.eventbus.EventBus

abstract class QuickVideoPlayerOtherActivity : QuickSelfPlayActivity() {

    companion object {
        /**
         * 播放详情页（主）
         */
        fun getGFromPlayDetail(): String = gFromPlayDetail

        /**
         * 点击弹出的播放详情页
         */
        fun getGFromPlayDetailPop(): String = gFromPlayDetailPop
    }

    /**
     * At 0 or at 10000 and above, the next vertical ad is reloaded rather than shown from cache.
     */
    protected var mRewardTimes = 0

    /**
     * 加载中贴片广告
     */
    protected fun loadMiddleVideoAd() {
        val startTime = System.currentTimeMillis()
        // Reset the stats before any branch so report() never sees values from the previous ad.
        mTiePianSourceId = -1
        mTiePianAdId = -1
        mTiePianAdClick = 0
        mTiePianAdSense = 1
        mTiePianAdShow = 0
        if (SpManager.playAdStop.isShowVideoPlaying() && !SpManager.isChildrenModeOpen && SpManager.isAdInitialized && !SpManager.isChargedUser) {
            // Source weight ids without a mapping give -1.
            mTiePianSourceId = when (mCurrentSourceWeight?.id) {
                39 -> 4
                85 -> 2
                90 -> 11
                67 -> 9
                45 -> 10
                else -> -1
            }
            getAdHelperPreMoiveMiddle().getList(object : NativeListener {
                override fun onAdStartRequest(providerType: String) {
                    mTiePianRequest = true
                    UmengEvent.ad_event(mContext,"AD_POLY_REQUEST",providerType,"信息流_点播_播放中")
                    // An unknown provider keeps the current id, which is -1 from the reset unless
                    // set earlier; the vertical path instead forces -1.
                    mTiePianAdId = when(providerType){
                        "topon" -> 13
                        "gdt" -> 1
                        "csj" -> 9
                        "gm" -> 12
                        "ks" -> 11
                        else -> mTiePianAdId
                    }
                }
                // Every provider failed, so remove the ad views and resume playback rather than
                // leave the video paused.
                override fun onAdFailedAll(failedMsg: String?) {
                    report()
                    findViewById<AppCompatImageView>(R.id.iv_tiepian_finish).gone()
                    findViewById<FrameLayout>(R.id.mTiePianAdContainer).removeAllViews()
                    findViewById<FrameLayout>(R.id.mTiePianAdContainer).gone()
                    if (mLandscape) {
                        findViewById<AppCompatImageView>(R.id.iv_ad_finish).gone()
                    }
                    resumeVideo(true)
                }
                override fun onAdFailed(providerType: String, failedMsg: String?) {
                    UmengEvent.ad_event(mContext, "POLY_AD_FAIL", providerType, "信息流_点播_播放中_$failedMsg")
                }
                override fun onAdLoaded(providerType: String, adList: List<Any>) {
                    // Shared with the vertical path, so it holds the id of whichever ad loaded
                    // last.
                    mAdId = LogicUtil.getAdId(providerType, "native_pre_roll_middle").toString()
                    findViewById<AppCompatImageView>(R.id.iv_tiepian_finish).visible()
                    if (mLandscape) {
                        findViewById<AppCompatImageView>(R.id.iv_ad_finish).visible()
                    }
                    UmengEvent.ad_event(mContext, "AD_POLY_SHOW", providerType, "信息流_点播_播放中")

                    // The close icons and the show event happen before this check, so a finishing
                    // activity still logs a show but leaves mTiePianAdShow at 0.
                    if (mContext == null || mContext.isFinishing || mContext.isDestroyed) return
                    mTiePianAdShow = 1
                    AdHelperNativePro.show(
                        mContext,
                        adList[0],
                        findViewById<FrameLayout>(R.id.mTiePianAdContainer),
                        NativeTemplatePreMovie {
                            // The template's close action tears down the container and resumes the
                            // video.
                            findViewById<FrameLayout>(R.id.mTiePianAdContainer).removeAllViews()
                            findViewById<FrameLayout>(R.id.mTiePianAdContainer).gone()
                            resumeVideo(true)
                        },
                        object : NativeViewListener {
                            override fun onAdExposed(providerType: String) {
                                Logger.dd("TogetherAd", "中贴片曝光耗时${System.currentTimeMillis() - startTime}")
                            }

                            override fun onAdClicked(providerType: String) {
                                mTiePianAdClick = 1
                            }
                        })
                }
            })
        }else {
            // The first failing check wins, in the same order as the condition that gates the
            // request.
            val reason = if (!SpManager.playAdStop.isShowVideoPlaying()) {
                "区域屏蔽"
            }else if (SpManager.isChildrenModeOpen) {
                "青少年模式"
            }else if (!SpManager.isAdInitialized) {
                "初始化失败"
            }else if (SpManager.isChargedUser) {
                "付费会员"
            }else{
                "其它原因"
            }
            val map: MutableMap<String, String> = LinkedHashMap()
            map["native_pre_roll_middle"] = reason
            UmengEvent.commonStatistics("NONE_AD_REQUEST", map)
            // No ad is requested, so playback resumes at once.
            resumeVideo(true)
        }
    }

    /**
     * 贴片加载中广告
     */
    private val adHelperPreMovieVertical: AdHelperHybridVerticalPreMovie by lazy {
        // Created lazily, only when the cached ad cannot be shown.
        AdHelperHybridVerticalPreMovie(
            Pair(mContext, "native_video_verticalscreen")
        ).setOnEffectiveCallback { tag: String ->
                when(tag) {
                    "gdt" -> AdUmengEvent.adClick("gdt", "native_video_verticalscreen")
                }
            }
    }
    private var startAdTime = 0L

    private var useCachedAd = false

    protected var mAdId = ""

    /**
     * 贴片加载中广告
     */
    protected fun loadAdVertical() {
        startCountDown()
        mVerticalAdId = -1
        mVerticalAdClick = 0
        mVerticalAdSense = 4
        mVerticalAdShow = 0
        // With no current source the previous source id is kept, since it is not reset above.
        mCurrentSourceWeight?.let {
            mVerticalSourceId = when (it.id) {
                39 -> 4
                85 -> 2
                90 -> 11
                67 -> 9
                45 -> 10
                else -> -1
            }
        }
        startAdTime = System.currentTimeMillis()
        // A count of 0 or 10000 and above asks for a fresh preload instead of a cached show, and
        // the modulo wraps it back into range, e.g. 10000 becomes 0 and 10003 becomes 3.
        if (mRewardTimes ==  0 || mRewardTimes >= 10000){
            mRewardTimes %= 10000
            EventBus.getDefault().post(QuickAdPreloadEvent("native_video_verticalscreen",  RalsavoAdEventType.RELOAD.type,null, null))
        }else {
            // The callback gets true only when a cached ad was shown; null or false falls back to
            // a fresh load with the same listener, so the counters below update either way.
            EventBus.getDefault().post(QuickAdPreloadEvent("native_video_verticalscreen",  RalsavoAdEventType.SHOW.type,  { o: Any? ->
                if(o != null && o as Boolean){
                    Logger.dd("TogetherAd", "缓存广告展示成功Player")
                    useCachedAd = true
                }else {
                    useCachedAd = false
                    Logger.dd("TogetherAd", "缓存广告展示失败Player")
                    adHelperPreMovieVertical.loadAndShow(rewardListener)
                }
            }, rewardListener))
        }
    }

    /**
     * Shared by the cached show and the fresh load, so both update the same vertical stats.
     */
    private val rewardListener = object : BaseListener {
        override fun onAdClicked(providerType: String?, id: String?, view: View?) {
            mVerticalAdClick = 1
        }

        override fun onAdStartRequest(providerType: String) {
            useCacheStartAdRequest(providerType)
        }

        override fun onAdLoaded(
            providerType: String?,
            adList: MutableList<Any>?,
            view: View?
        ) {
            // Counts repeat loads only after a request set the show count to 1; if no request
            // started it stays 0.
            if (mVerticalAdShow >= 1) mVerticalAdShow++
            if (adList.isNullOrEmpty()) return
            UmengEvent.ad_event(mContext, "AD_POLY_SHOW", providerType, "信息流_点播_竖屏_前貼")
        }

        override fun onAdFailedAll(failedMsg: String) {
            // When every provider fails, the vertical ad closes and the flow goes on to the
            // pre-roll ad.
            onLoadAdVerticalClose(true)
        }

        override fun onAdFailed(providerType: String?, failedMsg: String?) {
            UmengEvent.ad_event(mContext, "POLY_AD_FAIL", providerType, "信息流_点播_竖屏_前貼_$failedMsg")
        }
    }

    private fun useCacheStartAdRequest(mProviderType: String?) {
        // An empty provider returns before the status bar or the loading cover is touched.
        if (mProviderType.isNullOrEmpty()) return
        mVerticalRequest = true
        UmengEvent.ad_event(mContext, "AD_POLY_REQUEST", mProviderType, "信息流_点播_竖屏_前貼")
        mVerticalAdId = when (mProviderType) {
            "topon" -> 13
            "gdt" -> 1
            "csj" -> 9
            "gm" -> 12
            "ks" -> 11
            else -> -1
        }
        mAdId = LogicUtil.getAdId(mProviderType, "native_video_verticalscreen").toString()
        // The status bar is hidden while the ad plays and shown again in onLoadAdVerticalClose.
        findViewById<View>(R.id.viewStatusBar).visibility = View.GONE
        BarUtils.setStatusBarVisibility(mContext, false)
        mVerticalAdShow = 1
        showLoadingCover(false)
        UmengEvent.ad_event(mContext, "AD_POLY_SHOW", mProviderType, "信息流_点播_竖屏_前貼")
        AdUmengEvent.adPositionAction("native_video_verticalscreen", AdActionType.Request, "")
        AdUmengEvent.adPositionAction("native_video_verticalscreen", AdActionType.Loaded, "")
    }

    private fun onLoadAdVerticalClose(showError: Boolean){
        report()

        isActivityPaused = false
        instance.setStatus(javaClass.simpleName,true)

        findViewById<View>(R.id.viewStatusBar).visibility = View.VISIBLE
        BarUtils.setStatusBarVisibility(mContext, true)

        // Safe calls keep this from failing when the layout has no vertical container.
        findViewById<FrameLayout>(R.id.fl_ad_vertical_container)?.removeAllViews()
        findViewById<FrameLayout>(R.id.fl_ad_vertical_container)?.gone()
        // The pre-roll ad is always loaded after the vertical ad closes.
        loadAdTiePian()
    }

    private val adHelperPreMovie: AdHelperNativePro by lazy {
        AdHelperNativePro(
            Pair(mContext, "native_pre_roll")
        ).setOnEffectiveCallback { tag: String ->
            when(tag) {
                "gdt" -> AdUmengEvent.adClick("gdt", "native_pre_roll")
            }
        }.setReportBlock("native_pre_roll", 4000, 2000)
    }
}
