package cn.ralsavo.android.activity.player

import android.app.Activity
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatImageView
import cn.ralsavo.android.common.Logger
import cn.ralsavo.android.common.LogicUtil
import cn.ralsavo.android.common.UmengEvent
import cn.ralsavo.android.cover.RalsavoVideoErrorCover
import cn.ralsavo.android.manager.MMKVManager
import cn.ralsavo.android.manager.SpManager
import cn.ralsavo.android.util.gone
import cn.ralsavo.android.util.visible
import com.welbevia.ads.core.helper.AdHelperNativePro
import com.welbevia.ads.core.listener.NativeListener
import com.welbevia.ads.core.listener.NativeViewListener
import com.welbevia.extend.ad.native_.inter.NativeTemplateInter
import com.welbevia.extend.ad.native_.premovie.NativeTemplatePreMovie
import java.util.Timer
import java.util.TimerTask

/**
 * Pre-roll and interstitial ads for the player screen. Every pre-roll path ends in
 * onTiePianAdFinish, which starts playback or shows the error cover.
 */
abstract class VideoPlayerAreaOtherActivity : QuickSelfPlayActivity() {



    // ======================  广告  ==================

    @JvmField
    protected var mAdId: String = ""

    /**
     * Kept only so the previous template can be cancelled before a new one replaces it.
     */
    private var mNativeTemplate: NativeTemplatePreMovie? = null

    var timer: Timer? = null

    // 广告请求超时后直接进入播放流程
    fun startCountDown() {
        Logger.dd("TogetherAd", "开始计时")
        timer = Timer()
        // After 10 * 1000L = 10000 ms without a load or a total failure, playback starts without
        // the ad.
        timer?.schedule(object : TimerTask() {
            override fun run() {
                onTiePianAdFinish(false)
                timer = null
                Logger.dd("TogetherAd", "结束广告请求展示，开始播放流程")
            }
        }, 10 * 1000L)

    }

    /**
     * Must run before any other path calls onTiePianAdFinish, or the timeout would call it a
     * second time.
     */
    fun stopCountDown() {
        if (null != timer) {
            timer?.cancel()
            timer = null
            Logger.dd("TogetherAd", "结束计时")
        }

    }


    // ======================  贴片广告  ==================

    //加载贴片广告
    open override fun loadAdTiePian() {
        // All eight checks must pass for a request. Otherwise playback starts at once through the
        // else branch.
        if (!LogicUtil.isGotoPlayAndPopWindow()
            && SpManager.getPlayAdStop().isShowVideoPlaying()
            && !SpManager.isChildrenModeOpen()
            && SpManager.isAdInitialized()
            && !LogicUtil.isPPVIPMember()
            && !mIsFirstHideAllAd
            && !MMKVManager.getInstance().getBoolean("simple_mode")
            && !SpManager.isChargedUser()
        ) {
            startCountDown()

            // Report fields are reset for this request. Show goes 0 → 1 when the view is handed
            // over, then 2 once presented. Click goes 0 → 1.
            mTiePianAdId = -1
            mTiePianAdClick = 0
            mTiePianAdSense = 1
            mTiePianAdShow = 0
            findViewById<FrameLayout>(cn.ralsavo.android.R.id.fl_ad_vertical_container).visibility = View.GONE
            // When there is no source weight, mTiePianSourceId keeps its previous value. Ids not
            // in the table map to -1.
            if (mCurrentSourceWeight != null) {
                mTiePianSourceId =
                    when (mCurrentSourceWeight?.id) {
                        39 -> 4
                        67 -> 9
                        45 -> 10
                        85 -> 2
                        90 -> 11
                        else -> -1
                    }
            }

            val startAdTime = System.currentTimeMillis()
            adHelperPreMovie.getList(object : NativeListener {
                override fun onAdStartRequest(providerType: String) {
                    mTiePianRequest = true
                    UmengEvent.ad_event(
                        mContext,
                        "AD_POLY_REQUEST",
                        providerType,
                        "信息流_点播_前贴"
                    )
                    // An unknown provider resets the id to -1. The interstitial table has no else
                    // branch.
                    when (providerType) {
                        "ks" -> mTiePianAdId = 11
                        "gdt" -> mTiePianAdId = 1
                        "csj" -> mTiePianAdId = 9
                        "topon" -> mTiePianAdId = 13
                        "gm" -> mTiePianAdId = 12
                        else -> mTiePianAdId = -1
                    }
                }

                // Only the first ad of the list is shown.
                override fun onAdLoaded(providerType: String, adList: List<Any>) {
                    // Stops the timeout first; from here the template's close callback ends the
                    // pre-roll.
                    stopCountDown()
                    mAdId = LogicUtil.getAdId(providerType, "native_pre-roll").toString()
                    // The finish button only becomes visible once an ad has actually loaded.
                    findViewById<AppCompatImageView>(cn.ralsavo.android.R.id.iv_tiepian_finish).visible()
                    if (mLandscape) {
                        findViewById<AppCompatImageView>(cn.ralsavo.android.R.id.iv_ad_finish).visible()
                    }
                    showLoadingCover(false)
                    UmengEvent.ad_event(
                        mContext,
                        "AD_POLY_SHOW",
                        providerType,
                        "信息流_点播_前贴"
                    )

                    //取消上次请求
                    mNativeTemplate?.cancel()
                    //本次更新
                    mNativeTemplate = NativeTemplatePreMovie {
                        stopCountDown()
                        onTiePianAdFinish(false)
                    }

                    // No view is attached to a finishing or destroyed activity.
                    if (mContext != null && !mContext.isFinishing && !mContext.isDestroyed) {
                        mTiePianAdShow = 1
                        // mNativeTemplate was assigned just above.
                        AdHelperNativePro.show(
                            mContext as Activity,
                            adList[0],
                            findViewById<FrameLayout>(cn.ralsavo.android.R.id.mTiePianAdContainer),
                            mNativeTemplate!!,
                            object : NativeViewListener {
                                override fun onAdStartRequest(providerType: String) {}

                                override fun onAdFailed(providerType: String, failedMsg: String) {
                                    UmengEvent.ad_event(
                                        mContext,
                                        "POLY_AD_FAIL",
                                        providerType,
                                        "信息流_点播_前贴_" + failedMsg
                                    )
                                    // Source id 90 gets an extra no-ad report on top of the
                                    // general failure event.
                                    if (90 == mCurrentSourceWeight?.id) {
                                        UmengEvent.ppPreVideosAds(
                                            "无广告",
                                            providerType,
                                            "native_pre-roll"
                                        )
                                    }
                                }

                                override fun onAdFailedAll(failedMsg: String) {
                                    UmengEvent.ad_event(
                                        mContext,
                                        "AD_ALL_FAIL",
                                        "all_ads",
                                        "信息流_点播_前贴_" + "失败原因:" + failedMsg + "   加载时长:${System.currentTimeMillis() - startAdTime}毫秒"
                                    )
                                }

                                override fun onAdLoaded(
                                    providerType: String,
                                    adList: List<Any>
                                ) {
                                }

                                override fun onPresent() {
                                    mTiePianAdShow = 2
                                    UmengEvent.ppPreVideosAds(
                                        "有广告",
                                        "ads",
                                        "native_pre-roll"
                                    )

                                    UmengEvent.ad_event(
                                        mContext,
                                        UmengEvent.AD_POLY_SHOW_SUCCESS,
                                        providerType,
                                        "信息流_点播_前贴"
                                    )
                                }

                                override fun onAdClicked(clickResultInfo: AdClickResultInfo) {
                                    mTiePianAdType = clickResultInfo.interactionType
                                    mTiePianAdOpenPlatform = clickResultInfo.openPlatform
                                    mTiePianAdClick = 1
                                    UmengEvent.ppPreVideosAds(
                                        "clicks",
                                        "ads",
                                        "native_pre-roll"
                                    )
                                }

                            })
                    }
                }

                // One provider failing only logs. Only onAdFailedAll ends the request.
                override fun onAdFailed(providerType: String, failedMsg: String) {
                    UmengEvent.ad_event(
                        mContext,
                        "POLY_AD_FAIL",
                        providerType,
                        "信息流_点播_前贴_" + failedMsg
                    )
                    if (90 == mCurrentSourceWeight?.id) {
                        UmengEvent.ppPreVideosAds(
                            "无广告",
                            providerType,
                            "native_pre-roll"
                        )
                    }
                }

                // Stops the timeout first so onTiePianAdFinish runs once for this request.
                override fun onAdFailedAll(failedMsg: String) {
                    stopCountDown()
                    report()
                    showLoadingCover(false)
                    onTiePianAdFinish(false)
                }

            })
        } else {
            onTiePianAdFinish(false)
        }

    }

    /**
     * Built on first use without locking, so it must first be touched from a single thread.
     */
    private val adHelperPreMovie by lazy(
        LazyThreadSafetyMode.NONE
    ) {
        AdHelperNativePro(
            this, mContext, QtvAdUnitId.Native.PREROLL, mExcludedPlatform
        )
    }

    // 贴片广告加载完成
    internal fun onTiePianAdFinish(fromAD: Boolean) {
        // Can be reached from the Timer thread, so all view work is posted to the UI thread.
        runOnUiThread {
            findViewById<AppCompatImageView>(cn.ralsavo.android.R.id.iv_tiepian_finish).gone()
            if (mLandscape) {
                findViewById<AppCompatImageView>(cn.ralsavo.android.R.id.iv_ad_finish).gone()
            }
            if (isShowError) {
                // The error cover is added only once under the "error_cover" key and reused after
                // that.
                if (mReceiverGroup.getReceiver("error_cover") == null) {
                    mReceiverGroup.addReceiver(
                        "error_cover",
                        RalsavoVideoErrorCover(mContext)
                    )
                }
                // With an error pending, the flag shows the error cover and playback is not
                // entered.
                mReceiverGroup.getGroupValue().putBoolean("error_cover_show", true)
            } else {
                enterPlayMode(fromAD)
            }
        }
    }

    // 加载视频广告，如不开启广告之类的不去请求，直接通知开始观看
    protected fun loadVideoAd() {
        // Uses the same eight conditions as loadAdTiePian.
        val ad = SpManager.getPlayAdStop()
        isFirstEnter = false
        if (!LogicUtil.isGotoPlayAndPopWindow()
            && ad.isShowVideoPlaying()
            && !SpManager.isChildrenModeOpen()
            && SpManager.isAdInitialized()
            && !LogicUtil.isPPVIPMember()
            && !mIsFirstHideAllAd
            && !MMKVManager.getInstance().getBoolean("simple_mode")
            && !SpManager.isChargedUser()
        ) {
            findViewById<FrameLayout>(cn.ralsavo.android.R.id.mTiePianAdContainer).visibility = View.GONE
            loadAdVertical()
        } else {
            // mIsFirstHideAllAd is consumed here. Its value moves into isVerticalAdShow before it
            // is cleared, so only the first call sees it.
            if (mIsFirstHideAllAd) {
                isVerticalAdShow = true
            }
            mIsFirstHideAllAd = false
            isNoAd = true
            if (isShowError) {
                if (mReceiverGroup.getReceiver("error_cover") == null) {

                    mReceiverGroup.addReceiver(
                        "error_cover",
                        RalsavoVideoErrorCover(mContext)
                    )
                }
                mReceiverGroup.getGroupValue().putBoolean("error_cover_show", true)
            } else {
                enterPlayMode(false)
            }
        }
    }

    // ======================  插屏广告  ==================

    private val adHelperInter by lazy(
        LazyThreadSafetyMode.NONE
    ) {
        AdHelperNativePro(
            this,
            mContext,
            QtvAdUnitId.Native.INTERSTITIAL,
            mExcludedPlatform
        )
    }

    //加载插屏广告
    protected fun showInterstitialAds() {
        // Only the fields reset here start from -1 or 0. mInterstitialAdId keeps -1 for a provider
        // the table below does not list.
        mInterstitialAdId = -1
        mInterstitialAdClick = 0
        mInterstitialAdSense = 3
        mInterstitialAdShow = 0
        if (mCurrentSourceWeight != null) {
            mInterstitialSourceId =
                when (mCurrentSourceWeight?.id) {
                    39 -> 4
                    67 -> 9
                    45 -> 10
                    85 -> 2
                    90 -> 11
                    else -> -1
                }
        }

        val ad = SpManager.getPlayAdStop()
        // This gate is looser than the pre-roll one: no pop-window, PP VIP, simple-mode or
        // first-hide checks. It does require a non-null mContext.
        if (ad.isShowVideoPlaying() && !SpManager.isChildrenModeOpen() && SpManager.isAdInitialized() && null != mContext && !SpManager.isChargedUser()) {

            val startAdTime = System.currentTimeMillis()
            adHelperInter.getList(object : NativeListener {
                override fun onAdStartRequest(providerType: String) {
                    mInterstitialRequest = true
                    UmengEvent.ad_event(
                        mContext,
                        "AD_POLY_REQUEST",
                        providerType,
                        "插屏"
                    )
                    when (providerType) {
                        "ks" -> mInterstitialAdId = 11
                        "gdt" -> mInterstitialAdId = 1
                        "csj" -> mInterstitialAdId = 9
                        "topon" -> mInterstitialAdId = 13
                        "gm" -> mInterstitialAdId = 12
                    }
                }


                override fun onAdFailed(providerType: String, failedMsg: String) {
                    UmengEvent.ad_event(
                        mContext,
                        "POLY_AD_FAIL",
                        providerType,
                        "插屏_" + failedMsg
                    )

                }

                // Unlike the pre-roll, nothing waits on the interstitial, so a total failure only
                // reports.
                override fun onAdFailedAll(failedMsg: String) {

                    report()
                }

                override fun onAdLoaded(providerType: String, adList: List<Any>) {
                    // mAdId is shared with the pre-roll and holds whichever ad loaded last.
                    mAdId = LogicUtil.getAdId(providerType, "interstitial").toString()
                    UmengEvent.ad_event(
                        mContext,
                        "AD_POLY_SHOW",
                        providerType,
                        "插屏"
                    )

                    if (mContext != null && !mContext.isFinishing && !mContext.isDestroyed) {
                        mInterstitialAdShow = 1
                        // The container is made visible before the ad view is attached to it.
                        findViewById<FrameLayout>(cn.ralsavo.android.R.id.mRlVideoAdFull).visibility =
                            View.VISIBLE
                        AdHelperNativePro.show(
                            mContext as Activity,
                            adList[0],
                            findViewById<FrameLayout>(cn.ralsavo.android.R.id.mRlVideoAdFull),
                            NativeTemplateInter { },
                            object : NativeViewListener {
                                override fun onAdStartRequest(providerType: String) {}

                                override fun onAdFailed(providerType: String, failedMsg: String) {
                                    UmengEvent.ad_event(
                                        mContext,
                                        "POLY_AD_FAIL",
                                        providerType,
                                        "插屏_" + failedMsg
                                    )
                                }

                                override fun onAdFailedAll(failedMsg: String) {
                                    UmengEvent.ad_event(
                                        mContext,
                                        "AD_ALL_FAIL",
                                        "all_ads",
                                        "插屏_" + "失败原因:" + failedMsg + "   加载时长${System.currentTimeMillis() - startAdTime}毫秒"
                                    )
                                }

                                override fun onAdLoaded(
                                    providerType: String,
                                    adList: List<Any>
                                ) {}

                                override fun onPresent() {
                                    mInterstitialAdShow = 2
                                    UmengEvent.ad_event(
                                        mContext,
                                        UmengEvent.AD_POLY_SHOW_SUCCESS,
                                        providerType,
                                        "插屏"
                                    )
                                }

                                override fun onAdClicked(clickResultInfo: AdClickResultInfo) {
                                    mInterstitialAdType = clickResultInfo.interactionType
                                    mInterstitialAdOpenPlatform = clickResultInfo.openPlatform
                                    mInterstitialAdClick = 1
                                }

                            })
                    }
                }

            })
        } else {
            // Reports the first failing condition in gate order. "其它原因" is left for the case where
            // only mContext is null.
            val stopReason = if (!SpManager.getPlayAdStop().isShowVideoPlaying()) "区域屏蔽"
            else if (SpManager.isChildrenModeOpen()) "青少年模式"
            else if (!SpManager.isAdInitialized()) "初始化失败"
            else if (SpManager.isChargedUser()) "付费会员"
            else "其它原因"
            val map: MutableMap<String, String> = LinkedHashMap()
            map["interstitial"] = stopReason
            UmengEvent.commonStatistics(
                "NONE_AD_REQUEST",
                map
            )
        }
    }

    private val adHelperDetailMid by lazy(
        LazyThreadSafetyMode.NONE
    ) {
        AdHelperNativePro(
            this,
            mContext,
            QtvAdUnitId.Native.DETAILS_MID,
            mExcludedPlatform
        )
    }

    companion object{
        /**
         * Resolved once, when the companion is first initialised, via getInstance(null).
         */
        val gFromPlayDetail: String = EntryChannelManager.getInstance(null).getSourceKey(
            "详情页面",
            Constants.VideoSource.PLAY_DETAIL
        )
        val gFromPlayDetailPop: String = EntryChannelManager.getInstance(null).getSourceKey(
            "详情页面列表",
            Constants.VideoSource.PLAY_DETAIL_POP
        )
    }


}
