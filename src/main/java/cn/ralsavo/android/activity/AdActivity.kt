/*
 * Shows a vertical ad before playback and then hands the user to the page named by a video part's
 * sdkUrl. Two independent chains start together from the videoId extra: a two-step network lookup
 * that fills mPpPage and mVideoPart, and a detail request that decides whether to show an ad and
 * ends by setting mIsLoadedAd. Both chains converge on gotoPpPage, which acts only when both are
 * done, so whichever finishes second triggers navigation and finishes the activity. A 10-second
 * timer and the ad listener's close and failure callbacks guarantee that the ad side eventually
 * calls flagAdLoaded.
 */
package cn.ralsavo.android.activity

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.LinearLayout

import cn.ralsavo.android.R
import cn.ralsavo.android.activity.player.QuickBaseVideoActivity
import cn.ralsavo.android.base.BaseAbstractActivity
import cn.ralsavo.android.bean.QuickSourceWeight
import cn.ralsavo.android.bean.QuickVideoPart
import cn.ralsavo.android.bean.QuickVideoPartWrapper
import cn.ralsavo.android.bean.QuickVideoPlayBean
import cn.ralsavo.android.bean.event.QuickAdPreloadEvent
import cn.ralsavo.android.common.LogicUtil
import cn.ralsavo.android.common.ProtocolAddress
import cn.ralsavo.android.common.QuickGlobApplication
import cn.ralsavo.android.common.UmengEvent
import cn.ralsavo.android.enum_.RalsavoAdEventType
import cn.ralsavo.android.http.Api
import cn.ralsavo.android.listener.ICallBack
import cn.ralsavo.android.manager.MMKVManager
import cn.ralsavo.android.manager.SpManager

import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ObjectUtils
import com.welbevia.extend.ad.AdConfigUtil
import com.welbevia.extend.ad.premovie.vertical.AdHelperHybridVerticalPreMovie
import com.welbevia.extend.ad.premovie.vertical.VerticalPremoveAdListener

import java.util.Timer
import java.util.TimerTask

import org.greenrobot.eventbus.EventBus

/**
 * 播放前打屏广告的页面
 */
open class AdActivity : QuickBaseVideoActivity() {

    /**
     * Taken from the first entry of the detail response's sourceWeights and passed to
     * gotoPpPageImpl; stays null if the detail call fails or the list is empty.
     */
    private var mSourceWeight: QuickSourceWeight? = null
    private var mVideoPart: QuickVideoPart? = null
    /**
     * Filled from sdkUrl in gotoPpStep2; being non-empty is one of the two gates checked by
     * gotoPpPage and onResume.
     */
    private var mPpPage = ""
    /**
     * One-way latch set only by flagAdLoaded; the second gate for navigation.
     */
    private var mIsLoadedAd = false
    /**
     * Set when an ad loads or a cached ad is exposed; stays empty when no ad ran, and is passed to
     * gotoPpPageImpl either way.
     */
    private var mAdId = ""

    override fun initData(savedInstanceState: Bundle?) {
        // Without the extra neither chain starts and the activity stays open with nothing to do.
        val videoId = intent.getStringExtra("videoId")
        if (videoId != null) {
            gotoPpOfAd(mContext, videoId)
            loadVideoDetailInfo(videoId)
        }
    }

    override fun onResume() {
        super.onResume()
        EventBus.getDefault().post(
            QuickAdPreloadEvent(
                "native_video_verticalscreen",
                RalsavoAdEventType.RESUME.type,
                null,
                null
            )
        )
        // If both gates are already met when the activity comes back to the foreground, it closes
        // instead of showing again; isFinishing prevents a second finish.
        if (ObjectUtils.isNotEmpty(mPpPage) && mIsLoadedAd && !isFinishing) {
            finish()
        }
    }

    override fun onPause() {
        super.onPause()
        EventBus.getDefault().post(
            QuickAdPreloadEvent(
                "native_video_verticalscreen",
                RalsavoAdEventType.PAUSE.type,
                null,
                null
            )
        )
    }

    override fun onDestroy() {
        // Cancelling first keeps a pending timer task from calling flagAdLoaded after the activity
        // is gone.
        stopCountDown()
        super.onDestroy()
    }

    /**
     * First step of the link chain: the trailers, vips and urls lists are concatenated in that
     * order and the id of the first element goes to step two, so a trailer wins whenever one
     * exists. An empty result or an error shows a toast and finishes.
     */
    private fun gotoPpOfAd(context: Context, videoId: String) {
        (context as? BaseAbstractActivity)?.showLoading()
        val address = String.format(ProtocolAddress.VIDEO_PART_LIST_TELEPLAY_AB_TEST, videoId, 90, 1, 50, "0", "5")
        Api.getVideoPartWrapper(address, object : Api.CommonCallback<QuickVideoPartWrapper> {
            override fun onSuccess(videoPartWrapper: QuickVideoPartWrapper) {
                val videoPartListTemp = ArrayList<QuickVideoPart>()
                videoPartListTemp.addAll(videoPartWrapper.trailers)
                videoPartListTemp.addAll(videoPartWrapper.vips)
                videoPartListTemp.addAll(videoPartWrapper.urls)
                if (ObjectUtils.isNotEmpty(videoPartListTemp)) {
                    this@AdActivity.gotoPpStep2(videoPartListTemp[0].id)
                } else {
                    showToastShort("数据加载失败")
                    finish()
                }
            }

            override fun onError(errMsg: String) {
                showToastShort("数据加载失败")
                finish()
            }
        })
    }

    private fun gotoPpStep2(videoPartId: String) {
        // Second step: stores the resolved sdkUrl and part, then tries gotoPpPage, which navigates
        // only if the ad side has already finished.
        val address = String.format(ProtocolAddress.VIDEO_LINK_INFO, videoPartId)
        Api.getVideoLinkInfo(address, object : Api.CommonCallback<QuickVideoPart> {
            override fun onSuccess(videoPart: QuickVideoPart) {
                mPpPage = videoPart.sdkUrl
                mVideoPart = videoPart
                gotoPpPage()
            }

            override fun onError(errMsg: String) {
                showToastShort("数据加载失败")
                finish()
            }
        })
    }

    /**
     * Decides the ad side. All five conditions must hold to request an ad; otherwise the reason is
     * reported and the ad side is marked done at once, so navigation waits only on the link chain.
     * A failed detail request also marks it done.
     */
    private fun loadVideoDetailInfo(videoId: String) {
        Api.loadVideoDetailInfo(videoId, object : Api.CommonCallback<QuickVideoPlayBean?> {
            override fun onSuccess(videoPlayBean: QuickVideoPlayBean?) {
                videoPlayBean?.let {
                    if (ObjectUtils.isNotEmpty(it.sourceWeights)) {
                        mSourceWeight = it.sourceWeights[0]
                    }
                    mVideoPlayBean = it
                }
                if (SpManager.getPlayAdStop().isAdPPMiniApp && !SpManager.isChildrenModeOpen
                    && SpManager.isAdInitialized && !LogicUtil.isPPVIPMember()
                    && !LogicUtil.isTodayShowedAd("native_video_verticalscreen")
                ) {
                    loadAdVertical()
                } else {
                    // The first matching check names the reason. For example, with the region
                    // allowed, children mode on and a paying member, the result is "青少年模式",
                    // because the member check comes later.
                    val reason = if (!SpManager.getPlayAdStop().isAdPPMiniApp) {
                        "区域屏蔽"
                    } else if (SpManager.isChildrenModeOpen) {
                        "青少年模式"
                    } else if (!SpManager.isAdInitialized) {
                        "初始化失败"
                    } else if (LogicUtil.isTodayShowedAd("native_video_verticalscreen")) {
                        "已展示_竖屏"
                    } else if (LogicUtil.isPPVIPMember()) {
                        "付费会员"
                    } else {
                        "其它原因"
                    }
                    val map = mutableMapOf(Pair("native_video_verticalscreen", reason))
                    UmengEvent.commonStatistics("NONE_AD_REQUEST", map)
                    flagAdLoaded()
                }
            }

            override fun onError(errMsg: String) {
                flagAdLoaded()
            }
        })
    }

    protected var timer: Timer? = null

    /**
     * Fallback that ends the ad side 10000 ms after the request starts. The exposure and
     * all-failed callbacks cancel it.
     */
    private fun startCountDown() {
        Log.e("TogetherAd", "开始计时")
        timer = Timer()
        timer!!.schedule(object : TimerTask() {
            override fun run() {
                // TimerTask runs on the Timer's own thread, so the flag and navigation are moved
                // onto the main thread.
                runOnUiThread {
                    flagAdLoaded()
                    timer = null
                    Log.e("TogetherAd", "结束广告请求展示，开始播放流程")
                }
            }

        }, 1000 * 10)
    }

    /**
     * Holds a snapshot of the views taken before the ad appears; onAdExpose replaces it with only
     * the views the ad added.
     */
    protected var acViewList: List<View>? = null

    /**
     * Set by the SHOW callback; when true, onAdExpose fills the request fields through
     * useCacheStartAdRequest.
     */
    private var useCachedAd: Boolean = false

    /**
     * Can be called repeatedly; after the first call the timer is null and later calls do nothing.
     */
    protected open fun stopCountDown() {
        if (timer != null) {
            timer?.cancel()
            timer = null
            Log.e("TogetherAd", "结束计时")

        }
    }

    /**
     * 竖屏
     */
    protected fun loadAdVertical() {
        // The timer starts before any request, so the ad side ends within ten seconds unless an
        // exposure stops it, after which it ends on close.
        startCountDown()
        // The snapshot is taken before any ad view is added to the hierarchy.
        acViewList = getAllViews(this)
        mVerticalAdId = -1
        mVerticalAdClick = 0
        mVerticalAdSense = 4
        mVerticalAdShow = 0
        mVerticalSourceId = if (LogicUtil.isTryVip()) 13 else 11
        startAdTime = System.currentTimeMillis()
        // Asks the preload holder to show a cached ad for this slot. If the callback reports false
        // or null, a fresh helper is built on mVerticalAdContainer and loaded with the same
        // listener.
        EventBus.getDefault().post(
            QuickAdPreloadEvent(
                "native_video_verticalscreen",
                RalsavoAdEventType.SHOW.type,
                object : ICallBack {
                    override fun dataCallback(isShow: Any?) {
                        if (isShow != null && isShow as Boolean) {
                            Log.i("TogetherAd", "缓存广告展示成功AdActivity")
                            useCachedAd = true
                        } else {
                            useCachedAd = false
                            Log.i("TogetherAd", "缓存广告展示失败AdActivity")
                            val prepareAdConfig =
                                AdConfigUtil.prepareAdConfig("native_video_verticalscreen")
                            adHelper =
                                AdHelperHybridVerticalPreMovie(
                                    mContext,
                                    "native_video_verticalscreen",
                                    findViewById<LinearLayout>(R.id.mVerticalAdContainer),
                                    prepareAdConfig
                                )
                            adHelper?.loadAndShow(listener)
                        }
                    }
                },
                listener
            )
        )

    }

    private var startAdTime: Long = 0

    private var adHelper: AdHelperHybridVerticalPreMovie? = null

    /**
     * Used only for cached ads and mirrors onAdStartRequest plus onAdLoaded. A null or empty
     * source leaves every field unchanged.
     */
    private fun useCacheStartAdRequest(source: String?) {
        if (source.isNullOrEmpty()) {
            return
        }
        mVerticalRequest = true
        // Known provider strings map to fixed ids; any other string gives -1.
        mVerticalAdId = when (source) {
            "topon" -> 13
            "gdt" -> 1
            "csj" -> 9
            "ks" -> 11
            "gm" -> 12
            else -> -1
        }
        mAdId = LogicUtil.getAdId(source, "native_video_verticalscreen")
        mVerticalAdShow = 1
    }

    /**
     * One listener serves both the cached and the freshly loaded path.
     */
    private val listener = object : VerticalPremoveAdListener {

        override fun onAdStartRequest(providerType: String) {
            mVerticalRequest = true
            mVerticalAdId = when (providerType) {
                "topon" -> 13
                "gdt" -> 1
                "csj" -> 9
                "ks" -> 11
                "gm" -> 12
                else -> -1
            }
        }

        override fun onAdLoaded(providerType: String) {
            mAdId = LogicUtil.getAdId(providerType, "native_video_verticalscreen")
            mVerticalAdShow = 1
        }

        override fun onAdExpose(providerType: String) {
            if (useCachedAd) {
                useCacheStartAdRequest(providerType)
            }
            // Set true on exposure and cleared again in onAdClose.
            QuickGlobApplication.getInstance().mIsInterceptHotStartAd = true
            UmengEvent.statisticAdShowTime(
                mContext,
                "native_video_verticalscreen",
                System.currentTimeMillis() - startAdTime
            )
            //停止计时器回调
            stopCountDown()
            //直接修改缓存表状态
            MMKVManager.getInstance().putLong("native_video_verticalscreen", System.currentTimeMillis())
            // Leaves only the views added since the snapshot. For example, 5 views before and 8
            // now leaves 3.
            val adList = getAllViews(this@AdActivity)
            if (ObjectUtils.isNotEmpty(acViewList)) {
                for (view in acViewList as MutableList<View>) {
                    adList.remove(view)
                }
            }
            acViewList = adList
        }

        override fun onAdClicked(providerType: String) {
            mVerticalAdClick = 1
        }

        override fun onAdClose(providerType: String) {
            // Reports, asks the preload holder to reload the slot, then ends the ad side, which
            // navigates if the link is ready.
            QuickGlobApplication.getInstance().mIsInterceptHotStartAd = false
            report()
            EventBus.getDefault().post(
                QuickAdPreloadEvent(
                    "native_video_verticalscreen",
                    RalsavoAdEventType.RELOAD.type,
                    null,
                    null
                )
            )
            flagAdLoaded()
        }

        override fun onAdFailed(providerType: String, failedMsg: String?) {
        }

        override fun onAdFailedAll(failedMsg: String?) {
            // Ends the ad side when every provider has failed, so a failed ad never blocks
            // navigation.
            report()
            stopCountDown()
            //直接恢复播放
            flagAdLoaded()

        }
    }

    /**
     * Guards against repeated calls from the timer, close, failure or skip paths; only the first
     * call counts.
     */
    private fun flagAdLoaded() {
        if (mIsLoadedAd) {
            return
        }
        mIsLoadedAd = true
        gotoPpPage()
    }

    /**
     * Shared gate called from both chains. The history entry is written only when both the play
     * bean and the part exist; the activity then reports and finishes.
     */
    fun gotoPpPage() {
        if (!ObjectUtils.isEmpty(mPpPage) && mIsLoadedAd) {
            LogicUtil.gotoPpPageImpl(mSourceWeight, mPpPage, mAdId)
            mVideoPlayBean?.let { bean ->
                mVideoPart?.let { part ->
                    LogicUtil.addHistoryVideoMiniApp(mContext, bean, part)
                }
            }

            hideLoading()
            report()
            finish()
        }
    }

    object Jump {
        fun action(videoId: String) {
            // Starts this activity from the current top activity with the video id, and disables
            // the transition animation.
            val activity = ActivityUtils.getTopActivity()
            activity.run {
                startActivity(Intent(this, AdActivity::class.java).putExtra("videoId", videoId))
                overridePendingTransition(0, 0)
            }
        }
    }

    override fun getLayoutId() = R.layout.ac_ad

    override fun getStatusBarColor() = Color.TRANSPARENT
}
