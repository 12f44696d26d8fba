/*
 * Shows a vertical rewarded ad before a video and opens the player once the reward is verified. On
 * start, loadAdVertical posts a SHOW event on EventBus for a cached ad; if the callback reports
 * none was shown, it builds an AdHelperHybridVerticalPreMovie and loads an ad itself, with
 * ppAd2Listner handling its callbacks. A 10-second timer closes the screen unless the ad is
 * exposed first; exposure, total failure and destroy all cancel it. The reward flag set in
 * onAdRewardVerify is read by gotoPpPage when the ad closes, and by onResume, which finishes the
 * activity once the reward is held.
 */
package cn.ralsavo.android.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout

import cn.ralsavo.android.R
import cn.ralsavo.android.activity.player.QuickBaseVideoActivity
import cn.ralsavo.android.bean.event.QuickAdPreloadEvent
import cn.ralsavo.android.common.Logger
import cn.ralsavo.android.common.LogicUtil
import cn.ralsavo.android.common.QuickGlobApplication
import cn.ralsavo.android.common.UmengEvent
import cn.ralsavo.android.download.utils.NetworkUtils
import cn.ralsavo.android.enum_.RalsavoAdEventType
import cn.ralsavo.android.listener.ICallBack

import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ObjectUtils
import com.welbevia.ads.core.listener.RewardListener
import com.welbevia.extend.ad.AdConfigUtil
import com.welbevia.extend.ad.premovie.vertical.AdHelperHybridVerticalPreMovie
import com.welbevia.extend.ad.statistics.AdActionType
import com.welbevia.extend.ad.statistics.AdUmengEvent

import java.util.Timer
import java.util.TimerTask

import org.greenrobot.eventbus.EventBus

open class PPRewardAd2Activity : QuickBaseVideoActivity() {

    /**
     * Created only when no cached ad could be shown, so it stays null on the cached path.
     */
    private var adHelper: AdHelperHybridVerticalPreMovie? = null
    /**
     * Set by startCountDown and cleared either by stopCountDown or by the timer task itself when
     * it fires.
     */
    protected var timer: Timer? = null

    // 激励是否获取得到
    private var mIsRewardGot = false
    /**
     * Holds every view present before the ad loads. After exposure it is replaced by only the
     * views added since then.
     */
    protected var acViewList: MutableList<View>? = null
    /**
     * Start of loading, used to report how long the ad took to appear.
     */
    private var startAdTime: Long = 0

    // 如果缓存广告存在，使用缓存广告
    private var useCachedAd = false

    /**
     * Starts this activity from the current top activity with the video id and play place as
     * extras. It does nothing when there is no top activity, and it passes zero animations so no
     * transition is shown.
     */
    object Jump {
        fun action(videoId: String, playPlace: String) {
            val activity = ActivityUtils.getTopActivity()
            if (activity != null) {
                val intent = Intent(activity, PPRewardAd2Activity::class.java)
                    .putExtra("videoId", videoId)
                    .putExtra("play_place", playPlace)
                activity.startActivity(intent)
                activity.overridePendingTransition(0, 0)
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.ac_ad
    }

    override fun getStatusBarColor(): Int {
        return 0
    }

    /**
     * Loading starts as soon as data is initialised, so the loading view and timeout are active
     * before anything is shown.
     */
    override fun initData(savedInstanceState: Bundle?) {
        loadAdVertical()
    }

    override fun onResume() {
        super.onResume()
        EventBus.getDefault().post(
            QuickAdPreloadEvent(
                "native_PP_excitation",
                RalsavoAdEventType.RESUME.type,
                null,
                null
            )
        )
        // If the reward was already granted when the user returns to this screen, it closes
        // instead of staying on an empty ad page.
        if (mIsRewardGot && !isFinishing) {
            finish()
        }
    }

    override fun onPause() {
        super.onPause()
        EventBus.getDefault().post(
            QuickAdPreloadEvent(
                "native_PP_excitation",
                RalsavoAdEventType.PAUSE.type,
                null,
                null
            )
        )
    }

    override fun onDestroy() {
        // Cancelled before teardown so the pending task cannot later show its message and call
        // finish for a screen that is already gone.
        stopCountDown()
        super.onDestroy()
    }

    /**
     * 开始计时
     */
    private fun startCountDown() {
        Logger.dd("TogetherAd", "开始计时")
        timer = Timer()
        // Fires once after 10000 ms unless stopCountDown cancels it first. The message depends on
        // whether the network is available.
        timer?.schedule(object : TimerTask() {
            override fun run() {
                // Clearing the field here means a later stopCountDown only logs, because there is
                // nothing left to cancel.
                timer = null
                showToastLong(if (NetworkUtils.isNetworkAvailable(mContext)) "免费体验太火热，请稍后再试" else "网络异常！")
                finish()
            }
        }, 10000)
    }

    /**
     * 结束计时
     */
    protected open fun stopCountDown() {
        timer?.cancel()
        timer = null
        Logger.dd("TogetherAd", "结束计时")
    }

    /**
     * 加载竖版激励广告，优先使用缓存广告
     */
    private fun loadAdVertical() {
        showLoading()
        startCountDown()
        acViewList = getAllViews(this)
        // Statistics fields are reset for each load. The ad id stays -1 until a provider is known,
        // and click and show stay 0 until those callbacks occur. The source id is 13 for try-VIP
        // users and 11 otherwise.
        mVerticalAdId = -1
        mVerticalAdClick = 0
        mVerticalAdSense = 4
        mVerticalAdShow = 0
        mVerticalSourceId = if (LogicUtil.isTryVip()) 13 else 11
        startAdTime = System.currentTimeMillis()
        EventBus.getDefault().post(
            QuickAdPreloadEvent(
                "native_PP_excitation",
                RalsavoAdEventType.SHOW.type,
                object : ICallBack {
                    override fun dataCallback(result: Any?) {
                        // A null or false result means the cached ad was not shown, so the
                        // activity falls back to loading its own ad into mVerticalAdContainer.
                        if (result != null && (result as Boolean)) {
                            Logger.dd("TogetherAd", "缓存广告展示成功AdActivity")
                            useCachedAd = true
                        } else {
                            useCachedAd = false
                            Logger.dd("TogetherAd", "缓存广告展示失败AdActivity")
                            val adConfig   =
                                AdConfigUtil.prepareAdConfig("native_PP_excitation")
                            adHelper =
                                AdHelperHybridVerticalPreMovie(
                                    mContext,
                                    "native_PP_excitation",
                                    findViewById<LinearLayout>(R.id.mVerticalAdContainer),
                                    adConfig
                                )
                            UmengEvent.adNeeds("native_PP_excitation")
                            adHelper?.loadAndShow(ppAd2Listner)
                        }
                    }
                },
                ppAd2Listner
            )
        )
    }


    private val ppAd2Listner = object : RewardListener {
        override fun onAdStartRequest(providerType: String) {
            LogicUtil.log2File("\n\nonAdStartRequest: ${LogicUtil.getFormatTime("yyyy-MM-dd HH:mm:ss")}")
            mVerticalRequest = true
            UmengEvent.ad_event(
                mContext,
                "AD_POLY_REQUEST",
                providerType,
                "PP_详情前广告_激励视频"
            )
            UmengEvent.adRequest(providerType, "native_PP_excitation", "native")

            // Maps the provider name to a numeric id. An unrecognised name leaves the previous
            // value in place, which is -1 after loadAdVertical.
            when (providerType) {
                "ks" -> {
                    mVerticalAdId = 11
                }
                "gdt" -> {
                    mVerticalAdId = 1
                }
                "csj" -> {
                    mVerticalAdId = 9
                }
                "gm" -> {
                    mVerticalAdId = 12
                }
                "topon" -> {
                    mVerticalAdId = 13
                }
            }
        }

        override fun onAdFailed(providerType: String, failedMsg: String?) {
            UmengEvent.ad_event(
                mContext,
                "POLY_AD_FAIL",
                providerType,
                "PP_详情前广告_激励视频" + "_" + failedMsg
            )
            UmengEvent.adFailed(
                providerType,
                "native_PP_excitation",
                "native",
                failedMsg
            )
        }

        // Called when no provider could supply an ad. It hides the loading view, shows the same
        // message as the timeout, stops the timer and closes the screen.
        override fun onAdFailedAll(failedMsg: String?) {
            AdUmengEvent.adPositionAction(
                "native_PP_excitation",
                AdActionType.Fail,
                failedMsg
            )
            LogicUtil.log2File("\nonAdFailedAll   : ${LogicUtil.getFormatTime("yyyy-MM-dd HH:mm:ss")}")
            hideLoading()
            showToastLong(if (NetworkUtils.isNetworkAvailable(mContext)) "免费体验太火热，请稍后再试" else "网络异常！")
            stopCountDown()
            finish()
        }

        override fun onAdLoaded(providerType: String) {
            mVerticalAdShow = 1
            UmengEvent.ad_event(
                mContext,
                "AD_POLY_SHOW",
                providerType,
                "PP_详情前广告_激励视频"
            )
            UmengEvent.adLoaded(
                providerType,
                "native_PP_excitation",
                "native"
            )
        }

        // For a cached ad, the request and load statistics are recorded here at exposure time,
        // followed by the position's Show action.
        override fun onAdExpose(providerType: String) {
            if (useCachedAd) {
                useCacheStartAdRequest(providerType)
                AdUmengEvent.adPositionAction(
                    "native_PP_excitation",
                    AdActionType.Show
                )
            }
            LogicUtil.log2File("\nonAdExpose      : ${LogicUtil.getFormatTime("yyyy-MM-dd HH:mm:ss")}")
            UmengEvent.statisticAdShowTime(
                mContext,
                "native_PP_excitation",
                System.currentTimeMillis() - startAdTime
            )
            // Set while the ad is on screen and cleared in onAdClose.
            QuickGlobApplication.getInstance().mIsInterceptHotStartAd = true
            stopCountDown()
            hideLoading()
            // 只保留广告展示后新增的视图
            var acViews: MutableList<View> = getAllViews(this@PPRewardAd2Activity)
            if (ObjectUtils.isNotEmpty(acViewList)) {
                for (view in acViewList!!) {
                    acViews.remove(view)
                }
            }
            acViewList = acViews
            UmengEvent.adExposed(
                providerType,
                "native_PP_excitation",
                "native"
            )
        }

        override fun onAdClicked(providerType: String) {
            mVerticalAdClick = 1
            UmengEvent.ad_event(
                mContext,
                "AD_POLY_CLICK",
                providerType,
                "PP_详情前广告_激励视频"
            )
            UmengEvent.adClicks(
                providerType,
                "native_PP_excitation",
                "native"
            )

            if (useCachedAd) {
                AdUmengEvent.adPositionAction(
                    "native_PP_excitation",
                    AdActionType.Click
                )
            }
        }

        // The flag is set before delegating, so gotoPpPage and onResume both see the reward as
        // granted.
        override fun onAdRewardVerify(providerType: String) {
            LogicUtil.log2File("\nonAdRewardVerify: ${LogicUtil.getFormatTime("yyyy-MM-dd HH:mm:ss")}")
            mIsRewardGot = true
            super.onAdRewardVerify(providerType)
        }

        // On close, it clears the hot-start intercept flag, posts a RELOAD event for the ad
        // position, and then either opens the player or just finishes, depending on the reward.
        override fun onAdClose(providerType: String) {
            LogicUtil.log2File("\nonAdClose       : ${LogicUtil.getFormatTime("yyyy-MM-dd HH:mm:ss")}")
            QuickGlobApplication.getInstance().mIsInterceptHotStartAd = false

            EventBus.getDefault().post(
                QuickAdPreloadEvent(
                    "native_PP_excitation",
                    RalsavoAdEventType.RELOAD.type,
                    null,
                    null
                )
            )
            gotoPpPage()
        }
    }

    /**
     * 使用缓存广告时，补记请求与加载的统计
     */
    private fun useCacheStartAdRequest(mProviderType: String?) {
        // Without a provider name nothing is recorded, not even the position's Request and Loaded
        // actions.
        if (mProviderType.isNullOrEmpty()) {
            return
        }
        LogicUtil.log2File("\n\nonAdStartRequest: ${LogicUtil.getFormatTime("yyyy-MM-dd HH:mm:ss")}")
        mVerticalRequest = true
        UmengEvent.ad_event(
            mContext,
            "AD_POLY_REQUEST",
            mProviderType,
            "PP_详情前广告_激励视频"
        )
        UmengEvent.adRequest(mProviderType, "native_PP_excitation", "native")

        // Unlike onAdStartRequest, an unknown provider explicitly resets the id to -1. For
        // example, "gdt" gives 1 and "abc" gives -1.
        mVerticalAdId = when (mProviderType) {
            "ks" -> {
                11
            }
            "gdt" -> {
                1
            }
            "csj" -> {
                9
            }
            "gm" -> {
                12
            }
            "topon" -> {
                13
            }
            else -> {
                -1
            }
        }

        mVerticalAdShow = 1
        UmengEvent.ad_event(
            mContext,
            "AD_POLY_SHOW",
            mProviderType,
            "PP_详情前广告_激励视频"
        )
        UmengEvent.adLoaded(
            mProviderType,
            "native_PP_excitation",
            "native"
        )
        // Request and Loaded are recorded together here. The Show action follows in onAdExpose
        // right after this call returns.
        AdUmengEvent.adPositionAction("native_PP_excitation", AdActionType.Request)
        AdUmengEvent.adPositionAction("native_PP_excitation", AdActionType.Loaded)
    }

    /**
     * 获得激励后进入播放页，随后关闭当前页
     */
    fun gotoPpPage() {
        // Closing the ad without a verified reward skips the player and only finishes this screen.
        if (mIsRewardGot) {
            val videoId = intent.getStringExtra("videoId")
            val playPlace = intent.getStringExtra("play_place")
            QuickVideoPlayerActivity.actionVideoPlayerImpl(mContext, videoId, playPlace, false)
            report()
        }
        finish()
    }
}
