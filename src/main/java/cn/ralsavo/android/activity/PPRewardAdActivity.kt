/*
 * Runs a rewarded ad screen that stands between the user and a video's external play page. The
 * intent's video id starts two independent requests. One resolves the video's first part and then
 * that part's play-page link into mPpPage and mVideoPart. The other fetches play details and a
 * source weight, then starts the ad whether it succeeds or fails. The ad is first asked for from a
 * preloaded cache over EventBus and is built fresh only when that reports failure, while a
 * 10-second timer closes the screen if no ad is exposed in time. One RewardListener receives every
 * ad callback, and a verified reward lets closing the ad open the play page.
 */
package cn.ralsavo.android.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import cn.ralsavo.android.R
import cn.ralsavo.android.activity.player.QuickBaseVideoActivity
import cn.ralsavo.android.bean.QuickSourceWeight
import cn.ralsavo.android.bean.QuickVideoPart
import cn.ralsavo.android.bean.QuickVideoPartWrapper
import cn.ralsavo.android.bean.QuickVideoPlayBean
import cn.ralsavo.android.bean.event.QuickAdPreloadEvent
import cn.ralsavo.android.common.Logger
import cn.ralsavo.android.common.LogicUtil
import cn.ralsavo.android.common.ProtocolAddress
import cn.ralsavo.android.common.QuickGlobApplication
import cn.ralsavo.android.common.UmengEvent
import cn.ralsavo.android.download.utils.NetworkUtils
import cn.ralsavo.android.enum_.RalsavoAdEventType
import cn.ralsavo.android.http.Api
import cn.ralsavo.android.listener.ICallBack
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ObjectUtils
import com.welbevia.ads.core.listener.BaseListener
import com.welbevia.ads.core.listener.RewardListener
import com.welbevia.extend.ad.AdConfigUtil
import com.welbevia.extend.ad.premovie.vertical.AdHelperHybridVerticalPreMovie
import com.welbevia.extend.ad.statistics.AdActionType
import com.welbevia.extend.ad.statistics.AdUmengEvent
import java.util.ArrayList
import java.util.Timer
import java.util.TimerTask
import org.greenrobot.eventbus.EventBus

/**
 * Open so subclasses can reuse the flow; it writes vertical-ad counters such as mVerticalAdId and
 * mVerticalAdShow that it inherits from QuickBaseVideoActivity rather than declares.
 */
open class PPRewardAdActivity : QuickBaseVideoActivity() {
    /**
     * Created only when the cached ad could not be shown; stays null otherwise.
     */
    private var adHelper: AdHelperHybridVerticalPreMovie? = null
    private var mAdId: String = ""
    /**
     * Holds a snapshot of the window's views taken before the ad loads, later replaced in
     * onAdExpose by only the views that appeared since.
     */
    protected var acViewList: List<View>? = null

    override fun getLayoutId(): Int {
        return R.layout.ac_ad
    }

    /**
     * Without a videoId extra nothing is requested, so no ad loads and the timer never starts.
     */
    override fun initData(savedInstanceState: Bundle?) {
        val videoId = intent.getStringExtra("videoId")
        if (videoId != null) {
            // Both requests run in parallel and loadVideoDetailInfo starts the ad without waiting
            // for getPpPage, so mPpPage may still be empty when the ad closes.
            getVideoId(videoId)
            loadVideoDetailInfo(videoId)
        }
    }

    override fun onResume() {
        super.onResume()
        // Tells the preloader that this ad slot resumed; paired with the PAUSE post in onPause.
        EventBus.getDefault().post(QuickAdPreloadEvent("native_PP_excitation", RalsavoAdEventType.RESUME.type,null,null));
        //已经播放了广告 已经解锁了播放权限
        if (ObjectUtils.isNotEmpty(mPpPage) && mIsRewardAd && !isFinishing) {
            //activity跳转到App，再返回到那个activity 的时候
            finish()
        }
    }

    override fun onPause() {
        super.onPause()
        EventBus.getDefault().post(QuickAdPreloadEvent("native_PP_excitation", RalsavoAdEventType.PAUSE.type,null,null));
    }

    override fun getStatusBarColor(): Int {
        return 0
    }

    override fun onDestroy() {
        // Cancelled before super so a pending 10-second task does not later show a toast and call
        // finish() on a destroyed screen.
        stopCountDown()
        super.onDestroy()
    }

    // 根据视频 id 获取播放视频和源的id
    private fun getVideoId(videoId: String?) {
        // The loading indicator is hidden by the listener's expose or total-failure callback, not
        // by either request.
        showLoading()
        val url = String.format(
            ProtocolAddress.VIDEO_PART_LIST_TELEPLAY_AB_TEST,
            videoId,
            90,
            1,
            50,
            "0",
            "5"
        )
        Api.getVideoPartWrapper(
            url,
            object : Api.CommonCallback<QuickVideoPartWrapper> {
                override fun onSuccess(videoPartWrapper: QuickVideoPartWrapper) {
                    // Vip parts are added first, then ordinary urls, so index 0 is the first vip
                    // part whenever any exist.
                    val videoPartBeanList: MutableList<QuickVideoPart> = ArrayList()
                    videoPartBeanList.addAll(videoPartWrapper.vips)
                    videoPartBeanList.addAll(videoPartWrapper.urls)
                    //需要获取的视频ID
                    if (ObjectUtils.isNotEmpty(videoPartBeanList)) {
                        val id = videoPartBeanList[0].id
                        // An empty list or a failed request leaves mPpPage empty, which gotoPpPage
                        // later treats as a load failure.
                        getPpPage(id)
                    }
                }

                override fun onError(errMsg: String) {
                }
            })
    }

    // 然后获取 PP 页跳转链接
    private fun getPpPage(videoId: String) {
        val url = String.format(ProtocolAddress.VIDEO_LINK_INFO, videoId)
        Api.getVideoLinkInfo(url, object : Api.CommonCallback<QuickVideoPart> {
            override fun onSuccess(videoPart: QuickVideoPart) {
                // These two fields are what gotoPpPage and onResume check before leaving the
                // screen.
                mPpPage = videoPart.sdkUrl
                mVideoPart = videoPart
            }

            override fun onError(errMsg: String) {
            }
        })
    }

    private var mPpPage = ""
    private var mVideoPart: QuickVideoPart? = null
    private var mSourceWeight: QuickSourceWeight? = null

    //是否已经播放了广告 已经解锁了播放权限
    private var mIsRewardAd = false

    //获取视频的片源类型
    private fun loadVideoDetailInfo(videoId: String) {
        Api.loadVideoDetailInfo(videoId, object : Api.CommonCallback<QuickVideoPlayBean> {
            override fun onSuccess(videoPlayBean: QuickVideoPlayBean?) {
                // Only the first source weight is kept; a null bean or an empty list leaves
                // mSourceWeight null.
                if (ObjectUtils.isNotEmpty(videoPlayBean?.sourceWeights)) {
                    mSourceWeight = videoPlayBean!!.sourceWeights[0]
                }
                mVideoPlayBean = videoPlayBean
                loadAdVertical()
            }

            override fun onError(errMsg: String) {
                // The ad starts on error too, so a failed detail request only loses the source
                // weight and the history entry.
                loadAdVertical()
            }
        })
    }

    /**
     * Non-null only while the countdown is pending; both the task and stopCountDown set it back to
     * null.
     */
    protected var timer: Timer? = null
    private fun startCountDown() {
        Logger.dd("TogetherAd", "开始计时")
        timer = Timer()
        // Fires once after 10000 ms unless onAdExpose, onAdFailedAll or onDestroy cancels it
        // first.
        timer?.schedule(object : TimerTask() {
            override fun run() {
                timer = null
                Logger.dd("TogetherAd", "结束广告请求展示，开始播放流程")
                showToastLong(
                    if (NetworkUtils.isNetworkAvailable(mContext)) "免费体验太火热，请稍后再试" else "网络异常！"
                )
                // 结束激励视频(先去看广告界面) 因为10s没有拉取广告成功
                finish()
            }
        }, 10000)
    }

    protected open fun stopCountDown() {
        // Guarded so repeated calls, for example from onAdExpose and then onDestroy, cancel and
        // log only once.
        if (timer != null) {
            timer!!.cancel()
            timer = null
            Logger.dd("TogetherAd", "结束计时")
        }
    }

    /**
     * Set when the ad is requested; onAdExpose reports the elapsed milliseconds, so an ad exposed
     * 1500 ms later reports 1500.
     */
    private var startAdTime = 0L
    protected fun loadAdVertical() {
        // Started before either the cached or the fresh ad is tried, so both paths share the
        // 10-second limit.
        startCountDown()
        // Snapshot taken before any ad view is attached; onAdExpose compares against it to find
        // the views the ad added.
        acViewList = getAllViews(this)
        mVerticalAdId = -1
        mVerticalAdClick = 0
        mVerticalAdSense = 4
        mVerticalAdShow = 0
        // The source id is 13 when LogicUtil.isTryVip() is true and 11 otherwise.
        mVerticalSourceId = if (LogicUtil.isTryVip()) 13 else 11

        startAdTime = System.currentTimeMillis()
        // Asks the preloader to show its cached ad with this screen's listener; the callback
        // answers whether that worked.
        EventBus.getDefault().post(QuickAdPreloadEvent("native_PP_excitation", RalsavoAdEventType.SHOW.type,
            object : ICallBack {
                override fun dataCallback(result: Any?) {
                    // A null or false answer means no cached ad was shown, so a fresh helper is
                    // built into mVerticalAdContainer and loaded.
                    if (result == null || !(result as Boolean)) {
                        useCachedAd = false
                        Logger.dd("TogetherAd", "缓存广告展示失败PPrewardActivity");
                        val adHelperMap = AdConfigUtil.prepareAdConfig(
                            "native_PP_excitation",
                        )
                        adHelper = AdHelperHybridVerticalPreMovie(
                            mContext as Activity,
                            "native_PP_excitation",
                            findViewById<LinearLayout>(R.id.mVerticalAdContainer),
                            adHelperMap
                        )
                        UmengEvent.adNeeds("native_PP_excitation")
                        adHelper?.loadAndShow(ppRewardListner as BaseListener)
                    } else {
                        // Marks that the request and load statistics were skipped, so onAdExpose
                        // reports them later.
                        useCachedAd = true
                        Logger.dd("TogetherAd", "缓存广告展示成功PPrewardActivity");
                    }
                }
            },
            ppRewardListner as BaseListener
        ))
    }

    /**
     * Read by onAdExpose and onAdClicked to add the statistics that the fresh-load path reports
     * through its own callbacks.
     */
    private var useCachedAd: Boolean = false;

    //展示缓存广告时补报请求和加载统计
    private fun useCacheStartAdRequest(mProviderType: String?) {
        // An empty or null provider type reports nothing.
        if (mProviderType.isNullOrEmpty()) return

        LogicUtil.log2File(
            "\n\n" + "onAdStartRequest: " + LogicUtil.getFormatTime(
                "yyyy-MM-dd HH:mm:ss"
            )
        )
        mVerticalRequest = true
        UmengEvent.ad_event(
            mContext,
            "AD_POLY_REQUEST",
            mProviderType,
            "PP_去看广告_激励视频"
        )
        UmengEvent.adRequest(mProviderType, "native_PP_excitation", "native")
        // Maps the provider to an id, so "ks" gives 11; unknown names give -1 here, whereas
        // onAdStartRequest keeps the previous value.
        when (mProviderType) {
            "gdt" -> mVerticalAdId = 1
            "csj" -> mVerticalAdId = 9
            "ks" -> mVerticalAdId = 11
            "gm" -> mVerticalAdId = 12
            "topon" -> mVerticalAdId = 13
            else -> mVerticalAdId = -1
        }
        // Reported as loaded at the moment of exposure, since a cached ad is already loaded when
        // it shows.
        mVerticalAdShow = 1
        UmengEvent.ad_event(
            mContext,
            "AD_POLY_SHOW",
            mProviderType,
            "PP_去看广告_激励视频"
        )
        UmengEvent.adLoaded(mProviderType, "native_PP_excitation", "native")
        //友盟统计站位上报
        AdUmengEvent.adPositionAction("native_PP_excitation", AdActionType.Request)
        AdUmengEvent.adPositionAction("native_PP_excitation", AdActionType.Loaded)
    }

    /**
     * The same listener serves both the cached ad and the freshly loaded one.
     */
    private val ppRewardListner: RewardListener = object : RewardListener {

        override fun onAdShow(providerType: String) {
            super.onAdShow(providerType)
        }

        override fun onAdVideoCached(providerType: String) {
            super.onAdVideoCached(providerType)
        }

        override fun onAdVideoComplete(providerType: String) {
            super.onAdVideoComplete(providerType)
        }

        override fun onAdClose(providerType: String) {
            LogicUtil.log2File(
                "\n" + "onAdClose       : " + LogicUtil.getFormatTime(
                    "yyyy-MM-dd HH:mm:ss"
                )
            )
            // Asks the preloader to fetch a new ad for the next time this slot is used.
            EventBus.getDefault().post(QuickAdPreloadEvent("native_PP_excitation", RalsavoAdEventType.RELOAD.type, null, null));
            // Cleared here after onAdExpose set it, bracketing the time the ad is on screen.
            QuickGlobApplication.getInstance().mIsInterceptHotStartAd = false
            gotoPpPage()
        }

        override fun onAdExpose(providerType: String) {
            // A cached ad never triggered onAdStartRequest or onAdLoaded, so its request, load and
            // show are reported here at exposure.
            if (useCachedAd) {
                useCacheStartAdRequest(providerType);
                AdUmengEvent.adPositionAction("native_PP_excitation", AdActionType.Show)
            }
            LogicUtil.log2File(
                "\n" + "onAdExpose      : " + LogicUtil.getFormatTime(
                    "yyyy-MM-dd HH:mm:ss"
                )
            )
            QuickGlobApplication.getInstance().mIsInterceptHotStartAd = true
            //友盟 广告加载完成展示
            UmengEvent.statisticAdShowTime(
                mContext,
                "native_PP_excitation",
                System.currentTimeMillis() - startAdTime
            )
            //关闭计时
            stopCountDown()
            hideLoading()
            // Current views minus the pre-load snapshot leaves the views the ad added; 12 views
            // now against 10 before leaves the 2 new ones.
            val acViewList1 = getAllViews(this@PPRewardAdActivity)
            if (ObjectUtils.isNotEmpty(acViewList)) {
                for (view in acViewList!!) {
                    acViewList1.remove(view)
                }
            }
            acViewList = acViewList1
            UmengEvent.adExposed(providerType, "native_PP_excitation", "native")
        }

        override fun onAdClicked(providerType: String) {
            mVerticalAdClick = 1

            UmengEvent.ad_event(
                mContext,
                "AD_POLY_CLICK",
                providerType,
                "PP_去看广告_激励视频"
            )
            UmengEvent.adClicks(providerType, "native_PP_excitation", "native")
            // Only the cached path adds a position-level click event here.
            if (useCachedAd) {
                AdUmengEvent.adPositionAction("native_PP_excitation", AdActionType.Click)
            }
        }

        override fun onAdLoaded(providerType: String) {
            mVerticalAdShow = 1
            UmengEvent.ad_event(
                mContext,
                "AD_POLY_SHOW",
                providerType,
                "PP_去看广告_激励视频"
            )
            UmengEvent.adLoaded(providerType, "native_PP_excitation", "native")
        }

        override fun onAdStartRequest(providerType: String) {
            LogicUtil.log2File(
                "\n\n" + "onAdStartRequest: " + LogicUtil.getFormatTime(
                    "yyyy-MM-dd HH:mm:ss"
                )
            )
            mVerticalRequest = true
            UmengEvent.ad_event(
                mContext,
                "AD_POLY_REQUEST",
                providerType,
                "PP_去看广告_激励视频"
            )

            UmengEvent.adRequest(providerType, "native_PP_excitation", "native")
            // There is no else branch, so an unknown provider keeps the -1 set in loadAdVertical.
            when (providerType) {
                "gdt" -> mVerticalAdId = 1
                "csj" -> mVerticalAdId = 9
                "ks" -> mVerticalAdId = 11
                "gm" -> mVerticalAdId = 12
                "topon" -> mVerticalAdId = 13
            }
        }

        override fun onAdFailedAll(failedMsg: String?) {
            // Runs when every provider failed; the screen closes at once with a network-dependent
            // toast instead of waiting for the timer.
            AdUmengEvent.adPositionAction("native_PP_excitation", AdActionType.Fail, failedMsg)
            LogicUtil.log2File(
                "\n" + "onAdFailedAll   : " + LogicUtil.getFormatTime(
                    "yyyy-MM-dd HH:mm:ss"
                )
            )
            hideLoading()
            showToastLong(
                if (NetworkUtils.isNetworkAvailable(mContext)) "免费体验太火热，请稍后再试" else "网络异常！"
            )
            //关闭计时
            stopCountDown()
            finish()
        }

        override fun onAdFailed(providerType: String, failedMsg: String?) {
            UmengEvent.ad_event(
                mContext,
                "POLY_AD_FAIL",
                providerType,
                "PP_去看广告_激励视频_$failedMsg"
            )
            UmengEvent.adFailed(providerType, "native_PP_excitation", "native", failedMsg)
        }

        // This is the only callback that sets mIsRewardAd, which gotoPpPage and onResume both
        // require.
        override fun onAdRewardVerify(providerType: String) {
            LogicUtil.log2File(
                "\n" + "onAdRewardVerify: " + LogicUtil.getFormatTime(
                    "yyyy-MM-dd HH:mm:ss"
                )
            )
            //看完广告解锁了
            mIsRewardAd = true
            super.onAdRewardVerify(providerType)
        }
    }

    /**
     * Opens the play page only when mPpPage is loaded and the reward was verified; closing the ad
     * before the reward leaves mIsRewardAd false, so the screen simply finishes.
     */
    fun gotoPpPage() {
        if (ObjectUtils.isEmpty(mPpPage)) {
            showToastShort("播放数据加载失败")
        } else {
            if (mIsRewardAd) {
                LogicUtil.gotoPpPageImpl(mSourceWeight, mPpPage, mAdId)
                // The history entry is added only when both the detail request and the link
                // request succeeded.
                if (mVideoPlayBean != null && mVideoPart != null) {
                    LogicUtil.addHistoryVideoMiniApp(mContext, mVideoPlayBean!!, mVideoPart)
                }
                report()
            }
        }
        // Runs in every branch, including after the failure toast.
        finish()
    }

    /**
     * Starts this screen from whatever activity is on top, with no transition animation, and does
     * nothing when no activity is on top.
     */
    object Jump {
        fun action(videoId: String) {
            val activity = ActivityUtils.getTopActivity()
            if (activity != null) {
                activity.startActivity(
                    Intent(activity, PPRewardAdActivity::class.java).putExtra("videoId", videoId)
                )
                activity.overridePendingTransition(0, 0)
            }
        }
    }

}
