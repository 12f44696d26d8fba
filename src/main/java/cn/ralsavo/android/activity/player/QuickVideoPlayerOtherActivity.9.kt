package cn.ralsavo.android.activity.player

import android.app.Activity
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatImageView
import cn.ralsavo.android.R
import cn.ralsavo.android.bean.AdsResult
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

abstract class QuickVideoPlayerOtherActivity : QuickSelfPlayActivity() {

    private var mNativeTemplate: NativeTemplatePreMovie? = null

    var timer: Timer? = null

    //广告id
    protected var mAdId: String = ""

    private val adHelperInter by lazy { AdHelperNativePro(this, "interstitial") }
    private val adHelperDetailMid by lazy { AdHelperNativePro(this, "detail_mid") }


    override fun loadAdTiePian() {
        if (!LogicUtil.isGotoPlayAndPopWindow() && (SpManager.playAdStop.isShowVideoPlaying()) && !SpManager.isChildrenModeOpen() && SpManager.isAdInitialized() && !LogicUtil.isPPVIPMember() && !mIsFirstHideAllAd && !MMKVManager.getInstance().getBoolean("simple_mode") && !SpManager.isChargedUser()) {
            startCountDown()
            // Reset the pre-roll reporting fields for this attempt; sense 1 marks pre-roll, while
            // the interstitial uses 3.
            mTiePianAdId = -1
            mTiePianAdClick = 0
            mTiePianAdSense = 1
            mTiePianAdShow = 0
            //先隐藏竖版广告容器
            findViewById<FrameLayout>(R.id.fl_ad_vertical_container).visibility = View.GONE
            //按片源映射广告来源id
            mCurrentSourceWeight?.let {
                // If mCurrentSourceWeight is null, mTiePianSourceId keeps its previous value.
                // Unlisted source ids map to -1.
                mTiePianSourceId =
                    when (it.id) {
                        39 -> 4
                        45 -> 10
                        67 -> 9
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
                    //广告请求
                    mTiePianAdId = when (providerType) {
                        "csj" -> 9
                        "ks" -> 11
                        "gdt" -> 1
                        "topon" -> 13
                        "gm" -> 12
                        else -> -1
                    }
                }

                override fun onAdFailed(providerType: String, failedMsg: String?) {

                    UmengEvent.ad_event(
                        mContext,
                        "POLY_AD_FAIL",
                        providerType,
                        "信息流_点播_前贴_${failedMsg}"
                    )
                    // The extra no-ad report is sent only for source 90.
                    if (90 == mCurrentSourceWeight.id) {
                        UmengEvent.ppPreVideosAds(
                            "无广告",
                            providerType,
                            "native_pre-roll"
                        )
                    }
                }

                override fun onAdFailedAll(failedMsg: String?) {
                    // Cancel the timeout before continuing, so the 10 s timer does not also call
                    // onTiePianAdFinish.
                    stopCountDown()
                    report()
                    showLoadingCover(false)
                    onTiePianAdFinish(false)
                }

                override fun onAdLoaded(providerType: String, adList: List<Any>) {
                    // Stop the timeout once an ad has arrived; from here playback waits for the
                    // template's finish callback instead.
                    stopCountDown()
                    mAdId = LogicUtil.getAdId(providerType, "native_pre-roll").toString()
                    // Show the finish button only once an ad has loaded; onTiePianAdFinish hides
                    // it again.
                    findViewById<AppCompatImageView>(R.id.iv_tiepian_finish).visible()
                    if (mLandscape) {
                        findViewById<AppCompatImageView>(R.id.iv_ad_finish).visible()
                    }
                    showLoadingCover(false)
                    UmengEvent.ad_event(
                        mContext,
                        "AD_POLY_SHOW",
                        providerType,
                        "信息流_点播_前贴"
                    )
                    // Any earlier template is cancelled before it is replaced, so only the newest
                    // one stays referenced.
                    mNativeTemplate?.cancel()
                    // The template's callback starts playback with fromAD = true when the pre-roll
                    // ends.
                    mNativeTemplate = NativeTemplatePreMovie {
                        onTiePianAdFinish(true)
                    }
                    // The ad is only rendered into a live activity; if the activity is finishing
                    // or destroyed, mTiePianAdShow stays 0.
                    if (mContext == null || mContext.isFinishing || mContext.isDestroyed) {
                        return
                    }
                    mTiePianAdShow = 1
                    AdHelperNativePro.show(
                        mContext as Activity,
                        adList[0],
                        findViewById<FrameLayout>(R.id.mTiePianAdContainer),
                        mNativeTemplate!!,
                        object : NativeViewListener {
                            override fun onAdExposed(providerType: String) {
                                Logger.dd("TogetherAd", "前贴展示耗时：${System.currentTimeMillis() - startAdTime}")
                            }

                            override fun onAdClicked(providerType: String) {
                                mTiePianAdClick = 1
                            }
                        }
                    )
                }
            })
        } else {
            // When any gate condition fails, playback starts at once without an ad.
            onTiePianAdFinish(false)
        }
    }


    /**
     * 拍偏广告加载完毕
     */
    internal fun onTiePianAdFinish(fromAD: Boolean) {
        runOnUiThread {
            findViewById<AppCompatImageView>(R.id.iv_tiepian_finish).gone()
            if (mLandscape) {
                findViewById<AppCompatImageView>(R.id.iv_ad_finish).gone()
            }
            if (isShowError) {
                // The error cover receiver is added only once; the group flag then asks it to
                // show.
                if (mReceiverGroup.getReceiver("error_cover") == null) {
                    mReceiverGroup.addReceiver(
                        "error_cover",
                        RalsavoVideoErrorCover(mContext)
                    )
                }
                mReceiverGroup.groupValue.putBoolean("error_cover_show", true)
            } else {
                enterPlayMode(fromAD)
            }
        }
    }


    protected fun loadVideoAd() {
        getMVideoAdBean()?.let {
            //mode 为0是拍偏广告
            if (it.mode == 0) {
                loadAdTiePian()
                return
            }
        }
        val playAdStop: AdsResult = SpManager.playAdStop
        isFirstEnter = false
        if (!LogicUtil.isGotoPlayAndPopWindow() && playAdStop.isShowVideoPlaying() && !SpManager.isChildrenModeOpen() && SpManager.isAdInitialized() && !LogicUtil.isPPVIPMember() && !mIsFirstHideAllAd && !MMKVManager.getInstance()
                .getBoolean("simple_mode") && !SpManager.isChargedUser()
        ) {
            // Hide the pre-roll container so only the vertical ad area is used.
            findViewById<FrameLayout>(R.id.mTiePianAdContainer).visibility = View.GONE
            loadAdVertical()
        } else {
            // mIsFirstHideAllAd suppresses ads for one call only. It is cleared here, so the next
            // call checks the gate normally.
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
                mReceiverGroup.groupValue.putBoolean("error_cover_show", true)
            } else {
                enterPlayMode(false)
            }
        }
    }

    //插屏
    protected fun showInterstitialAds() {
        //重置状态
        mInterstitialAdId = -1
        mInterstitialAdClick = 0
        mInterstitialAdSense = 3
        mInterstitialAdShow = 0
        //按片源映射广告来源id
        mCurrentSourceWeight?.let {
            mInterstitialSourceId =
                when (it.id) {
                    39 -> 4
                    45 -> 10
                    67 -> 9
                    85 -> 2
                    90 -> 11
                    else -> -1
                }
        }
        // This gate is looser than the pre-roll one: VIP, simple mode and the first-hide flag are
        // not checked here.
        if (SpManager.playAdStop.isShowVideoPlaying() && !SpManager.isChildrenModeOpen() && SpManager.isAdInitialized() && mContext != null && !SpManager.isChargedUser()) {
            val startAdTime = System.currentTimeMillis()
            adHelperInter.getList(object : NativeListener {
                override fun onAdStartRequest(providerType: String) {
                    //广告请求
                    mInterstitialRequest = true
                    UmengEvent.ad_event(
                        mContext,
                        "AD_POLY_REQUEST",
                        providerType,
                        "插屏"
                    )
                    // Unlike the pre-roll mapping, an unknown provider keeps the current value.
                    // After the reset above that is -1, unless an earlier request in this round
                    // set it.
                    mInterstitialAdId = when (providerType) {
                        "csj" -> 9
                        "ks" -> 11
                        "gdt" -> 1
                        "topon" -> 13
                        "gm" -> 12
                        else -> mInterstitialAdId
                    }
                }

                override fun onAdFailed(providerType: String, failedMsg: String?) {
                    UmengEvent.ad_event(
                        mContext,
                        "POLY_AD_FAIL",
                        providerType,
                        "插屏_${failedMsg}"
                    )
                }

                // When every provider fails, the result is only reported; playback does not depend
                // on the interstitial.
                override fun onAdFailedAll(failedMsg: String?) {
                    report()
                }

                override fun onAdLoaded(providerType: String, adList: List<Any>) {
                    mAdId = LogicUtil.getAdId(providerType, "interstitial").toString()
                    UmengEvent.ad_event(mContext, "AD_POLY_SHOW", providerType, "插屏")
                    if (mContext == null || mContext.isFinishing || mContext.isDestroyed) {
                        return
                    }

                    mInterstitialAdShow = 1
                    // The container is made visible before rendering; the template's close
                    // callback hides it again.
                    findViewById<FrameLayout>(R.id.mRlVideoAdFull).visibility = View.VISIBLE
                    AdHelperNativePro.show(
                        mContext as Activity,
                        adList[0],
                        findViewById<FrameLayout>(R.id.mRlVideoAdFull),
                        NativeTemplateInter {
                            findViewById<FrameLayout>(R.id.mRlVideoAdFull).visibility = View.GONE
                        },
                        object : NativeViewListener {
                            override fun onAdExposed(providerType: String) {
                                Logger.dd("TogetherAd", "插屏展示耗时：${System.currentTimeMillis() - startAdTime}")
                            }

                            override fun onAdClicked(providerType: String) {
                                mInterstitialAdClick = 1
                            }
                        }
                    )
                }
            })
        } else {
            // The first failing condition, checked in the same order as the gate, becomes the
            // reason. A null mContext falls through to "其它原因".
            val reason = if (!SpManager.playAdStop.isShowVideoPlaying()) {
                "区域屏蔽"
            } else if (SpManager.isChildrenModeOpen()) {
                "青少年模式"
            } else if (!SpManager.isAdInitialized()) {
                "初始化失败"
            } else if (SpManager.isChargedUser()) {
                "付费会员"
            } else {
                "其它原因"
            }
            UmengEvent.commonStatistics("NONE_AD_REQUEST", mutableMapOf<String, String>().apply {
                this["interstitial"] = reason
            })
        }
    }

    // write CountDown for pre-film advertising
    fun startCountDown() {
        Logger.dd("TogetherAd", "开始计时")
        // The pre-roll wait is capped at 10 * 1000 ms = 10 s. If no load or all-fail callback
        // cancels it first, playback starts without the ad.
        timer = Timer()
        timer?.schedule(object : TimerTask() {
            override fun run() {
                // This runs on the Timer thread; onTiePianAdFinish switches to the UI thread
                // itself before touching views.
                onTiePianAdFinish(false)
                // Clear the reference after firing, so a later stopCountDown does nothing.
                timer = null
                Logger.dd("TogetherAd", "结束广告请求展示，开始播放流程")
            }
        }, 10 * 1000L)
    }

    fun stopCountDown() {
        timer?.let {
            it.cancel()
            timer = null
            Logger.dd("TogetherAd", "结束计时")
        }
    }
}
