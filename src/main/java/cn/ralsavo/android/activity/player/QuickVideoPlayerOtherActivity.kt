/*
 * Drives a video detail page: it loads the video record, picks and ranks its playback sources,
 * pages in episode lists, resolves each episode's play link, and runs an ad chain before playback
 * starts. The usual path is loadVideoDetailInfo, then handleVideoInfo, then processSourceList,
 * updateSourceWeight and updateVideoPartData, then loadEpisod, loadVideoPartInfo and parseVideo.
 * After that comes loadVideoAd, which runs the vertical reward ad or the native pre-roll, then
 * onTiePianAdFinish, enterPlayMode and finally showPlayVideo, which plays in the own player or
 * shows the web cover. State is shared through inherited fields (current source, part list,
 * current part, episode number) and through mReceiverGroup.groupValue keys that player covers
 * read. A 10-second Timer caps the ad phase so playback still starts if no ad callback arrives.
 * Subclasses supply playHtml and switchSource and may override processSourceList and
 * processSourceSequence.
 */
package cn.ralsavo.android.activity.player

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import butterknife.BindView
import cn.ralsavo.android.R
import cn.ralsavo.android.adapter.PlatformAdapter
import cn.ralsavo.android.adapter.QuickEpisodeListProviderMultiAdapter
import cn.ralsavo.android.adapter.QuickTitbitListAdapter
import cn.ralsavo.android.adapter.QuickTrailerListAdapter
import cn.ralsavo.android.adapter.QuickVideoListClassifyAdapter
import cn.ralsavo.android.bean.QuickVideoPlayBean
import cn.ralsavo.android.bean.event.QuickAdPreloadEvent
import cn.ralsavo.android.common.boot.BootOpt
import cn.ralsavo.android.common.Logger
import cn.ralsavo.android.common.LogicUtil
import cn.ralsavo.android.common.QuickGlobApplication
import cn.ralsavo.android.common.UmengEvent
import cn.ralsavo.android.enum_.RalsavoAdEventType
import cn.ralsavo.android.manager.MMKVManager
import cn.ralsavo.android.widget.QuickEmptyView

import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.ToastUtils
import com.welbevia.ads.core.helper.AdHelperNativePro
import com.welbevia.ads.core.listener.RewardListener
import com.welbevia.extend.ad.AdConfigUtil
import com.welbevia.extend.ad.native_.premovie.NativeTemplatePreMovie
import com.welbevia.extend.ad.premovie.vertical.AdHelperHybridVerticalPreMovie
import com.welbevia.extend.ad.statistics.AdActionType
import com.welbevia.extend.ad.statistics.AdUmengEvent
import java.util.LinkedHashMap
import java.util.Timer

import org.greenrobot.eventbus.EventBus
import android.animation.ObjectAnimator
import android.util.Log
import android.view.Gravity
import cn.ralsavo.android.activity.pay.BuyMemberActivity
import cn.ralsavo.android.bean.AdsResult
import cn.ralsavo.android.bean.QuickSourceWeight
import cn.ralsavo.android.bean.QuickTrailer
import cn.ralsavo.android.bean.QuickVideoHistory
import cn.ralsavo.android.bean.QuickVideoMultiBean
import cn.ralsavo.android.bean.QuickVideoPart
import cn.ralsavo.android.bean.QuickVideoPartWrapper
import cn.ralsavo.android.common.CollectionUtils
import cn.ralsavo.android.common.CommonUtil
import cn.ralsavo.android.common.Constant
import cn.ralsavo.android.common.DimenConstant
import cn.ralsavo.android.common.GlideUtil
import cn.ralsavo.android.common.JU
import cn.ralsavo.android.common.Kits
import cn.ralsavo.android.common.LogsEnterReportUtils
import cn.ralsavo.android.common.ProtocolAddress
import cn.ralsavo.android.common.Util
import cn.ralsavo.android.common.VideoPlayStop
import cn.ralsavo.android.common.VideoUtils
import cn.ralsavo.android.cover.RalsavoVideoErrorCover
import cn.ralsavo.android.cover.RalsavoVideoLoadingCover
import cn.ralsavo.android.cover.VideoWebCover
import cn.ralsavo.android.database.VideoFavorService
import cn.ralsavo.android.database.VideoRecentService
import cn.ralsavo.android.happy.ResourceUtils
import cn.ralsavo.android.http.Api
import cn.ralsavo.android.http.BaseObserver
import cn.ralsavo.android.manager.SpManager
import cn.ralsavo.android.manager.WrapContentLinearLayoutManager
import cn.ralsavo.android.parser.VideoParser
import cn.ralsavo.android.pop.ChangeSourceTip
import cn.ralsavo.android.util.changeVisible
import cn.ralsavo.android.util.gone
import cn.ralsavo.android.util.setVisible
import cn.ralsavo.android.util.visible
import cn.ralsavo.android.widget.QuickOnRcvScrollListener
import cn.ralsavo.android.widget.recycler.QuickPlayerEpisodeItemDecoration
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.ObjectUtils
import com.blankj.utilcode.util.SpanUtils
import com.google.gson.internal.LinkedTreeMap
import com.kk.taurus.playerbase.receiver.IReceiver
import com.kk.taurus.playerbase.widget.BaseVideoView
import com.welbevia.ads.core.listener.BaseListener
import com.welbevia.ads.core.listener.NativeListener
import com.welbevia.ads.core.listener.NativeViewListener
import com.welbevia.ads.gromore.provider.GroMoreProvider
import com.welbevia.ads.gromore.util.UIUtils
import com.welbevia.extend.ad.native_.inter.NativeTemplateInter
import com.welbevia.extend.ad.native_.mid.NativeTemplateMid
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.TimerTask
import okhttp3.ResponseBody
import org.json.JSONObject

/**
 * 剧集详情页播放器页面
 */
abstract class QuickVideoPlayerOtherActivity : QuickSelfPlayActivity() {
    /**
     * Label strings passed as the entry point when the member purchase action is opened;
     * processProductRegion passes gFromPlayDetail.
     */
    companion object {
        // 影视详情页入口
        val gFromPlayDetail: String = "影视详情页入口"

        // 影视详情页弹窗
        val gFromPlayDetailPop: String = "影视详情页弹窗"
    }

    /**
     * Transparent tap area over the product poster. processProductRegion sets its margins from the
     * "clickRegion" config and its click opens the member purchase action.
     */
    protected lateinit var mViewClickRegion: View

    protected lateinit var mConstraintVideoDownload: View

    protected lateinit var mCtVideoFavor: View

    /**
     * Its selected state mirrors the favourite record in VideoFavorService; handleVideoInfo
     * refreshes it on every call, even when the video record is null.
     */
    protected lateinit var mIvVideoFavor: AppCompatImageView

    protected lateinit var mIvVideoDownload: AppCompatImageView

    protected lateinit var mPlayerBottomMenu: ConstraintLayout

    /**
     * The source icon and name views below are filled by updateSourceWeight from
     * mCurrentSourceWeight.
     */
    protected lateinit var mIvVideoSource: AppCompatImageView

    protected lateinit var mTvVideoSourceName: AppCompatTextView

    protected lateinit var mVipSourceImageView: AppCompatImageView

    /**
     * Episode list. updateVideoPartData removes only decoration index 0 before adding a new one,
     * so it expects at most one decoration at a time.
     */
    lateinit var mRecyclerViewVideoEpisode: RecyclerView

    lateinit var mConstraintEpisode: ConstraintLayout

    /**
     * Trailer section. updateVideoPartData hides it on every call, so only the trailer adapter set
     * up for categories 7 and 26 gives it content.
     */
    lateinit var mConstraintTrailer: ConstraintLayout

    protected lateinit var mVideoTrailerLayoutManager: LinearLayoutManager

    /**
     * Created only when a source in category 7 or 26 has trailers. The episode click handler
     * checks isInitialized before touching it, and the empty-first-page fallback in
     * loadOtherEpisod uses it inside a try.
     */
    lateinit var mTrailerAdapter: QuickTrailerListAdapter

    lateinit var mRecyclerViewVideoTrailer: RecyclerView

    lateinit var mConstraintTitbit: ConstraintLayout

    protected lateinit var mRecyclerViewVideoTitbit: RecyclerView

    lateinit var mQuickTitbitListAdapter: QuickTitbitListAdapter

    protected lateinit var mVideoTitbitLayoutManager: LinearLayoutManager

    /**
     * Holds the detail-page mid ad; loadVideoMidAd shows it when an ad loads and hides it when ads
     * are off or all providers fail.
     */
    lateinit var mNativeAdContainer: FrameLayout

    /**
     * Recreated by each updateVideoPartData call. The code passes 4399 for circle-episode videos
     * and for category 3 with feature or VIP parts, and 4398 otherwise. Its data list becomes
     * mVideoPartList after each page load.
     */
    lateinit var mVideoQuickEpisodeAdapter: QuickEpisodeListProviderMultiAdapter

    protected lateinit var mVideoEpisodeLayoutManager: LinearLayoutManager

    /**
     * Source badge row; updateSourceWeight hides it when there is no current source, and
     * handleVideoInfo hides it when the source list is empty.
     */
    protected lateinit var mSourcWeightConstraint: ConstraintLayout

    protected lateinit var mRcySource: RecyclerView

    /**
     * Created on the first processSourceList call that has sources; later calls only replace its
     * list with setList.
     */
    private var sourceWeightAdapter: PlatformAdapter? = null

    @BindView(R.id.mRecyclerViewVideoRecommend)
    lateinit var mRecyclerViewVideoRecommend: RecyclerView

    /**
     * Recommendation list with a load-more module. requestAd replaces its data when mRecommendPage
     * is 1 and appends on later pages.
     */
    protected lateinit var mRecommendListAdapter: QuickVideoListClassifyAdapter

    /**
     * Recommendation page number. loadRecommendVideoList increments it before each request and
     * decrements it on error, so a failed page is asked for again.
     */
    @JvmField protected var mRecommendPage = 0

    protected lateinit var mVipPriceTextView: AppCompatTextView

    protected lateinit var mVipDescTextView: AppCompatTextView

    protected lateinit var mVipProductIv: ImageView

    protected lateinit var mVideoInfomation: ConstraintLayout

    protected lateinit var mTvVideoTitle: AppCompatTextView

    protected lateinit var mTvBrief: AppCompatTextView

    protected lateinit var mIvVideoTrailer: AppCompatImageView

    protected lateinit var mTvVideoType: AppCompatTextView

    protected lateinit var mConstraintRecommend: ConstraintLayout

    protected lateinit var mTvVideoNewEpisode: AppCompatTextView

    @BindView(R.id.tv_toast)
    lateinit var mTvToast: TextView

    // -----片源结束界面----------
    @BindView(R.id.mIvAdFinish)
    lateinit var mIvAdFinish: AppCompatImageView

    @BindView(R.id.mIvTiepianFinish)
    lateinit var mIvTiepianFinish: AppCompatImageView

    /**
     * Full-page error view. The detail load shows it only after the retry also fails, and hides it
     * on any success.
     */
    @BindView(R.id.mVideoPlayEmptyView)
    lateinit var mVideoPlayEmptyView: QuickEmptyView

    /**
     * Sliding highlight image over the product poster. Its tag holds the most recently scheduled
     * animation Runnable so onDestroy can cancel it.
     */
    protected lateinit var mIvMallSlide: ImageView

    /**
     * Template of the pre-roll ad now on screen. It is cancelled before a new pre-roll replaces
     * it, so a stale close callback cannot end the new ad.
     */
    private var mNativeTemplate: NativeTemplatePreMovie? = null

    /**
     * Ad-phase timeout started by startCountDown. When it fires, onTiePianAdFinish(false) runs so
     * playback goes on without an ad.
     */
    private var timer: Timer? = null

    /**
     * Ad id of whichever ad slot loaded last; each slot's onAdLoaded overwrites it.
     */
    @JvmField protected var mAdId: String = ""

    //----------end------------
    /**
     * init ad
     */
    // 详情页推荐
    private val adHelperDetailRecommend by lazy {
        // Lazily built from the "native_video_detail_recommend" slot config. Like the other lazy
        // helpers it casts mContext to Activity, so it needs a live activity context when first
        // touched.
        val preparedIdMap: LinkedHashMap<String, Int> =
            AdConfigUtil.prepareAdConfig("native_video_detail_recommend")
        AdHelperNativePro(mContext as Activity, "native_video_detail_recommend", preparedIdMap, 3)
    }

    /**
     * List position where handleDataAndAd inserts the next recommendation ad. It starts at 2 and
     * moves by 10 after each inserted ad, counted against locationPointer.
     */
    @JvmField protected var mCurrentAdLocation: Int = 2

    // 播前_中贴
    private val adHelperPreMoiveMiddle by lazy {
        val preparedIdMap: LinkedHashMap<String, Int> =
            AdConfigUtil.prepareAdConfig("native_pre_roll_middle")
        AdHelperNativePro(mContext as Activity, "native_pre_roll_middle", preparedIdMap, 1)
    }

    // 播前广告：竖版
    private val adHelperPreMovieVertical by lazy {
        // Needs R.id.fl_ad_vertical_container in the layout at first access. onResume touches this
        // helper, so the content view must be set before the first resume.
        val preparedIdMap: LinkedHashMap<String, Int> =
            AdConfigUtil.prepareAdConfig("native_video_verticalscreen")
        AdHelperHybridVerticalPreMovie(
            mContext as Activity,
            "native_video_verticalscreen",
            findViewById<FrameLayout>(
                R.id.fl_ad_vertical_container
            ) as ViewGroup, preparedIdMap
        )
    }

    /**
     * Reward flag for the vertical ad: cleared on load, set by onAdRewardVerify, and checked at
     * close to show the failure toast.
     */
    private var mIsReward = false

    /**
     * Count of vertical-ad rewards left. onAdRewardVerify decrements it, loadAdVertical asks for a
     * fresh ad instead of the cached one at 0 or at 10000 and above, and part switches set
     * mShowSwitchPart only when it is 0.
     */
    @JvmField protected var mRewardTimes = 0

    /**
     * Callbacks of the vertical pre-roll reward ad. The same listener serves a fresh load in
     * adHelperPreMovieVertical and a cached ad shown through the preload event.
     */
    private val rewardListener = object : RewardListener {
        // A fresh ad arrived: the timeout stops, the status bar is hidden for the full-screen ad,
        // and mVerticalAdShow marks it as shown for the later report.
        override fun onAdLoaded(providerType: String) {
            mIsReward = false
            stopCountDown()
            mAdId = LogicUtil.getAdId(providerType, "native_video_verticalscreen").toString()
            findViewById<View>(R.id.viewStatusBar).visibility = View.GONE
            BarUtils.setStatusBarVisibility(mContext as Activity, false)
            mVerticalAdShow = 1
            showLoadingCover(false)
            UmengEvent.ad_event(
                mContext as Context,
                "AD_POLY_SHOW", providerType,
                "信息流_点播_竖屏_前貼"
            )
        }

        // For a cached ad (useCachedAd), useCacheStartAdRequest does what onAdStartRequest and
        // onAdLoaded do for a fresh load, and the Show action is logged here.
        override fun onAdExpose(providerType: String) {
            // region E_CLICK_日志上报: 广告创意展示
            if (useCachedAd) {
                stopCountDown()
                useCacheStartAdRequest(providerType)

                AdUmengEvent.adPositionAction(
                    "native_video_verticalscreen",
                    AdActionType.Show,
                    ""
                )
            }
            // endregion E_CLICK_日志上报: 广告创意展示

            Logger.dd("TogetherAd", "播放前视频爆光")
            // Stays true while this ad is on screen and is cleared again in onAdClose.
            QuickGlobApplication.getInstance().mIsInterceptHotStartAd = true
            // 全局弹窗监控
            MMKVManager.getInstance().putLong("all_pop_ad", System.currentTimeMillis())
            MMKVManager.getInstance()
                .putLong("native_video_verticalscreen", System.currentTimeMillis())
            // Only source id 90 gets this extra exposure event; onAdFailed applies the same check.
            if (90 == mCurrentSourceWeight.id) {
                UmengEvent.ppBeforeDetailsAds(
                    "广告展示",
                    providerType,
                    "native_video_verticalscreen"
                )
            }

            // Time from startAdTime, set in loadAdVertical, to exposure. A cached ad is measured
            // the same way.
            UmengEvent.statisticAdShowTime(
                mContext as Context,
                "native_video_verticalscreen",
                System.currentTimeMillis() - startAdTime
            )
        }

        // Closing the vertical ad does not start playback directly. onLoadAdVerticalClose clears
        // the container and runs loadAdTiePian, so the native pre-roll gets its turn first.
        override fun onAdClose(providerType: String) {
            onLoadAdVerticalClose(isShowError)
            QuickGlobApplication.getInstance().mIsInterceptHotStartAd = false

            // Asks the preload cache to load a new vertical ad so the next play can use a cached
            // one.
            EventBus.getDefault().post(
                QuickAdPreloadEvent(
                    "native_video_verticalscreen",
                    RalsavoAdEventType.RELOAD.type, null, null
                )
            )
            if (!mIsReward) {
                ToastUtils.showShort("奖励领取失败！")
            }
        }

        // When every provider fails, the timeout stops and the chain falls through to the native
        // pre-roll.
        override fun onAdFailedAll(failedMsg: String?) {
            // region E_CLICK_日志上报: 广告播放失败
            AdUmengEvent.adPositionAction(
                "native_video_verticalscreen",
                AdActionType.Fail,
                failedMsg
            )

            // endregion E_CLICK_日志上报: 广告播放失败
            stopCountDown()
            loadAdTiePian()
        }

        override fun onAdClicked(providerType: String) {
            // Click flag picked up by the ad report sent later.
            mVerticalAdClick = 1
            UmengEvent.ad_event(
                mContext as Context,
                "AD_POLY_CLICK", providerType,
                "信息流_点播_竖屏_前貼"
            )

            // region E_CLICK_日志上报: 广告创意点击
            if (useCachedAd) {
                AdUmengEvent.adPositionAction(
                    "native_video_verticalscreen",
                    AdActionType.Click,
                    ""
                )
            }
            // endregion E_CLICK_日志上报: 广告创意点击

        }

        override fun onAdVideoComplete(providerType: String) {

        }

        override fun onAdVideoCached(providerType: String) {

        }

        // Reward granted: the close handler will skip the failure toast, and one reward is used
        // up.
        override fun onAdRewardVerify(providerType: String) {
            mIsReward = true
            mRewardTimes--
        }

        // Marks that a request went out and maps the provider key to the numeric ad id used in
        // reports. Any other provider maps to -1. useCacheStartAdRequest and loadAdTiePian use the
        // same table.
        override fun onAdStartRequest(providerType: String) {
            mVerticalRequest = true
            UmengEvent.ad_event(
                mContext as Context, "AD_POLY_REQUEST",
                providerType,
                "信息流_点播_竖屏_前貼"
            )

            mVerticalAdId = when (providerType) {
                "gdt" -> {
                    1
                }
                "csj" -> {
                    9
                }
                "ks" -> {
                    11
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
        }

        // One provider failed. The chain keeps trying others, and only onAdFailedAll moves on to
        // the pre-roll.
        override fun onAdFailed(providerType: String, failedMsg: String?) {
            UmengEvent.ad_event(
                mContext as Context, "POLY_AD_FAIL",
                providerType, "信息流_点播_竖屏_前貼_$failedMsg"
            )
            if (90 == mCurrentSourceWeight.id) {
                UmengEvent.ppBeforeDetailsAds(
                    "无广告",
                    providerType,
                    "native_video_verticalscreen"
                )
            }
        }

        override fun onAdShow(providerType: String) {

        }

    }

    //-----end-------
    private val adHelperPreMovie by lazy {
        // Native pre-roll helper used by loadAdTiePian.
        val preparedIdMap: LinkedHashMap<String, Int> =
            AdConfigUtil.prepareAdConfig("native_pre-roll")
        AdHelperNativePro(mContext as Activity, "native_pre-roll", preparedIdMap, 1)
    }

    /**
     * Native interstitial helper used by showInterstitialAds.
     */
    private val adHelperInter by lazy {
        val preparedIdMap: LinkedHashMap<String, Int> =
            AdConfigUtil.prepareAdConfig("interstitial")
        AdHelperNativePro(mContext as Activity, "interstitial", preparedIdMap, 1)
    }

    /**
     * Mid-page native ad helper used by loadVideoMidAd.
     */
    private val adHelperDetailMid by lazy {
        val preparedIdMap: LinkedHashMap<String, Int> =
            AdConfigUtil.prepareAdConfig("native_video_detail")
        AdHelperNativePro(mContext as Activity, "native_video_detail", preparedIdMap, 1)
    }

    /**
     * Given a new, detached LinearLayout as its container rather than a view from the layout; it
     * is used only through loadInterstitialAd.
     */
    private val adHelperNewInterstitial by lazy {
        val preparedIdMap: LinkedHashMap<String, Int> =
            AdConfigUtil.prepareAdConfig("home_interstitial")
        AdHelperHybridVerticalPreMovie(
            mContext as Activity,
            "home_interstitial",
            LinearLayout(mContext as Context),
            preparedIdMap
        )
    }

    private val interListener: InterListener = InterListener()

    /**
     * Allows one automatic retry of the detail load. The first failure sets it and calls
     * loadVideoDetailInfo again; a failure with it already set shows the error layout.
     */
    private var repeated = false

    /**
     * Running count of rows emitted by handleDataAndAd, ads included. It persists across pages so
     * ad spacing carries on from page to page.
     */
    @JvmField protected var locationPointer = 0

    /**
     * Index of the next ad in the loaded ad list; handleDataAndAd wraps it to 0 once it passes the
     * last ad.
     */
    @JvmField protected var mAdIndex = 0

    /**
     * Set from mRewardTimes == 0 on automatic and positional part switches; cleared when the user
     * taps an episode.
     */
    @JvmField protected var mShowSwitchPart = false

    @JvmField protected var mHistorySourceId = 0

    @JvmField protected var isPlayerPaused = false

    /**
     * Reset to 0 whenever loadVideoPartInfo starts a new link request.
     */
    @JvmField protected var reloadPartInfoTimes = 0

    /**
     * Count of part switches in this activity, also stored under "switch_times" in MMKV on each
     * switch.
     */
    protected var partSwtichTimes = 0

    @JvmField protected var isPartChanging = false

    //存储推荐电影
    protected lateinit var mRelativeRecommendList: List<QuickVideoPlayBean>

    /**
     * Start time of the current vertical ad request, used for the exposure-time statistic.
     */
    private var startAdTime: Long = 0

    /**
     * True when the preload cache showed its ad. The vertical ad and loadInterstitialAd both write
     * it, and rewardListener reads it to log cached-ad actions.
     */
    private var useCachedAd = false

    /**
     * One retry for the recommendation request, handled the same way as repeated is for the detail
     * load.
     */
    private var isRcommendRepeated = false

    /**
     * Loads the video record and then runs handleVideoInfo. When the app flags the global source
     * config as stale, the enabled-source list is fetched first and merged into
     * QuickGlobApplication.sourceWeights, and the detail request is chained after it with flatMap.
     * Otherwise Api.loadVideoDetailInfo is called directly. Both paths retry once on failure.
     */
    protected fun loadVideoDetailInfo(videoId: String?) {
        // 获取在线源, 将源包装到全局变量, 加载视频详情
        if (QuickGlobApplication.getInstance().isSourceWeightNeedReLoad) {
            Api.getApiService()
                .getEnabledSourceWeight(ProtocolAddress.ENABLED_SOURCE_LIST)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())

                .flatMap { responseBody: ResponseBody ->

                    val jsonSourceWeight = responseBody.string()

                    // An empty body skips parsing, but the detail request below still runs.
                    if (!CollectionUtils.isEmpty(jsonSourceWeight)) {

                        // 包装源配置到源集合
                        try {

                            val jsonObject = JSONObject(jsonSourceWeight)

                            val jsonArraySource = jsonObject.optJSONArray("play")

                            // optJSONArray gives null when "play" is missing, and isArrayEmpty
                            // covers that case too.
                            if (!CollectionUtils.isArrayEmpty(jsonArraySource)) {
                                for (i in 0 until jsonArraySource.length()) {

                                    val jsonObjectSource = jsonArraySource.optJSONObject(i)

                                    val sourceWeight = QuickSourceWeight()

                                    // With org.json opt* getters, missing keys yield 0 or "", so a
                                    // source with no id is stored under key "0".
                                    sourceWeight.id = jsonObjectSource.optInt("id")
                                    sourceWeight.name = jsonObjectSource.optString("name")
                                    sourceWeight.sequence = jsonObjectSource.optInt("sequence")
                                    sourceWeight.download_order =
                                        jsonObjectSource.optInt("downloadOrder")
                                    sourceWeight.webplay_order =
                                        jsonObjectSource.optInt("webPlayOrder")
                                    sourceWeight.appName = jsonObjectSource.optString("app_name")
                                    sourceWeight.webplay = jsonObjectSource.optInt("webPlay")
                                    sourceWeight.androidWebType =
                                        jsonObjectSource.optInt("androidWebType")
                                    sourceWeight.webtype = jsonObjectSource.optInt("webType")
                                    sourceWeight.image = jsonObjectSource.optString("image")
                                    sourceWeight.hand_play = jsonObjectSource.optInt("handPlay")
                                    sourceWeight.player_type = jsonObjectSource.optInt("playerType")
                                    sourceWeight.half_screen = jsonObjectSource.optInt("halfScreen")

                                    // All three user-agent objects are parsed before any field is
                                    // assigned, so one malformed object leaves all three user
                                    // agents unset for that source. The source itself is still
                                    // stored.
                                    try {
                                        val jsonObjectAndroidH5 =
                                            JSONObject(jsonObjectSource.optString("androidH5"))
                                        val jsonObjectAndroidPad =
                                            JSONObject(jsonObjectSource.optString("androidPad"))
                                        val jsonObjectAndroidPc =
                                            JSONObject(jsonObjectSource.optString("androidPc"))

                                        sourceWeight.androidH5 =
                                            jsonObjectAndroidH5.optString("User-Agent")
                                        sourceWeight.androidPad =
                                            jsonObjectAndroidPad.optString("User-Agent")
                                        sourceWeight.androidPc =
                                            jsonObjectAndroidPc.optString("User-Agent")
                                    } catch (e: Exception) {
                                        e.printStackTrace()
                                    }

                                    val sourceWeights = QuickGlobApplication.getInstance()
                                        .sourceWeights
                                    // Keyed by the id as a string, so a later entry with the same
                                    // id replaces the earlier one, including any entry already in
                                    // the map.
                                    sourceWeights[sourceWeight.id.toString()] = sourceWeight
                                }
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }

                    // 获取视频详情

                    Api.getApiService()
                        .getVideoDetailInfo(
                            String.format(
                                ProtocolAddress.VIDEO_DETAIL,
                                videoId ?: ""
                            )
                        )
                }
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object :
                    BaseObserver<QuickVideoPlayBean?>() {
                    override fun onFailure(e: Throwable, isNetWorkError: Boolean) {
                        if (repeated) {
                            mVideoPlayEmptyView.showErrorLayout(true)
                            val viewById = findViewById<View>(R.id.recycler_view_video_recommend)
                            viewById.gone()
                            handleVideoInfo(null)
                        } else {
                            repeated = true
                            loadVideoDetailInfo(videoId)
                        }
                    }

                    // A null record still hides the error layout, but it skips handleVideoInfo and
                    // hides the recommendation list.
                    override fun onSuccess(videoPlayBean: QuickVideoPlayBean?) {
                        if (null != videoPlayBean) {
                            val list: MutableList<String> = ArrayList()
                            // The cover becomes a one-item imageList. addHistoryVideo later saves
                            // that list as the history thumbnail.
                            list.add(videoPlayBean.image)
                            videoPlayBean.imageList = list
                            // Sources are rebuilt from sourcePeriodInfoV2 for the category, with
                            // web play allowed when webPlay is 1.
                            videoPlayBean.sourceWeights = QuickVideoPlayBean.getSourceWeight(
                                videoPlayBean.categoryId,
                                videoPlayBean.sourcePeriodInfoV2,
                                videoPlayBean.webPlay == 1
                            )
                            mVideoCategoryId = videoPlayBean.categoryId
                            mVideoId = videoPlayBean.id
                            // mVideoPlayBean must be set before processSourceSequence, because
                            // subclasses override that hook and may read it.
                            mVideoPlayBean = videoPlayBean
                            processSourceSequence()
                            handleVideoInfo(videoPlayBean)
                        }
                        mVideoPlayEmptyView.showErrorLayout(false)
                        val viewById = findViewById<View>(R.id.recycler_view_video_recommend)
                        viewById.changeVisible(null != videoPlayBean)
                    }
                })
        } else {
            // The direct path sets the same fields but leaves imageList and sourceWeights as the
            // API returned them.
            Api.loadVideoDetailInfo(videoId, object : Api.CommonCallback<QuickVideoPlayBean?> {
                override fun onSuccess(videoPlayBean: QuickVideoPlayBean?) {
                    if (null != videoPlayBean) {
                        mVideoCategoryId = videoPlayBean.categoryId
                        mVideoId = videoPlayBean.id
                        mVideoPlayBean = videoPlayBean
                        processSourceSequence()
                        handleVideoInfo(videoPlayBean)
                    }
                    mVideoPlayEmptyView.showErrorLayout(false)
                    val viewById = findViewById<View>(R.id.recycler_view_video_recommend)
                    viewById.changeVisible(null != videoPlayBean)
                }

                // Same single-retry rule as onFailure above.
                override fun onError(errMsg: String) {
                    if (repeated) {
                        mVideoPlayEmptyView.showErrorLayout(true)
                        val viewById = findViewById<View>(R.id.recycler_view_video_recommend)
                        viewById.gone()
                        handleVideoInfo(null)
                    } else {
                        repeated = true
                        loadVideoDetailInfo(videoId)
                    }
                }
            })
        }
    }

    /**
     * Filters the sources with QuickSourceWeight.exclude and ranks them. The locally stored
     * "priority_source_seq" order decides first; when checkNetConfigPriority returns null, sources
     * with a non-empty bigVipEntrance come first. With no sources left, the chooser is replaced by
     * the no-platform text.
     */
    protected open fun processSourceList(videoPlayBean: QuickVideoPlayBean) {
        videoPlayBean.sourceWeights = QuickSourceWeight.exclude(videoPlayBean.sourceWeights)
        if (ObjectUtils.isEmpty(videoPlayBean.sourceWeights)) {
            mRcySource.visibility = View.GONE
            val tvNoTranscoding = this.findViewById<TextView>(R.id.tvNoPlatform)
            tvNoTranscoding.visibility = View.VISIBLE
            return
        }
        val mmkVManager = MMKVManager.getInstance()
        // "[]" is the default when nothing is stored, so the priority check gets an empty
        // sequence.
        val priorityResult = mmkVManager!!.getString("priority_source_seq", "[]")
        val sequence = GsonUtils.fromJson(
            priorityResult, Any::class.java
        )
        // Fallback comparator example: o1 has an entrance and o2 does not, giving 0 - 1 = -1, so
        // o1 sorts first. If both or neither have one the result is 0 and sortWith, being stable,
        // keeps their order.
        videoPlayBean.sourceWeights.sortWith { o1: QuickSourceWeight, o2: QuickSourceWeight ->
            QuickVideoPlayBean.checkNetConfigPriority(sequence, o1, o2)?.let { return@sortWith it }
            return@sortWith (if (ObjectUtils.isNotEmpty(
                    GsonUtils.fromJson(
                        o2.bigVipEntrance,
                        Any::class.java
                    )
                )
            ) 1 else 0) - if (ObjectUtils.isNotEmpty(GsonUtils.fromJson(o1.bigVipEntrance, Any::class.java))) 1 else 0
        }
        mRcySource.visibility = View.VISIBLE
        val tvNoTranscoding = this.findViewById<TextView>(R.id.tvNoPlatform)
        tvNoTranscoding.visibility = View.GONE
        // The adapter, layout manager and click listener are set up once. Later calls only swap
        // the list.
        if (null == sourceWeightAdapter) {
            sourceWeightAdapter = PlatformAdapter(videoPlayBean.sourceWeights)
            mRcySource.layoutManager =
                WrapContentLinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
            mRcySource.isNestedScrollingEnabled = false
            mRcySource.adapter = sourceWeightAdapter

            // A tap switches to the tapped source through the subclass's switchSource, with play
            // set to true.
            sourceWeightAdapter?.setOnItemClickListener { _, _, position ->
                val sourceWeight = videoPlayBean.sourceWeights[position]
                switchSource(true, position, sourceWeight)
                UmengEvent.commonStatistics(
                    "shop_goods_details_count_source_click",
                    "sourceclick",
                    sourceWeight.name
                )
            }
        } else {
            sourceWeightAdapter?.setList(videoPlayBean.sourceWeights)
        }
    }

    /**
     * Shows a product poster for the current source when the
     * "MALL_CONFIG_VIDEO_DETAIL_PAGE_POSTER_NEW" config has an entry under the source id and
     * children mode is off. It loads the image with 8-pixel corners, starts the highlight slide,
     * sizes the tap area and reports a show event.
     */
    protected fun processProductRegion() {
        val result = MMKVManager.getInstance()
            .getString("MALL_CONFIG_VIDEO_DETAIL_PAGE_POSTER_NEW", "{}")
        val object1 = GsonUtils.fromJson(
            result, Any::class.java
        )
        val resultMap: LinkedTreeMap<*, *>? = JU.m(
            object1,
            mCurrentSourceWeight.id.toString()
        )
        // ObjectUtils.isEmpty is true for null, so the resultMap!! in the click listener below
        // cannot meet null.
        if (ObjectUtils.isEmpty(resultMap) || SpManager.isChildrenModeOpen()) {
            mVipProductIv.gone()
            return
        }
        mVipProductIv.visible()
        GlideUtil.loadImage4Corner(
            this,
            JU.s(resultMap, "image"),
            mVipProductIv,
            true,
            8
        )
        val ivTranX = mIvMallSlide
        ivTranX.visible()
        // Delayed by one second so the views have been laid out. The highlight then slides from
        // just off the poster's left edge, at -its own width, to the poster width plus its own
        // width.
        ivTranX.postDelayed({
            translationX(
                ivTranX,
                ivTranX,
                -ivTranX.width.toFloat(),
                (mVipProductIv.width + ivTranX.width).toFloat()
            )
        }, 1000)
        // Runs after layout so width and height are measured. clickRegion holds four fractions:
        // left, top, right edge and bottom edge.
        mViewClickRegion.post {
            val clickRegion = LogicUtil.getCommonConfig("clickRegion")
            val split = clickRegion.split(",").toTypedArray()
            // Any count other than four parts leaves the margins unchanged. Example: width 300 and
            // "0.1,0.2,0.9,0.8" give left 30 and right 300 × (1 − 0.9) = 30.
            if (split.size == 4) {
                val width = mViewClickRegion.width
                val height = mViewClickRegion.height
                val layoutParams = mViewClickRegion.layoutParams
                // Margins are only set when the view sits in a ConstraintLayout; other parent
                // types are left alone.
                val constraintParams =
                    if (layoutParams is ConstraintLayout.LayoutParams) layoutParams else null
                constraintParams?.let {
                    it.leftMargin = (width * Util.parserDouble(split[0])).toInt()
                    it.topMargin = (height * Util.parserDouble(split[1])).toInt()
                    it.rightMargin =
                        (width * (1f - Util.parserDouble(split[2]))).toInt()
                    it.bottomMargin =
                        (height * (1f - Util.parserDouble(split[3]))).toInt()
                }
            }
        }
        UmengEvent.commonStatistics(
            "shop_goods_details_promotion_count_show",
            "show",
            JU.s(resultMap, "categName")
        )
        mViewClickRegion.setOnClickListener {
            val obj = BuyMemberActivity.Obj
            obj.action(resultMap!!, gFromPlayDetail)
            UmengEvent.commonStatistics(
                "shop_goods_details_promotion_count_click",
                "click",
                JU.s(resultMap, "categName")
            )
        }
    }

    /**
     * Runs a 2-second translationX animation and schedules the same call again after 2 seconds, so
     * the slide loops back to back with no end of its own. The newest Runnable is kept in the tag
     * so onDestroy can remove the pending one.
     */
    private fun translationX(view: ImageView, ivTranX: ImageView, start: Float, end: Float) {
        val animator = ObjectAnimator.ofFloat(view, "translationX", start, end)
        animator.duration = 2000
        animator.start()
        // 动画结束后循环播放
        val run = Runnable { translationX(view, ivTranX, start, end) }
        ivTranX.tag = run
        ivTranX.postDelayed(run, 2000)
    }

    /**
     * 上报播放
     */
    private fun reportPlay() {
        // Reports one visit for mVideoId; both the result and any failure are ignored.
        Api.getApiService()
            .getStringOfUrl(String.format(ProtocolAddress.VIDEO_VISIT, mVideoId))
            .subscribeOn(Schedulers.io())
            .unsubscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<String?>() {
                override fun onFailure(e: Throwable, isNetWorkError: Boolean) {}

                override fun onSuccess(responseBody: String?) {}
            })
    }

    /**
     * Applies a loaded record to the page, or refreshes only the favourite state when given null.
     * It fills the title and the type line, which joins score, area name, release date and types,
     * skipping missing parts. It then filters the sources, selects the current one and starts the
     * product region, source badge and episode loading. An empty source list is treated as dirty
     * data and stops early.
     */
    protected fun handleVideoInfo(videoPlayBean: QuickVideoPlayBean?) {

        val videoFavor = VideoFavorService.getInstance(mContext).isVideoFavor(mVideoId)
        mIvVideoFavor.isSelected = videoFavor

        // Player covers read "video_favor_state" from the shared group value.
        mReceiverGroup.groupValue.putBoolean("video_favor_state", videoFavor)

        videoPlayBean?.run {

            reportPlay()

            mTvVideoTitle.text = name

            mTvVideoType.text = StringBuilder().apply {
                if (score > 0) {
                    append(score).append(".")
                }
                if (areaId.isNullOrEmpty().not()) {
                    append(CommonUtil.getAreaCN(areaId)).append(" · ")
                }
                if (releaseDate.isNullOrEmpty().not() && releaseDate != "0") {
                    append(releaseDate).append(" · ")
                }
                if (videoTypes.isNullOrEmpty().not()) {
                    append(videoTypes)
                }
            }.toString()

            processSourceList(this)

            // Checked after processSourceList, so a video whose every source is filtered out also
            // counts as dirty.
            val dirtyData = sourceWeights.isNullOrEmpty()
            // 标记脏数据
            dirtyDataDiscovered(dirtyData)

            // Dirty data hides the trailer and source rows, reports the detail count and returns
            // before any episode loading.
            if (dirtyData) {

                mConstraintTrailer.gone()
                mSourcWeightConstraint.gone()
                showLoadingView(false)

                videoDetailCount()
                return
            }

            // Keeps a source index from an earlier load within the new list.
            if (mCurrentSourceIndex >= sourceWeights.size) {
                mCurrentSourceIndex = 0
            }

            // With the analysis flag on, the first source with id 54 that is not already first
            // moves to the front. Example: [A, B, 54, C] becomes [54, A, B, C]. The break right
            // after changing the list ends the for-each loop before its iterator could throw.
            if (MMKVManager.getInstance().getBoolean(Constant.CFG_TRA_PLAY_ANALYSIS)) {
                var i = 0
                for (sourceWeight in sourceWeights) {
                    if (i != 0 && sourceWeight.id == 54) {
                        val qSourceWeight = sourceWeights.removeAt(i)
                        sourceWeights.add(0, qSourceWeight)
                        break
                    }
                    i++
                }
            }

            // Chosen after the move, so the clamped index refers to the reordered list.
            mCurrentSourceWeight = sourceWeights[mCurrentSourceIndex]

            processProductRegion()

            updateSourceWeight()

            updateVideoPartData()

            // The TV-screen button state is turned off for source ids 45 and 39.
            mReceiverGroup.groupValue.putBoolean("key_player_screen_tv_state", !listOf(45, 39).contains(mCurrentSourceWeight?.id))
        }

        // Reached on every non-dirty path; the dirty path hides the loading view itself.
        showLoadingView(false)
    }

    protected fun applyEpisodeVisibility() {
        mConstraintEpisode.visibility = if (LogicUtil.isHideVideoEpisode()) View.GONE else View.VISIBLE
    }

    /**
     * Rebuilds the episode UI for the current source. It swaps the item decoration, picks the page
     * size and adapter type, sets up trailers for categories 7 and 26, restores history, and
     * attaches click and scroll listeners. Then it binds the adapter and loads the first page with
     * play set. Category 3 with feature or VIP parts skips the listeners and history. Categories 7
     * and 26 without feature or VIP parts return before the adapter is bound.
     */
    protected fun updateVideoPartData() {
        // 集合数据，无论如何都需要加载视频分集数据
        showLoadingCover(true)

        if (mRecyclerViewVideoEpisode.itemDecorationCount > 0) {
            mRecyclerViewVideoEpisode.removeItemDecorationAt(0)
        }

        // Circle-episode layouts get wider dp-based spacing; other layouts use the shared linear
        // spacing constant.
        if (QuickVideoPlayBean.isCircleEpisode(mVideoCategoryId)) {
            mRecyclerViewVideoEpisode.addItemDecoration(
                QuickPlayerEpisodeItemDecoration(0, ResourceUtils.dip2px(this, 16), ResourceUtils.dip2px(this, 10), 0, 0)
            )
        } else {
            mRecyclerViewVideoEpisode.addItemDecoration(
                QuickPlayerEpisodeItemDecoration(
                    0,
                    DimenConstant.RECYCLER_ITEM_LINEAR_SPACE,
                    DimenConstant.RECYCLER_ITEM_LINEAR_SPACE,
                    0,
                    0
                )
            )
        }

        mConstraintTrailer.gone()

        // This branch sets no click or scroll listeners, so its episode list cannot be tapped and
        // does not load more pages on scroll.
        if (mVideoCategoryId == 3 && (mCurrentSourceWeight.hasFeautre() || mCurrentSourceWeight.hasVip())) {
            mConstraintTrailer.gone()
            if (LogicUtil.isHideVideoEpisode()) {
                mConstraintEpisode.gone()
            }
            pageSize = 15
            mVideoQuickEpisodeAdapter = QuickEpisodeListProviderMultiAdapter(4399, null, null, null)
        } else {
            applyEpisodeVisibility()
            // Circle episodes load 50 per page. The new-episode text comes from getEpisodText only
            // when the source reports parts.
            if (QuickVideoPlayBean.isCircleEpisode(mVideoCategoryId)) {
                mConstraintTrailer.gone()
                mTvVideoNewEpisode.visibility = View.VISIBLE
                pageSize = 50
                // 播控数据存在
                if (mCurrentSourceWeight.partSize > 0) {
                    mTvVideoNewEpisode.text = getEpisodText(mVideoPartList)
                } else {
                    mTvVideoNewEpisode.gone()
                }

                mVideoQuickEpisodeAdapter = QuickEpisodeListProviderMultiAdapter(4399, null, null, null)

            } else {
                // Other layouts load 15 per page and show "更新至第N期" only when the source has both
                // parts and a latest section.
                pageSize = 15
                mVideoQuickEpisodeAdapter = QuickEpisodeListProviderMultiAdapter(4398, null, null, null)
                // 集合数据不为空
                if (mCurrentSourceWeight.partSize > 0) {
                    // 播控还有metaData数据
                    if (mCurrentSourceWeight.lastest_section != null) {
                        mTvVideoNewEpisode.visibility = View.VISIBLE
                        mTvVideoNewEpisode.text = StringBuilder().run {
                            append("更新至第")
                            append(mCurrentSourceWeight.lastest_section.toString())
                            append('期')

                            return@run toString()
                        }
                    } else {
                        // 播控没有metaData数据
                        mTvVideoNewEpisode.visibility = View.GONE
                    }

                } else {
                    // 说明集合数据为空
                    mTvVideoNewEpisode.visibility = View.GONE
                }

                // Trailers for categories 7 and 26. Tapping one clears the episode selection,
                // leaves priority mode and enables auto-opening the web page before loading the
                // trailer link.
                if (mVideoCategoryId == 7 || mVideoCategoryId == 26) {
                    // 判断花絮是否为空
                    if (mCurrentSourceWeight.hasTrailer()) {
                        mTrailerAdapter = QuickTrailerListAdapter(
                            R.layout.v3_item_titblit_trailer,
                            mTrailerList
                        )
                        mRecyclerViewVideoTrailer.adapter = mTrailerAdapter
                        mTrailerAdapter.setOnItemClickListener { _, _, position ->
                            mVideoQuickEpisodeAdapter!!.setVideoPart(null)
                            mVideoQuickEpisodeAdapter!!.setSelectIndex(-1)
                            mCurrentTrailerPosition = position
                            mTrailerAdapter.setSelectIndex(position)
                            mPriorityMode = false
                            autoOpenHtml = true
                            loadTrailerInfo(mTrailerList[position])
                        }

                        // Scrolling to the bottom asks for the next trailer page unless a request
                        // is running or the list is finished.
                        mRecyclerViewVideoTrailer.addOnScrollListener(object :
                            QuickOnRcvScrollListener() {
                            override fun onBottom() {
                                super.onBottom()
                                // 花絮
                                if (!mTrailerLoading && !mTrailerFinish) {
                                    mTrailerPage++
                                    loadTrailer(mTrailerPage)
                                }

                            }
                        })

                        // The first trailer page is requested right away, counting on from the
                        // current mTrailerPage.
                        mTrailerPage++
                        loadTrailer(mTrailerPage)
                    }
                }
            }

            // Categories 7 and 26 with only trailers stop here: episodes are marked finished, and
            // the new adapter is neither bound nor filled.
            if (!mCurrentSourceWeight.hasFeautre() && !mCurrentSourceWeight.hasVip() && (mVideoCategoryId == 7 || mVideoCategoryId == 26)) {
                mEposideFinish = true
                return
            }

            // History restores the playback position and the episode number before the first page
            // loads, and loadOtherEpisod later matches against them.
            var history =
                VideoRecentService.getInstance(mContext).recentVideoGet(mVideoId)
            if (history != null) {
                mLastPlayPosition = Util.parserInt(history.lastest_play_position)
            }

            if (history != null) {
                mCurrentEpisodeNum = history.lastest_play_number.toInt()
            }

            // 这里是前台点击换集选择的
            mVideoQuickEpisodeAdapter?.setOnItemClickListener { _, _, position ->

                if (!CollectionUtils.isListEmpty(mVideoQuickEpisodeAdapter!!.data)) {

                    // Guards a tap on a position the data no longer holds, or on a placeholder
                    // part with no id.
                    if (position >= mVideoQuickEpisodeAdapter!!.data.size) {
                        return@setOnItemClickListener
                    }

                    if (ObjectUtils.isEmpty(mVideoQuickEpisodeAdapter!!.data[position].id)) {
                        return@setOnItemClickListener
                    }

                    // A chosen episode clears any trailer or titbit selection so only one list
                    // shows a highlight.
                    if (this::mTrailerAdapter.isInitialized) {
                        mTrailerAdapter.setTrailer(null)
                        mTrailerAdapter.setSelectIndex(-1)
                    }

                    mQuickTitbitListAdapter?.run {
                        setTitbit(null)
                        setSelectIndex(-1)
                    }

                    // A failed seq parse is only logged. By then mCurrentVideoPart already holds the
                    // clicked part, which the search below uses.
                    try {
                        mCurrentVideoPart = mVideoQuickEpisodeAdapter!!.data[position]
                        mCurrentEpisodeNum = mCurrentVideoPart.seq.toInt()
                        mVideoQuickEpisodeAdapter!!.setVideoPart(mCurrentVideoPart)
                        mVideoQuickEpisodeAdapter!!.notifyDataSetChanged()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                    // 在分集列表中找到选中的分集，找不到时沿用点击的位置
                    var index = position
                    var i = 0
                    for (part in mVideoPartList) {
                        if (ObjectUtils.isNotEmpty(mCurrentVideoPart.seq)) {
                            if (mCurrentVideoPart.seq == part.seq) {
                                index = i
                                break
                            }
                        }
                        i++
                    }

                    // A manual tap never triggers the switch prompt, unlike switchOnlineVideo and
                    // switchVideo(position).
                    mShowSwitchPart = false

                    val infos = HashMap<String, String>().apply {
                        // "未知" is reported when the record has no sources.
                        this["source"] =
                            if (ObjectUtils.isEmpty(mVideoPlayBean.sourceWeights)) "未知" else mCurrentSourceWeight.name
                        this["name"] = mVideoPlayBean.name
                    }

                    UmengEvent.commonStatistics("episodes_clickcount", infos)

                    // Plays by the index in mVideoPartList, which can differ from the adapter
                    // position.
                    switchVideo(index)

                    // 切换剧集统计
                    LogsEnterReportUtils.report("20061")
                }
            }

            // 这里可以滑动 加载数据
            mRecyclerViewVideoEpisode.addOnScrollListener(object : QuickOnRcvScrollListener() {
                // Reaching the bottom loads the next page in direction 2 without playing.
                override fun onBottom() {
                    super.onBottom()
                    // 底部需要加载下一页数据
                    if (!mEposideLoading && !mEposideFinish) {
                        mEposidePage++
                        loadEpisod(mEposidePage, 2, false)
                    }
                }

                // For circle episodes, reaching the top loads the page before the first shown
                // part. Example: first seq 101 gives page 101 / 50 = 2, which covers 51 to 100.
                // Seqs up to 50 are already on page 1, so nothing loads.
                override fun onTop() {
                    super.onTop()
                    if (!mEposideLoading) {
                        if (QuickVideoPlayBean.isCircleEpisode(mVideoCategoryId)) {

                            if (CollectionUtils.isListEmpty(mVideoPartList)) {
                                loadEpisod(1, 2, false)
                            } else {

                                val seq =
                                    mVideoPartList[0].seq.toInt()
                                if (seq > 50) {
                                    loadEpisod(seq / 50, 1, false)
                                }
                            }
                        }
                    }
                }
            })
        }

        // Shared tail for the remaining branches: the adapter starts from the current
        // mVideoPartList, and the next page loads with play set so the first result can start
        // playback.
        mVideoQuickEpisodeAdapter!!.setList(mVideoPartList)
        mRecyclerViewVideoEpisode.adapter = mVideoQuickEpisodeAdapter
        mEposidePage++
        loadEpisod(mEposidePage, 2, true)

    }

    /**
     * Circle-episode categories page through fixed 50-item ranges in loadEpisodWrappers; all
     * others go through loadOtherEpisod.
     */
    protected fun loadEpisod(page: Int, direction: Int, play: Boolean) {
        if (QuickVideoPlayBean.isCircleEpisode(mVideoCategoryId)) {
            loadEpisodWrappers(page, direction, play)
        } else {
            loadOtherEpisod(page, play)
        }
    }

    /**
     * 加载视频片段
     * @param page 页数
     * @param play 是否播放
     */
    private fun loadOtherEpisod(page: Int, play: Boolean) {
        // Loading flag read by the scroll listeners so pages are not requested twice at once.
        mEposideLoading = true
        // Categories 7 and 26 page through parts by page number. A page with fewer than 15 parts
        // marks the list finished.
        if (mVideoCategoryId == 7 || mVideoCategoryId == 26) {
            // 加载综艺视频片段
            val partUrl = String.format(
                ProtocolAddress.VIDEO_PART_LIST_VARITY, mVideoId, mCurrentSourceWeight.id,
                page, pageSize, 1, 1
            )
            Api.getVideoPartBeans(partUrl, object : Api.CommonCallback<List<QuickVideoPart>> {
                override fun onSuccess(mVideoParts: List<QuickVideoPart>?) {
                    if (!mVideoParts.isNullOrEmpty()) {
                        mEposideFinish = mVideoParts.size < 15
                        mVideoQuickEpisodeAdapter!!.addData(mVideoParts)
                        mVideoPartList = mVideoQuickEpisodeAdapter!!.data
                        // Highest section, first for type 1 and then for type 2 seeded with that
                        // result. "N集全" is shown when it equals the record's seq, "更新至N集"
                        // otherwise.
                        var maxSession = LogicUtil.getMaxSection(
                            mVideoPlayBean.sourcePeriodInfoV2,
                            1,
                            mCurrentSourceWeight.id,
                            0
                        )
                        maxSession = LogicUtil.getMaxSection(
                            mVideoPlayBean.sourcePeriodInfoV2,
                            2,
                            mCurrentSourceWeight.id,
                            maxSession
                        )
                        if (maxSession == Util.parserInt(mVideoPlayBean.seq)) {
                            mTvVideoNewEpisode.text = String.format("%d集全", maxSession)
                        } else {
                            mTvVideoNewEpisode.text = String.format("更新至%d集", maxSession)
                        }
                        if (MMKVManager.getInstance().getBoolean(Constant.CFG_TRA_PLAY_ANALYSIS)) {
                            if (mCurrentSourceWeight.id != 7) {
                                mConstraintTitbit.visibility =
                                    View.GONE
                            }
                        }
                        if (play) {
                            // A saved episode number beyond this source's part count restarts at
                            // the first part.
                            if (mCurrentEpisodeNum > mCurrentSourceWeight.partSize) { // 如果当前剧集大于该权重剧集则默认第一集
                                mCurrentEpisodeNum = 1
                                mCurrentVideoPart = mVideoPartList[0]
                                mVideoQuickEpisodeAdapter!!.setVideoPart(mCurrentVideoPart)
                            }
                            val recent =
                                VideoRecentService.getInstance(mContext)
                                    .recentVideoGet(mVideoId)
                            if (page == 1) {
                                //第一页校验是否有历史
                                if (recent != null) {
                                    // Without feature parts but with trailers, history is matched
                                    // by seq only. Otherwise a non-trailer history record matches
                                    // by section or by seq: && binds tighter than ||, so either
                                    // test alone is enough.
                                    if (!mCurrentSourceWeight.hasFeautre() && mCurrentSourceWeight.hasTrailer()) {
                                        for (videoPart in mVideoPartList) {
                                            if (videoPart.seq == recent.lastest_play_number) {
                                                mCurrentVideoPart = videoPart
                                                break
                                            }
                                        }
                                        // mCurrentVideoPart keeps any part chosen earlier, so the
                                        // first part is only a fallback when nothing is set.
                                        mCurrentVideoPart =
                                            if (mCurrentVideoPart == null) mVideoPartList[0] else mCurrentVideoPart
                                        //选中片段
                                        mVideoQuickEpisodeAdapter!!.setVideoPart(mCurrentVideoPart)
                                    } else {
                                        if (!recent.isTrailer()) {
                                            for (videoPart in mVideoPartList) {
                                                if (!videoPart.section.isNullOrEmpty() && videoPart.section == recent.lastest_play_section || videoPart.seq == recent.lastest_play_number) {
                                                    mCurrentVideoPart = videoPart
                                                    break
                                                }
                                            }
                                            mCurrentVideoPart =
                                                if (mCurrentVideoPart == null) mVideoPartList[0] else mCurrentVideoPart
                                            //选中片段
                                            mVideoQuickEpisodeAdapter!!.setVideoPart(mCurrentVideoPart)
                                        }
                                    }
                                }
                                // With no history at all, the first part is selected.
                                if (mCurrentVideoPart == null && recent == null) {
                                    //历史也没有,赋值为第一个
                                    mCurrentVideoPart = mVideoPartList[0]
                                    //选中片段
                                    mVideoQuickEpisodeAdapter!!.setVideoPart(mCurrentVideoPart)
                                }
                            }
                            //重新加载片段
                            if (mCurrentVideoPart != null) {
                                loadVideoPartInfo(mCurrentVideoPart)
                            }
                        } else {
                            // Without play, only the highlight is refreshed for the current part.
                            mVideoQuickEpisodeAdapter?.setVideoPart(mCurrentVideoPart)
                        }
                    } else {
                        mVideoPartList.isEmpty()
                        mEposideFinish = true
                    }
                    mEposideLoading = false
                    try {
                        // 第一页没有片段时改为加载预告片
                        if (page == 1 && CollectionUtils.isListEmpty(mVideoParts)
                            && !CollectionUtils.isListEmpty(mTrailerList)
                        ) {
                            mCurrentTrailerPosition = 0
                            mPriorityMode = false
                            autoOpenHtml = false
                            mTrailerAdapter.setSelectIndex(mCurrentTrailerPosition)
                            loadTrailerInfo(mTrailerList[mCurrentTrailerPosition])
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

                override fun onError(errMsg: String) {
                    mEposideLoading = false
                }
            })
        } else {
            // Teleplay parts load only once, as one 1-to-50 range, and only while the list is
            // empty.
            if (CollectionUtils.isListEmpty(mVideoPartList)) {
                //加载电视剧片段
                if (MMKVManager.getInstance().getBoolean(Constant.CFG_TRA_PLAY_ANALYSIS)) {
                    if (mCurrentSourceWeight.id != 7) {
                        mConstraintTitbit.visibility = View.GONE
                    }
                }
                val episodUrl =
                    String.format(ProtocolAddress.VIDEO_PART_LIST_TELEPLAY_AB_TEST, mVideoId, mCurrentSourceWeight.id, 1, 50, "0", "5")
                Api.getVideoPartWrapper(episodUrl, object :Api.CommonCallback<QuickVideoPartWrapper>{
                    override fun onSuccess(videoPartWrapper: QuickVideoPartWrapper) {
                        // Merged in order: regular parts, then VIP parts, then trailers.
                        val list = arrayListOf<QuickVideoPart>()
                        list.addAll(videoPartWrapper.urls)
                        list.addAll(videoPartWrapper.vips)
                        list.addAll(videoPartWrapper.trailers)
                        if (list.isNotEmpty()) {
                            mVideoQuickEpisodeAdapter!!.addData(list)
                            mVideoPartList = mVideoQuickEpisodeAdapter!!.data
                            // A source with feature parts plays the first merged item at once,
                            // whatever play is set to and whatever history holds.
                            if (mCurrentSourceWeight.hasFeautre()) {
                                mCurrentVideoPart = list[0]
                                loadVideoPartInfo(mCurrentVideoPart)
                            } else {
                                mTvVideoNewEpisode.text = getEpisodText(mVideoPartList)
                                mTvVideoNewEpisode.visible()
                                // Otherwise the history episode is picked by seq, falling back to
                                // the first part, and its link is loaded.
                                if (play) {
                                    if (mCurrentEpisodeNum > mCurrentSourceWeight.partSize) {
                                        mCurrentEpisodeNum = 1
                                        mCurrentVideoPart = mVideoPartList[0]
                                        mVideoQuickEpisodeAdapter!!.setVideoPart(mCurrentVideoPart)
                                    }
                                    val history =
                                        VideoRecentService.getInstance(mContext)
                                            .recentVideoGet(mVideoId)
                                    if (history != null) {
                                        for (videoPart in mVideoPartList) {
                                            if (videoPart.seq == history.lastest_play_number) {
                                                mCurrentVideoPart =
                                                    videoPart
                                                break
                                            }
                                        }
                                    }
                                    if (mCurrentVideoPart == null) {
                                        mCurrentVideoPart = mVideoPartList[0]
                                        //选中片段
                                        mVideoQuickEpisodeAdapter!!.setVideoPart(mCurrentVideoPart)
                                    }
                                    if (mCurrentVideoPart != null) {
                                        loadVideoPartInfo(mCurrentVideoPart)
                                    }
                                }
                            }
                        } else {
                            mEposideFinish = true
                        }
                        mEposideLoading = false
                    }

                    override fun onError(errMsg: String) {
                        mEposideLoading = false
                    }

                })
            }
        }
    }

    /**
     * Loads one 50-item range of a circle-episode video: page p covers (p − 1) × 50 + 1 to p × 50,
     * so page 3 is 101–150. Results go to EpisodeWrappersCallback with the page, direction and
     * play flag.
     */
    internal fun loadEpisodWrappers(page: Int, direction: Int, play: Boolean) {
        val position = (page - 1) * 50 + 1
        val end = page * 50
        var updateN = 0
        // An unparsable updateNum counts as 0, which turns off the range check below.
        try {
            updateN = mVideoPlayBean?.updateNum?.toInt() ?: 0
        } catch (e: Exception) {
            e.printStackTrace()
        }
        //起始集超出更新集数或更新集数异常时，结束分集加载
        if (updateN > 0 && !(position <= mVideoPlayBean?.updateNum?.toInt()!! && mVideoPlayBean?.updateNum?.toInt()!! <= 10000)) {
            mEposideFinish = true
            mEposideLoading = false
            // With no parts at all, the episode section is hidden. With play set, the first titbit
            // plays instead.
            if (mVideoPartList.isEmpty()) {
                gone(mConstraintEpisode)
            }
            if (play) {
                if (!mTitbitList.isNullOrEmpty()) {
                    mCurrentTitbitPosition = 0
                    mCurrentVideoPart = mTitbitList[mCurrentTitbitPosition]
                    mQuickTitbitListAdapter!!.setSelectIndex(mCurrentTitbitPosition)
                    loadVideoPartInfo(mCurrentVideoPart)
                }
            }
            return
        }
        mEposideLoading = true
        val ablistUrl =
            String.format(
                ProtocolAddress.VIDEO_PART_LIST_TELEPLAY_AB_TEST,
                mVideoId,
                mCurrentSourceWeight.id,
                position,
                end,
                "0",
                "5"
            )
        Api.getVideoPartWrapper(
            ablistUrl,
            EpisodeWrappersCallback(page, this@QuickVideoPlayerOtherActivity, direction, play)
        )
    }

    /**
     * Appends VIP parts, then only the trailers whose seq is past the last VIP seq. Example: VIP
     * seqs 1–5 and trailer seqs 4, 5, 6, 7 give a skip count of 2, so 6 and 7 are added. The count
     * is used as a start offset, so this only drops the right trailers when they are in ascending
     * seq order.
     */
    private fun showVipTrailer(videoPartWrapper: QuickVideoPartWrapper, videoParts: MutableList<QuickVideoPart>) {
        var vipCurrentSeq = -1
        if (videoPartWrapper.vipSize > 0) {
            vipCurrentSeq = Util.parserInt(
                videoPartWrapper.vips[videoPartWrapper.vipSize - 1].seq
            )
        }
        //预告中序号不超过最后一集会员的部分不再重复显示
        var currentSeqPos = 0
        for (trailer in videoPartWrapper.trailers) {
            if (Util.parserInt(trailer.seq) <= vipCurrentSeq) {
                ++currentSeqPos
            }
        }
        videoParts.addAll(videoPartWrapper.vips)
        if (currentSeqPos < videoPartWrapper.trailerSize) {
            videoParts.addAll(
                videoPartWrapper.trailers.subList(
                    currentSeqPos,
                    videoPartWrapper.trailerSize
                )
            )
        }
    }

    fun loadTrailer(page: Int) {
        // The loading flag guards the trailer scroll listener; both outcomes clear it.
        mTrailerLoading = true
        val url = String.format(
            ProtocolAddress.VIDEO_PART_VARITY_TRAILER,
            mVideoId,
            mCurrentSourceWeight.id,
            1,
            page,
            15
        )
        Api.getVartityTrailers(url, object : Api.CommonCallback<List<QuickTrailer>> {
            override fun onSuccess(trailers: List<QuickTrailer>) {
                mTrailerLoading = false
            }

            override fun onError(errMsg: String) {
                mTrailerLoading = false
            }
        })
    }

    /**
     * Builds the episode status text. Exactly one of text and exUpdate is non-empty, so the
     * concatenation returns either "N集全" or an "更新至…" phrase. Circle episodes use max(last part
     * seq, partSize): last seq 30, partSize 40 and record seq 45 give "更新至40集". Other lists use
     * the first part's section when set, else max(count, partSize). An empty list uses the highest
     * seq in sourcePeriodInfoV2.
     */
    fun getEpisodText(videoParts: List<QuickVideoPart>?): String {
        var text: String?
        var exUpdate: String? = ""
        if (ObjectUtils.isNotEmpty(videoParts)) {
            val nowLastVp = videoParts!![videoParts.size - 1]
            val firstVp = videoParts[0]
            if (QuickVideoPlayBean.isCircleEpisode(mVideoPlayBean.categoryId)) {
                val maxSeq =
                    Math.max(nowLastVp.seq.toInt(), mCurrentSourceWeight.partSize)
                if (mVideoPlayBean.seq.toInt() > maxSeq) {
                    exUpdate = "更新至" + maxSeq + "集"
                    text = ""
                } else {

                    text = maxSeq.toString() + "集全"
                }
            } else {
                // A section of "0" counts as missing.
                if (!firstVp.section.isNullOrEmpty() && firstVp.section != "0") {
                    exUpdate = "更新至" + firstVp.section + "期"
                    text = ""
                } else {
                    val maxSeq =
                        Math.max(videoParts.size, mCurrentSourceWeight.partSize)
                    if (Math.max(
                            videoParts.size,
                            mVideoPlayBean.seq.toInt()
                        ) > maxSeq
                    ) {
                        exUpdate = "更新至" + maxSeq + "集"
                        text = ""
                    } else {

                        text = maxSeq.toString() + "集全"
                    }
                }
            }
        } else {
            val tvSeq = LogicUtil.getMaxSeq(
                mVideoPlayBean.sourcePeriodInfoV2,
                1,
                mCurrentSourceWeight.id,
                0
            )
            val maxSerSeq = LogicUtil.getMaxSeq(
                mVideoPlayBean.sourcePeriodInfoV2,
                2,
                mCurrentSourceWeight.id,
                tvSeq
            )
            if (Math.max(
                    videoParts?.size ?: 0,
                    mVideoPlayBean.seq.toInt()
                ) > maxSerSeq
            ) {
                exUpdate = "更新至" + maxSerSeq + "集"
                text = ""
            } else {
                text = maxSerSeq.toString() + "集全"
            }
        }
        return text + exUpdate
    }

    /**
     * Resolves a trailer's play link. A found link is tagged with flag 3 and the current source,
     * reported and parsed. A null link sets the error flag but still runs the ad chain, which ends
     * in the error cover. A request error falls back to the web play state.
     */
    fun loadTrailerInfo(trailer: QuickTrailer) {
        val url = String.format(ProtocolAddress.VIDEO_LINK_INFO, trailer.id)
        Api.getVideoLinkInfo(url, object : Api.CommonCallback<QuickVideoPart?> {
            override fun onSuccess(videoPart: QuickVideoPart?) {
                if (null != videoPart) {
                    videoPart.sourceWeight = mCurrentSourceWeight
                    mCurrentVideoPart = videoPart
                    mCurrentVideoPart.flag = 3
                    videoDetailCount()
                    parseVideo(videoPart)
                } else {
                    isShowError = true
                    loadVideoAd();
                }
            }

            override fun onError(errMsg: String) {
                showWebPlayState(true)
            }
        })
    }

    /**
     * Loads the next recommendation page and hands it to requestAd to merge with ads. An empty id
     * does nothing. The page counter moves before the request, so the first call asks for page 1.
     */
    protected fun loadRecommendVideoList(videoId: String?) {
        if (CollectionUtils.isEmpty(videoId)) return
        val recommentUrl =
            String.format(
                ProtocolAddress.VIDEO_RELATIVE, videoId,
                ++mRecommendPage
            )

        //如果是pp，取PP的推荐接口
        val eRecommentUrl = if (Constant.gIsPpPage) {
            Constant.gPpAreaUrl
        } else {
            recommentUrl
        }
        Api.getVideoPlayBeanList(eRecommentUrl, object :
            Api.CommonCallback<List<QuickVideoPlayBean>> {
            override fun onSuccess(videoPlayBeans: List<QuickVideoPlayBean>) {

                // An empty page ends load-more; on page 1 it also hides the whole section.
                if (Kits.Empty.check(videoPlayBeans)) {
                    if (mRecommendPage == 1) {
                        mConstraintRecommend.visibility = View.GONE
                    }
                    mRecommendListAdapter!!.loadMoreModule.loadMoreEnd()
                } else {
                    mRelativeRecommendList = videoPlayBeans
                    requestAd()
                    mConstraintRecommend.visibility = View.VISIBLE

                }
            }

            override fun onError(errMsg: String) {
                // The failed page is undone and retried once; a second failure hides the section.
                mRecommendPage--;
                if (isRcommendRepeated) {
                    mConstraintRecommend.visibility = View.GONE
                    mRecommendListAdapter!!.loadMoreModule.loadMoreComplete()
                } else {
                    isRcommendRepeated = true
                    loadRecommendVideoList(videoId)
                }
            }
        })
    }

    /**
     * A missing loading view is ignored, so subclasses whose layout lacks it still work.
     */
    protected fun showLoadingView(show: Boolean) {
        val loadingCl: ConstraintLayout? =
            findViewById(R.id.constraint_video_loading)
        if (loadingCl != null) {
            changeVisible(loadingCl, show)
        }
    }

    /**
     * Ensures the error cover is present and tells it whether the video has no source. It hides
     * the brief when dirty and renders the intro text. The product image is only ever hidden here.
     */
    protected fun dirtyDataDiscovered(dirty: Boolean) {
        if (mReceiverGroup.getReceiver<IReceiver?>("error_cover") == null) {
            mReceiverGroup.addReceiver(
                    "error_cover",
                RalsavoVideoErrorCover(this@QuickVideoPlayerOtherActivity)
            )
        }
        mReceiverGroup.groupValue.putObject("error_cover_show_no_source", dirty)
        setVisible(mTvBrief, !dirty)
        val briefView: TextView? = findViewById(R.id.tvBriefIntroduction)
        if (briefView != null) {
            SpanUtils.with(briefView).append(mVideoPlayBean.intro).create()
        }


        if (dirty) {
            setVisible(mVipProductIv, !dirty)
        }

    }

    /**
     * Shows the source badge. For category 3 it also shows a marker when the source is VIP or
     * trailer, using the VIP icon when it has VIP parts.
     */
    protected fun updateSourceWeight() {
        if (mCurrentSourceWeight == null) {
            gone(mSourcWeightConstraint)
            return
        }
        visible(mSourcWeightConstraint)
        GlideUtil.loadCircleImg(this, mCurrentSourceWeight.image, mIvVideoSource, true)
        mTvVideoSourceName.text = mCurrentSourceWeight.name
        //综艺类显示会员或预告标识
        if (mVideoPlayBean != null && mVideoPlayBean.categoryId == 3) {
            changeVisible(mIvVideoTrailer, mCurrentSourceWeight.isVip || mCurrentSourceWeight.isTrailer)
            mIvVideoTrailer.setImageResource(
                if (mCurrentSourceWeight.hasVip()) R.drawable.v3_icon_part_property_vip
                else R.drawable.v3_icon_part_property_trailer
            )
        }
    }

    /**
     * Requests recommendation ads when the region allows them, children mode is off, ads are
     * initialized and the user has not paid. Page 1 replaces the list and later pages append to
     * it. When ads are off, or every provider fails, the videos are shown without ads; when off,
     * the first failing condition is logged as the reason.
     */
    protected fun requestAd() {
        val playAdStop: AdsResult = SpManager.getPlayAdStop()
        if (playAdStop.isAdVideoRecommend && !SpManager.isChildrenModeOpen && SpManager.isAdInitialized && !SpManager.isChargedUser) {
            val startAdTime = System.currentTimeMillis()
            // Places the ad logo at the bottom-right of each ad item, 36 × 14 dp with 35 dp bottom
            // and 5 dp right margins.
            val params = FrameLayout.LayoutParams(
                UIUtils.dp2px(this@QuickVideoPlayerOtherActivity, 36.0f),
                UIUtils.dp2px(this@QuickVideoPlayerOtherActivity, 14.0f)
            )
            params.bottomMargin = UIUtils.dp2px(this@QuickVideoPlayerOtherActivity, 35.0f)
            params.rightMargin = UIUtils.dp2px(this@QuickVideoPlayerOtherActivity, 5.0f)
            params.gravity = Gravity.BOTTOM or Gravity.RIGHT
            GroMoreProvider.Native.setJustGdtAdLogo(params)
            adHelperDetailRecommend.getList(object : NativeListener {
                override fun onAdLoaded(providerType: String, adList: List<Any>) {
                    UmengEvent.statisticAdShowTime(
                        mContext,
                        "native_video_detail_recommend",
                        System.currentTimeMillis() - startAdTime
                    )
                    UmengEvent.ad_event(mContext, "AD_POLY_SHOW", providerType, "信息流_推荐_列表")
                    if (mRecommendPage == 1) {
                        mRecommendListAdapter!!.setList(handleDataAndAd(adList))
                    } else {
                        mRecommendListAdapter!!.addData(handleDataAndAd(adList))
                    }

                    mRecommendListAdapter!!.loadMoreModule.loadMoreComplete()
                }

                override fun onAdFailed(providerType: String, failedMsg: String?) {
                    UmengEvent.ad_event(mContext, "POLY_AD_FAIL", providerType, "信息流_推荐_列表_$failedMsg")
                }

                override fun onAdFailedAll(failedMsg: String?) {
                    if (mRecommendPage == 1) {
                        mRecommendListAdapter!!.setList(handleDataAndAd(null))
                    } else {
                        mRecommendListAdapter!!.addData(handleDataAndAd(null))
                    }
                    mRecommendListAdapter!!.loadMoreModule.loadMoreComplete()
                }

                override fun onAdStartRequest(providerType: String) {
                    UmengEvent.ad_event(mContext, "AD_POLY_REQUEST", providerType, "信息流_推荐_列表")
                }
            })
        } else {
            val msg: String =
                if (playAdStop.isAdVideoRecommend.not()) "区域屏蔽" else if (SpManager.isChildrenModeOpen) "青少年模式" else if (!SpManager.isAdInitialized) "初始化失败" else if (SpManager.isChargedUser) "付费会员" else "其它原因"
            val data: MutableMap<String, String> = LinkedHashMap()
            data["native_video_detail_recommend"] = msg
            UmengEvent.commonStatistics("NONE_AD_REQUEST", data)
            mRecommendListAdapter!!.loadMoreModule.loadMoreComplete()
            if (mRecommendPage == 1) {
                mRecommendListAdapter!!.setList(handleDataAndAd(null))
            } else {
                mRecommendListAdapter!!.addData(handleDataAndAd(null))
            }
        }
    }

    /**
     * 将推荐视频与广告合并为列表数据，每隔 10 个位置插入一条广告
     */
    protected fun handleDataAndAd(adList: List<*>?): List<QuickVideoMultiBean> {
        // Example with mCurrentAdLocation 2 and locationPointer 0: videos fill rows 0 and 1, an ad
        // takes row 2, and the next ad is due at row 12. With no ad list, videos are added and no
        // ad slot is used.
        val data = ArrayList<QuickVideoMultiBean>()
        if (!CollectionUtils.isListEmpty(mRelativeRecommendList)) {
            var i = 0
            val size = mRelativeRecommendList!!.size
            while (i < size) {
                if (locationPointer == mCurrentAdLocation) {
                    if (adList != null) {
                        // Ads cycle: with two ads the order is 0, 1, 0, …
                        if (mAdIndex > adList.size - 1) mAdIndex = 0
                        // 5588004: 广告条目类型
                        data.add(QuickVideoMultiBean(QuickVideoMultiBean.TYPE_AD, adList[mAdIndex]!!))
                        mCurrentAdLocation += 10
                        mAdIndex++
                        locationPointer++
                    }
                }
                // 5588003: 视频条目类型
                data.add(QuickVideoMultiBean(QuickVideoMultiBean.TYPE_VIDEO, mRelativeRecommendList!![i]))
                locationPointer++
                i++
            }
        }
        return data
    }

    /**
     * 获取视频片源地址
     */
    fun loadVideoPartInfo(videoPart: QuickVideoPart?) {
        // Resolves a part's play link and starts the ad chain through parseVideo. A paused
        // activity only gets the web play state, without auto-open. On success the part gets the
        // current source and is saved to history before parsing. A null link sets the error flag
        // and still runs the ads. The detail count is reported after either outcome.
        if (videoPart == null) return
        reloadPartInfoTimes = 0
        if (isActivityPaused) {
            showWebPlayState(true)
            autoOpenHtml = false
            return
        }
        showLoadingCover(true)
        // Shows the loading cover on the player while the link request runs.
        mReceiverGroup.groupValue.putBoolean("loading_cover_show", true)
        mPriorityMode = false
        val url = String.format(ProtocolAddress.VIDEO_LINK_INFO, videoPart.id)
        Api.getVideoLinkInfo(url, object : Api.CommonCallback<QuickVideoPart?> {
            override fun onSuccess(videoPart: QuickVideoPart?) {
                if (videoPart != null) {
                    //赋值权重
                    videoPart.sourceWeight = mCurrentSourceWeight
                    mCurrentVideoPart = videoPart
                    addHistoryVideo()
                    parseVideo(videoPart)
                } else {
                    isShowError = true
                    loadVideoAd()
                }
                videoDetailCount()
            }

            override fun onError(errMsg: String) {
                showWebPlayState(true)
            }
        })
    }

    /**
     * 累计次数
     */
    private fun videoDetailCount() {
        val recyclerViewVideoRecommend =
            findViewById<RecyclerView>(R.id.recycler_view_video_recommend)
        // Reported at most once per page view: the recommendation view's tag is set to "used" the
        // first time. Without a current part the flag is -1.
        if (ObjectUtils.isEmpty(recyclerViewVideoRecommend?.tag) && mVideoPlayBean != null) {
            if (recyclerViewVideoRecommend != null) {
                recyclerViewVideoRecommend.tag = "used"
            }
            val flag = if (mCurrentVideoPart != null) mCurrentVideoPart!!.flag else -1
            UmengEvent.video_detail_count(
                mContext,
                mVideoPlayBean,
                mLocation,
                mCurrentSourceWeight,
                flag
            )
        }
    }

    /**
     * 播放视频
     */
    fun resumeVideo(byHand: Boolean) {
        // 广告容器都已隐藏且为空时才恢复播放
        if (findViewById<FrameLayout>(R.id.fl_ad_vertical_container).visibility == View.GONE && findViewById<FrameLayout>(R.id.mTiePianAdContainer).visibility == View.GONE && findViewById<FrameLayout>(R.id.fl_ad_vertical_container).childCount == 0 && findViewById<FrameLayout>(R.id.mTiePianAdContainer).childCount == 0) {
            // Resumes the player only when both ad containers are hidden and empty, so a visible
            // ad is never played over.
            mReceiverGroup.groupValue.putBoolean("error_cover_show", false)
            val mVideoView = findViewById<BaseVideoView>(R.id.video_player_view)!!
            mVideoView.resume()
            //视频播放标志
            if (mCurrentSourceWeight != null && (mCurrentSourceWeight!!.id == 67 ||
                        mCurrentSourceWeight!!.id == 39 || mCurrentSourceWeight!!.id == 45 && byHand
                        || mCurrentSourceWeight!!.id == 85)
            ) {
                mReceiverGroup.groupValue.putBoolean(
                    "third_player_start", true
                )
                mReceiverGroup.groupValue.putBoolean(
                    "key_third_player_start_by_hand", byHand
                )
                mReceiverGroup.groupValue.putBoolean("key_video_play_state", false)
                mReceiverGroup.groupValue.putBoolean(
                    "third_player_pause", false
                )
            }
        }
    }

    /**
     * 加载中贴片广告
     */
    protected fun loadMiddleVideoAd() {
        // Mid-play ad: it resets the report fields, maps the source to a report id and shows the
        // first ad in the pre-roll container. When ads are off or all providers fail, playback
        // resumes at once. The close button of the template clears the container and resumes.
        val startTime = System.currentTimeMillis()
        mTiePianSourceId = -1
        mTiePianAdId = -1
        mTiePianAdClick = 0
        mTiePianAdSense = 1
        mTiePianAdShow = 0
        if (SpManager.playAdStop.isShowVideoPlaying() && !SpManager.isChildrenModeOpen && SpManager.isAdInitialized && !SpManager.isChargedUser) {
            mTiePianSourceId = when (mCurrentSourceWeight?.id) {
                39 -> 4
                85 -> 2
                90 -> 11
                67 -> 9
                45 -> 10
                else -> -1
            }
            adHelperPreMoiveMiddle.getList(object : NativeListener {
                override fun onAdStartRequest(providerType: String) {
                    mTiePianRequest = true
                    UmengEvent.ad_event(mContext,"AD_POLY_REQUEST",providerType,"信息流_点播_播放中")
                    // Unlike the vertical and pre-roll tables, an unknown provider keeps the
                    // previous id.
                    mTiePianAdId = when(providerType){
                        "topon" -> 13
                        "gdt" -> 1
                        "csj" -> 9
                        "gm" -> 12
                        "ks" -> 11
                        else -> mTiePianAdId
                    }
                }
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
                    mAdId = LogicUtil.getAdId(providerType, "native_pre_roll_middle").toString()
                    findViewById<AppCompatImageView>(R.id.iv_tiepian_finish).visible()
                    if (mLandscape) {
                        findViewById<AppCompatImageView>(R.id.iv_ad_finish).visible()
                    }
                    UmengEvent.ad_event(mContext, "AD_POLY_SHOW", providerType, "信息流_点播_播放中")

                    // Checked after the finish icons are shown, so a closing activity skips only
                    // the ad itself.
                    if (mContext == null || mContext.isFinishing || mContext.isDestroyed) return
                    mTiePianAdShow = 1
                    AdHelperNativePro.show(
                        mContext,
                        adList[0],
                        findViewById<FrameLayout>(R.id.mTiePianAdContainer),
                        NativeTemplatePreMovie {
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
            // The reason follows the same order as the condition above, so the first failing check
            // is the one reported.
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
            resumeVideo(true)
        }
    }

    /**
     * 贴片加载中广告
     */
    protected fun loadAdVertical() {
        // Starts the 10-second timeout first, so playback starts even if neither the cache nor the
        // fresh load answers.
        startCountDown()
        mVerticalAdId = -1
        mVerticalAdClick = 0
        mVerticalAdSense = 4
        mVerticalAdShow = 0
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
        // At 0 rewards, or at 10000 and above, the counter is reduced modulo 10000 (10003 becomes
        // 3) and the cache is asked to reload. No ad is shown in this case, and only the timeout
        // moves on to playback.
        if (mRewardTimes ==  0 || mRewardTimes >= 10000){
            mRewardTimes %= 10000
            EventBus.getDefault().post(QuickAdPreloadEvent("native_video_verticalscreen",  RalsavoAdEventType.RELOAD.type,null, null))
        }else {
            // Otherwise the cache tries to show its ad; its callback gets true on success, and
            // anything else loads a fresh ad with the same listener.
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

    private fun useCacheStartAdRequest(mProviderType: String?) {
        // A null or empty provider skips the whole replay.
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
        findViewById<View>(R.id.viewStatusBar).visibility = View.GONE
        BarUtils.setStatusBarVisibility(mContext, false)
        mVerticalAdShow = 1
        showLoadingCover(false)
        UmengEvent.ad_event(mContext, "AD_POLY_SHOW", mProviderType, "信息流_点播_竖屏_前貼")
        AdUmengEvent.adPositionAction("native_video_verticalscreen", AdActionType.Request, "")
        AdUmengEvent.adPositionAction("native_video_verticalscreen", AdActionType.Loaded, "")
    }

    private fun onLoadAdVerticalClose(showError: Boolean){
        // Resets the paused state so enterPlayMode does not fall into the web state, and restores
        // the status bar hidden at load. It then clears the vertical container, which resumeVideo
        // needs empty, and continues with the pre-roll.
        report()

        isActivityPaused = false
        instance.setStatus(javaClass.simpleName,true)

        findViewById<View>(R.id.viewStatusBar).visibility = View.VISIBLE
        BarUtils.setStatusBarVisibility(mContext, true)

        findViewById<FrameLayout>(R.id.fl_ad_vertical_container)?.removeAllViews()
        findViewById<FrameLayout>(R.id.fl_ad_vertical_container)?.gone()
        loadAdTiePian()
    }

    /**
     * Native pre-roll. It runs only when none of the page, child, initialization, VIP, first-hide,
     * simple-mode or paid checks block it; otherwise onTiePianAdFinish(false) runs directly.
     * Loading restarts the 10-second timeout and hides the vertical container. Closing the shown
     * ad calls onTiePianAdFinish(true).
     */
    override fun loadAdTiePian() {
        if (!LogicUtil.isGotoPlayAndPopWindow() && (SpManager.playAdStop.isShowVideoPlaying()) && !SpManager.isChildrenModeOpen() && SpManager.isAdInitialized() && !LogicUtil.isPPVIPMember() && !mIsFirstHideAllAd && !MMKVManager.getInstance().getBoolean("simple_mode") && !SpManager.isChargedUser()) {
            startCountDown()
            mTiePianAdId = -1
            mTiePianAdClick = 0
            mTiePianAdSense = 1
            mTiePianAdShow = 0
            //先隐藏竖版广告容器
            findViewById<FrameLayout>(R.id.fl_ad_vertical_container).visibility = View.GONE
            //按片源映射广告来源id
            mCurrentSourceWeight?.let {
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
                    if (90 == mCurrentSourceWeight.id) {
                        UmengEvent.ppPreVideosAds(
                            "无广告",
                            providerType,
                            "native_pre-roll"
                        )
                    }
                }

                // With all providers failed, the timeout stops and playback goes on without an ad.
                override fun onAdFailedAll(failedMsg: String?) {
                    stopCountDown()
                    report()
                    showLoadingCover(false)
                    onTiePianAdFinish(false)
                }

                override fun onAdLoaded(providerType: String, adList: List<Any>) {
                    stopCountDown()
                    mAdId = LogicUtil.getAdId(providerType, "native_pre-roll").toString()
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
                    // The old template is cancelled before its replacement is made.
                    mNativeTemplate?.cancel()
                    mNativeTemplate = NativeTemplatePreMovie {
                        onTiePianAdFinish(true)
                    }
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
            onTiePianAdFinish(false)
        }
    }

    /**
     * 拍偏广告加载完毕
     */
    internal fun onTiePianAdFinish(fromAD: Boolean) {
        // Runs on the UI thread because the timeout calls it from the Timer's background thread.
        runOnUiThread {
            findViewById<AppCompatImageView>(R.id.iv_tiepian_finish).gone()
            if (mLandscape) {
                findViewById<AppCompatImageView>(R.id.iv_ad_finish).gone()
            }
            // A pending link error shows the error cover instead of playing.
            if (isShowError) {
                if (mReceiverGroup.getReceiver<IReceiver?>("error_cover") == null) {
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
        // Mode 0 in the video ad config skips the vertical ad and goes straight to the native
        // pre-roll.
        mVideoAdBean?.let {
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
            findViewById<FrameLayout>(R.id.mTiePianAdContainer).visibility = View.GONE
            loadAdVertical()
        } else {
            // With ads blocked, the first-hide flag is used up here, and the vertical-ad-shown
            // flag is set if it was on.
            if (mIsFirstHideAllAd) {
                isVerticalAdShow = true
            }
            mIsFirstHideAllAd = false
            isNoAd = true

            if (isShowError) {
                if (mReceiverGroup.getReceiver<IReceiver?>("error_cover") == null) {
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
        // Interstitial ad under the same conditions as mid-play, plus a non-null context. It shows
        // in mRlVideoAdFull, which its close button hides; playback is not touched.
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
                    // Unknown providers keep the previous id, as in loadMiddleVideoAd.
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
        // Cancels any running timeout before arming a new 10-second one, so only the latest ad
        // request can end the ad phase.
        Logger.dd("TogetherAd", "开始计时")
        stopCountDown()
        timer = Timer()
        timer?.schedule(object : TimerTask() {
            override fun run() {
                onTiePianAdFinish(false)
                timer = null
                Logger.dd("TogetherAd", "结束广告请求展示，开始播放流程")
            }
        }, 10 * 1000L)
    }

    /**
     * Safe to call repeatedly; it does nothing when no timer is set.
     */
    fun stopCountDown() {
        timer?.let {
            it.cancel()
            timer = null
            Logger.dd("TogetherAd", "结束计时")
        }
    }

    protected fun loadVideoMidAd() {
        // When ads are off, the first failing condition is logged as the reason and the container
        // is hidden.
        if (!SpManager.getPlayAdStop().isShowVideoMid || SpManager.isChildrenModeOpen() ||
            !SpManager.isAdInitialized() || SpManager.isChargedUser()
        ) {
            // SDK广告不显示时：
            val type = when {
                !SpManager.getPlayAdStop().isShowVideoMid -> "区域屏蔽"
                SpManager.isChildrenModeOpen() -> "青少年模式"
                !SpManager.isAdInitialized() -> "初始化失败"
                SpManager.isChargedUser() -> "付费会员"
                else -> "其它原因"
            }
            val map = LinkedHashMap<String, String>()
            map["native_video_detail"] = type
            UmengEvent.commonStatistics("NONE_AD_REQUEST", map)
            gone(mNativeAdContainer)
            return
        }

        val startReqTime = System.currentTimeMillis()
        adHelperDetailMid.getList(object :
            NativeListener {
            override fun onAdFailed(providerType: String, failedMsg: String?) {
                UmengEvent.ad_event(mContext, "POLY_AD_FAIL", providerType, "信息流_视频_详情_$failedMsg")
            }

            override fun onAdFailedAll(failedMsg: String?) {
                gone(mNativeAdContainer)
            }

            override fun onAdLoaded(providerType: String, adList: List<Any>) {
                mAdId = LogicUtil.getAdId(providerType, "native_video_detail").toString()
                UmengEvent.ad_event(mContext, "AD_POLY_SHOW", providerType, "信息流_视频_详情")
                if (mContext == null || mContext.isFinishing || mContext.isDestroyed) return
                visible(mNativeAdContainer)
                val extendNative = NativeTemplateMid(NativeTemplateMidLambda(this@QuickVideoPlayerOtherActivity))
                AdHelperNativePro.show(mContext as Activity,  adList[0], mNativeAdContainer, extendNative, VideoMidAdListener(this@QuickVideoPlayerOtherActivity, startReqTime))
            }

            override fun onAdStartRequest(providerType: String) {
                UmengEvent.ad_event(mContext, "AD_POLY_REQUEST", providerType, "信息流_视频_详情")
            }

        })


    }

    /**
     * Auto-advance: finds the current part by id and loads the one after it. Example: ids [a, b,
     * c] with b current loads c. With c current there is no next part, so the complete cover shows
     * with no next episode. A null current part matches nothing.
     */
    override fun switchOnlineVideo() {
        var isMatch = false
        for (i in mVideoPartList.indices) {
            if (mCurrentVideoPart == null) continue
            if (mVideoPartList[i].id == mCurrentVideoPart.id) {
                val index = i + 1
                if (index < mVideoPartList.size) {
                    UmengEvent.player_part_choose_btn(mContext, mVideoCategoryId, mLandscape, true)
                    VideoParser.reset()
                    ++partSwtichTimes
                    MMKVManager.getInstance().putInt("switch_times", partSwtichTimes)
                    mReceiverGroup.groupValue.putBoolean("falsity_cover_show", false)
                    // The switch prompt is requested only when no rewards are left.
                    mShowSwitchPart = mRewardTimes == 0
                    stopVideo()
                    autoOpenHtml = true
                    mCurrentDuration = 0
                    val items = mVideoPartList[index]
                    mCurrentVideoPart = items
                    mVideoQuickEpisodeAdapter!!.setVideoPart(items)
                    mVideoQuickEpisodeAdapter!!.notifyDataSetChanged()
                    mCurrentEpisodeNum = Util.parserInt(items.seq)
                    loadVideoPartInfo(items)
                    isMatch = true
                    break
                }
            }
        }
        if (!isMatch) {
            mReceiverGroup.groupValue
                    .putBoolean("complete_cover_show", true)
            mReceiverGroup.groupValue
                .putBoolean("is_has_next", false)
        }
    }

    /**
     * Plays a given part after stopping the current one. Unlike the positional version it does not
     * reset the parser or count the switch.
     */
    protected fun switchVideo(videoPart: QuickVideoPart) {
        //统计
        report()
        UmengEvent.player_part_choose_btn(mContext, mVideoCategoryId, mLandscape, true)
        stopVideo()
        autoOpenHtml = true
        mCurrentDuration = 0
        loadVideoPartInfo(videoPart)
    }

    /**
     * Stops playback and updates the counters before the bounds check, so an out-of-range position
     * leaves the player stopped with nothing loaded.
     */
    protected fun switchVideo(position: Int) {

        VideoParser.reset()
        //统计
        report()
        ++partSwtichTimes
        MMKVManager.getInstance().putInt("switch_times", partSwtichTimes)
        mReceiverGroup.groupValue.putBoolean("falsity_cover_show", false)
        mShowSwitchPart = mRewardTimes == 0
        UmengEvent.player_part_choose_btn(mContext, mVideoCategoryId, mLandscape, true)
        stopVideo()
        if (CollectionUtils.isListEmpty(mVideoPartList)) return
        if (position >= mVideoPartList.size) return
        autoOpenHtml = true
        mCurrentDuration = 0
        loadVideoPartInfo(mVideoPartList[position])
    }

    /**
     * Stores the part's web and SDK URLs for playback, then starts the ad chain. Source 67 carries
     * JSON in sdkUrl; its contId replaces the URL on both the current part and the given part.
     * Callers set mCurrentVideoPart to the part first, since the link id is read from it.
     */
    protected fun parseVideo(videoPart: QuickVideoPart) {
        mVideoLinkUrl = videoPart.webUrl
        if (mCurrentSourceWeight.id == 67) {
            try {
                val jsonObject = JSONObject(videoPart.sdkUrl)
                jsonObject.optJSONArray("mediaUsageCode")
                val contId = jsonObject.optString("contId")
                mCurrentVideoPart.sdkUrl = contId
                videoPart.sdkUrl = contId
                mVideoSdkUrl = contId
            } catch (e: Exception) {
                e.printStackTrace()
            }

        } else {
            mVideoSdkUrl = videoPart.sdkUrl
        }
        mVideoLinkId = mCurrentVideoPart.id
        isShowError = false

        loadVideoAd()
    }

    /**
     * Without the analysis flag, or a matching version and channel, a web-play source shows the
     * web state and others play. Without a current source the error cover is shown.
     */
    protected fun showPlayVideo() {
        if (mCurrentSourceWeight != null) {
            val channelId = Kits.ManifestMetaData.getString(this, "UMENG_CHANNEL")
            val versionName = Kits.Package.getVersionName(this)
            val version = JU.s(LogicUtil.getConfigByKey(Constant.CFG_PLAY_ANALYSIS), "version")
            val status = JU.i(LogicUtil.getConfigByKey(Constant.CFG_PLAY_ANALYSIS), channelId)
            // The version strings are compared numerically, one dot-separated part at a time.
            // The global analysis flag overrides both the version check and the channel status.
            if (MMKVManager.getInstance().getBoolean(Constant.CFG_TRA_PLAY_ANALYSIS) || (versionName != null && version != null &&
                            BootOpt.compareVersion(versionName, version) >= 0 && status == 1)) {
                //播放解析结果
                playVideo()
            } else {
                if (mCurrentSourceWeight.getWebplay() == 1) {
                    //网页播放
                    showWebPlayState(true)
                } else {
                    //播放解析结果
                    playVideo()
                }
            }
        } else {
            //播放源为空
            mReceiverGroup.groupValue
                    .putBoolean("error_cover_show", true)
        }
    }

    /**
     * Clears the third-party player covers and the complete cover and makes sure the loading cover
     * exists. The own player starts when the analysis flag is on or the source is 7; everything
     * else gets the web state.
     */
    private fun playVideo() {
        //删除所有第三方的CoverView
        if (mReceiverGroup.getReceiver<IReceiver?>("souhu_player_cover") != null) {
            mReceiverGroup.removeReceiver("souhu_player_cover")
        }
        if (mReceiverGroup.getReceiver<IReceiver?>("pptv_player_cover") != null) {
            mReceiverGroup.removeReceiver("pptv_player_cover")
        }
        if (mReceiverGroup.getReceiver<IReceiver?>("migu_player_cover") != null) {
            mReceiverGroup.removeReceiver("migu_player_cover")
        }
        if (mReceiverGroup.getReceiver<IReceiver?>("funshion_player_cover") != null) {
            mReceiverGroup.removeReceiver("funshion_player_cover")
        }
        if (mReceiverGroup.getReceiver<IReceiver?>("loading_cover") == null) {
            mReceiverGroup.addReceiver("loading_cover",
                    RalsavoVideoLoadingCover(mContext))
        }
        if (mReceiverGroup.getReceiver<IReceiver?>("complete_cover") != null) {
            mReceiverGroup.removeReceiver("complete_cover")
        }
        //播放解析结果
        if (MMKVManager.getInstance().getBoolean(Constant.CFG_TRA_PLAY_ANALYSIS) && mCurrentSourceWeight.id != 7) {
            selfPlayerPlay()
        } else {
            if (mCurrentSourceWeight.id == 7) {
                selfPlayerPlay()
            } else {
                showWebPlayState(true)
            }
        }
    }

    /**
     * History is saved first, while the group value still holds the current position;
     * addHistoryVideo then resets it to 0.
     */
    protected fun stopVideo() {
        addHistoryVideo()
        findViewById<BaseVideoView>(R.id.video_player_view)!!.pause()
        findViewById<BaseVideoView>(R.id.video_player_view)!!.stop()
        mParsePause = false
        mReceiverGroup.groupValue.putBoolean("third_player_stop", true)
    }

    /**
     * Skipped when the layout has no player view.
     */
    protected fun releaseVideo() {
        if (findViewById<BaseVideoView>(R.id.video_player_view) != null) {
            findViewById<BaseVideoView>(R.id.video_player_view)!!.stopPlayback()
            mReceiverGroup.groupValue.putBoolean("third_player_release", true)
        }
    }

    /**
     * Switches the player to the web cover. The play button shows only when the record has
     * sources. Auto-open is passed only when true, and the mobile-network warning appears when
     * Wi-Fi is off and mobile play was not allowed.
     */
    override fun showWebPlayState(showBtnx: Boolean) {
        showLoadingCover(false)
        mReceiverGroup.groupValue.putBoolean("loading_cover_show", false)
        if (mReceiverGroup.getReceiver<IReceiver?>("web_player_cover") == null) {
            mReceiverGroup.addReceiver("web_player_cover",
                    VideoWebCover(mContext))
        }
        if (mReceiverGroup.getReceiver<IReceiver?>("falsity_cover") != null) {
            mReceiverGroup.removeReceiver("falsity_cover")
        }
        mReceiverGroup.groupValue.putBoolean("web_play_cover_show", true)

        val showPlayButton = !ObjectUtils.isEmpty(mVideoPlayBean.sourceWeights)
        mReceiverGroup.groupValue.putBoolean("web_play_button_show", showPlayButton)
        if (showPlayButton) {
            UmengEvent.commonStatistics("shop_detail_play_show", "show", "show")
            UmengEvent.commonStatistics("play_button_show", "show")
        }

        mReceiverGroup.groupValue.putString("key_web_thumb", if (mVideoPlayBean == null) "" else mVideoPlayBean?.image)
        if (autoOpenHtml)
            mReceiverGroup.groupValue.putBoolean("web_play_auto", autoOpenHtml)

        if (!NetworkUtils.getWifiEnabled() && !QuickGlobApplication.ignoreMobile) {
            mReceiverGroup.groupValue
                    .putBoolean("4g_network_show", true)
        }
        //全屏
        if (mLandscape) {
            visible(findViewById<AppCompatImageView>(R.id.iv_ad_finish))
        }
    }

    /**
     * Saves a history entry from the player's reported position. Parts with flag 4 are skipped.
     * For variety-record videos the section comes from the current part, or updateNum without one.
     * Bit 1 of trailer is cleared unless the video has only trailers, so 3 becomes 0. The position
     * is zeroed afterwards, so a second call before the player reports again stores 0.
     */
    protected fun addHistoryVideo() {
        val video = QuickVideoHistory()
        val position = mReceiverGroup.groupValue.getInt("current_play_position")
        mReceiverGroup.groupValue.getInt("total_play_position")

        if (mCurrentVideoPart != null && mCurrentVideoPart.flag == 4) return

        if (mVideoPlayBean != null && mCurrentSourceWeight != null) {
            video.id = mVideoPlayBean.id
            video.name = mVideoPlayBean.name
            video.lastest_play_number = mCurrentEpisodeNum.toString()
            video.videoCateId = mVideoPlayBean.categoryId
            if (VideoUtils.judgeVideoType(mVideoCategoryId) == Constant.TYPE_VARIETY_RECORD) {
                video.lastest_play_section = if (mCurrentVideoPart != null) mCurrentVideoPart.section else mVideoPlayBean.updateNum
            }
            video.lastest_play_position = position.toString()
            video.video_source_id = mCurrentSourceWeight.id
            video.trailer = mVideoPlayBean.trailer
            if ((video.trailer and 1) > 0 && !LogicUtil.hasOnlyTrailer(mVideoPlayBean.sourcePeriodInfoV2)) {
                video.trailer = 0
            }
            video.image_url = mVideoPlayBean.imageList
            video.title = if (LogicUtil.isPPMiniProgramV2(mVideoPlayBean) && LogicUtil.isShowPPEquityV2(mVideoPlayBean))
                "·${LogicUtil.getRightIdentificationWord(90)}"
            else
                ""
            video.total_play_time = if (mVideoPlayBean.score > 0) "评分：${mVideoPlayBean.score}" else mVideoPlayBean.videoTypes
            VideoRecentService.getInstance(mContext).recentVideoAdd(video)
            mReceiverGroup.groupValue.putInt("current_play_position", 0)
            mReceiverGroup.groupValue.putInt("total_play_position", 0)
        }
    }

    protected fun firstPlayLogic() {
        // Shows the switch-source tip once per install; the flag is stored before the tip is
        // shown.
        if (!mmkvManager.getBoolean(Constant.SWITCH_SOURCE_PROMPT)) {
            mmkvManager.putBoolean(Constant.SWITCH_SOURCE_PROMPT, true)
            val view = findViewById<RecyclerView>(R.id.recycler_view_video_recommend)!!
            val anchor = view.findViewById<View>(R.id.tv_video_title_right)
            if (anchor != null) {
                if (!isFinishing)
                    ChangeSourceTip(this, resources.getString(R.string.switch_source)).showPopupWindow(anchor)
            }
        }
    }

    /**
     * Hides both ad containers and clears the no-source marker first. A paused activity gets the
     * web state unless an ad just closed. The play-stop rule gives the web state without a button,
     * and offline or priority mode stops here without playing.
     */
    override fun enterPlayMode(fromAD: Boolean) {
        //关闭聚合广告
        gone(findViewById<FrameLayout>(R.id.fl_ad_vertical_container))
        gone(findViewById<FrameLayout>(R.id.mTiePianAdContainer))

        dirtyDataDiscovered(false)

        showLoadingCover(false)
        if (isActivityPaused && !fromAD) {
            showWebPlayState(true)
        } else {
            if (VideoPlayStop.playStop(QuickPlayStopType.LONG_VIDEO.type)) {
                showWebPlayState(false)
            } else {
                //离线模式或优先模式下不播放
                if (mOfflineMode || mPriorityMode) {
                    return
                }
                //播放视频
                showPlayVideo()
            }
        }
    }

    override fun onResume() {
        // Accessing each lazy helper here creates it if needed, so six of the seven helpers exist
        // after the first resume; adHelperNewInterstitial is created only on use.
        super.onResume()
        adHelperPreMoiveMiddle.resumeAllAd()
        adHelperPreMovie.resumeAllAd()
        adHelperPreMovieVertical.onResume()
        adHelperInter.resumeAllAd()
        adHelperDetailRecommend.resumeAllAd()
        adHelperDetailMid.resumeAllAd()
        // 处理缓存广告恢复
        EventBus.getDefault().post(
                QuickAdPreloadEvent(
                        "native_video_verticalscreen",
                        RalsavoAdEventType.RESUME.type, null,
                        null
                )
        )
        //计算回流统计
        UmengEvent.pullAppBackFlowStatistics()
    }

    override fun onPause() {
        // Pauses every helper and tells the preload cache to pause its vertical ad.
        super.onPause()
        adHelperPreMoiveMiddle.pauseAllAd()
        adHelperPreMovie.pauseAllAd()
        adHelperPreMovieVertical.onPause()
        adHelperInter.pauseAllAd()
        adHelperDetailRecommend.pauseAllAd()
        adHelperDetailMid.pauseAllAd()
        // 处理缓存广告暂停
        EventBus.getDefault().post(
                QuickAdPreloadEvent(
                        "native_video_verticalscreen",
                        RalsavoAdEventType.PAUSE.type, null,
                        null
                )
        )
    }

    override fun onDestroy() {
        // Destroys every helper (one never used is created here first) and removes the pending
        // highlight slide so it stops rescheduling.
        super.onDestroy()
        adHelperPreMoiveMiddle.destroyAllAd()
        adHelperPreMovie.destroyAllAd()
        adHelperPreMovieVertical.onDestroy()
        adHelperInter.destroyAllAd()
        adHelperDetailRecommend.destroyAllAd()
        adHelperDetailMid.destroyAllAd()
        (mIvMallSlide.tag as? Runnable)?.let { mIvMallSlide.removeCallbacks(it) }
    }

    //加载插屏广告
    protected fun loadInterstitialAd() {
        // Shows the cached home interstitial when the preload cache has one, otherwise loads and
        // shows a fresh one with the same listener.
        if (mContext.isFinishing || mContext.isDestroyed) return
        EventBus.getDefault().post(
                QuickAdPreloadEvent(
                        "home_interstitial",
                        RalsavoAdEventType.SHOW.type, { isCached: Any? ->
                            if (isCached != null && isCached as Boolean) {
                                useCachedAd = true
                                Log.i("TogetherAd", "缓存广告展示成功")
                            } else {
                                useCachedAd = false
                                Log.i("TogetherAd", "缓存广告展示失败")
                                adHelperNewInterstitial.loadAndShow(interListener as BaseListener)
                            }
                        },
                        interListener as BaseListener
                )
        )
    }

    abstract fun playHtml(vdieoPart: QuickVideoPart?)

    /**
     * Hook run after a detail load sets mVideoPlayBean and before handleVideoInfo; does nothing by
     * default.
     */
    protected open fun processSourceSequence() {}

    /**
     * Called from the source chooser with play set to true, the tapped index and its source.
     */
    protected abstract fun switchSource(
            play: Boolean,
            sourceIndex: Int,
            weight: QuickSourceWeight?
    )
}
