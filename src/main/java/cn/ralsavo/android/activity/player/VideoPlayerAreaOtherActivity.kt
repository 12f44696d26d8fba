/*
 * Drives a video detail-and-play screen. It loads a title's detail and its playable sources, pages
 * in episodes, trailers and related recommendations, and runs a chain of ad placements before a
 * chosen part reaches a player. The main path runs loadVideoDetailInfo, handleVideoInfo,
 * processSourceList and updateVideoPartData, then loadEpisod, loadVideoPartInfo and parseVideo.
 * From there it goes to loadVideoAd, the vertical pre-roll, loadAdTiePian and onTiePianAdFinish,
 * ending in enterPlayMode and showPlayVideo. Much state is shared with the superclass, such as the
 * current source, the part list and the current part, and player covers are driven by keys written
 * to mReceiverGroup's group value. A ten-second Timer started before ad requests moves the chain
 * on to onTiePianAdFinish if no ad resolves in time, and subclasses supply switchSource, playHtml
 * and optionally processSourceSequence.
 */
package cn.ralsavo.android.activity.player

import android.view.View
import android.widget.FrameLayout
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
import com.welbevia.ads.core.helper.AdHelperNativePro
import com.welbevia.extend.ad.AdConfigUtil
import com.welbevia.extend.ad.native_.premovie.NativeTemplatePreMovie
import com.welbevia.extend.ad.premovie.vertical.AdHelperHybridVerticalPreMovie
import com.welbevia.extend.ad.premovie.vertical.VerticalPremoveAdListener
import com.welbevia.extend.ad.statistics.AdActionType
import com.welbevia.extend.ad.statistics.AdUmengEvent
import java.util.Timer
import org.greenrobot.eventbus.EventBus
import android.animation.ObjectAnimator
import android.app.Activity
import android.text.TextUtils
import android.view.Gravity
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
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
import cn.ralsavo.android.listener.ICallBack
import cn.ralsavo.android.manager.SpManager
import cn.ralsavo.android.manager.WrapContentLinearLayoutManager
import cn.ralsavo.android.parser.VideoParser
import cn.ralsavo.android.pop.ChangeSourceTip
import cn.ralsavo.android.util.changeVisible
import cn.ralsavo.android.util.gone
import cn.ralsavo.android.util.visible
import cn.ralsavo.android.widget.QuickOnRcvScrollListener
import cn.ralsavo.android.widget.recycler.QuickPlayerEpisodeItemDecoration
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.ObjectUtils
import com.blankj.utilcode.util.SpanUtils
import com.blankj.utilcode.util.StringUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.kk.taurus.playerbase.receiver.IReceiver
import com.kk.taurus.playerbase.widget.BaseVideoView
import com.welbevia.ads.core.listener.NativeListener
import com.welbevia.ads.core.listener.NativeViewListener
import com.welbevia.ads.gromore.provider.GroMoreProvider
import com.welbevia.ads.gromore.util.UIUtils
import com.welbevia.extend.ad.native_.inter.NativeTemplateInter
import com.welbevia.extend.ad.native_.mid.NativeTemplateMid
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.TimerTask
import kotlin.math.max
import okhttp3.ResponseBody
import org.json.JSONObject

abstract class VideoPlayerAreaOtherActivity : QuickSelfPlayActivity() {
    /**
     * Two readable entry labels, one for the detail page and one for the detail-page popup, kept
     * as plain public strings on the companion.
     */
    companion object {
        val gFromPlayDetail = "影视详情页入口"
        val gFromPlayDetailPop = "影视详情页弹窗"
    }

    /**
     * Wrapper of the related-recommendation section. loadRecommendVideoList shows it when a page
     * has videos, and hides it when the first page is empty or when a failure comes after the
     * single retry.
     */
    protected lateinit var mConstraintRecommend: ConstraintLayout

    // 换源
    protected lateinit var mRcySource: RecyclerView

    /**
     * 播放区-选择集数
     */
    protected lateinit var mConstraintEpisode: ConstraintLayout// 播放源 + 剧集 区域

    /**
     * Episode summary text. Several paths write it: updateVideoPartData, both branches of
     * loadOtherEpisod and the cached branch of loadVideoDetailInfo. The text shown is whichever of
     * them ran last.
     */
    protected lateinit var mTvVideoNewEpisode: androidx.appcompat.widget.AppCompatTextView //  已更新至x集

    /**
     * Second summary text. Every writer prefixes it with the title's release date and a space when
     * releaseDate is non-empty; otherwise it holds the summary alone.
     */
    lateinit var mTvVideoNewEpisode2: androidx.appcompat.widget.AppCompatTextView // 较多集数或者完结

    /**
     * Episode list. updateVideoPartData swaps its single item decoration and installs a freshly
     * built episode adapter on every call.
     */
    lateinit var mRecyclerViewVideoEpisode: RecyclerView

    /**
     * Trailer section. updateVideoPartData hides it at the start of every call and again in the
     * branches that do not build trailers.
     */
    lateinit var mConstraintTrailer: ConstraintLayout // 预 片花区域

    lateinit var mRecyclerViewVideoTrailer: RecyclerView

    protected lateinit var mIvVideoThumb: AppCompatImageView// 封面

    protected lateinit var mTvVideoType: AppCompatTextView// 年份 + 影视类型

    protected lateinit var mTvVideoTitle: AppCompatTextView// 影片名字

    protected lateinit var mTvVideoDescription: AppCompatTextView// 影片描述

    protected lateinit var mIvVideoFavor: AppCompatImageView// 影片收藏

    /**
     * 精彩推荐
     */
    @BindView(R.id.mRecyclerViewVideoRecommend)
    lateinit var mRecyclerViewVideoRecommend: RecyclerView

    /**
     * 花絮
     */
    lateinit var mConstraintTitbit: ConstraintLayout

    protected lateinit var mRecyclerViewVideoTitbit: RecyclerView

    /**
     * 广告位
     */
    @BindView(R.id.mIvAdFinish)
    lateinit var mIvAdFinish: AppCompatImageView

    @BindView(2131297523)
    lateinit var mIvTiepianFinish: AppCompatImageView

    /**
     * Holds the detail-page mid ad from loadVideoMidAd. It is shown when an ad loads, and hidden
     * on total failure, on either close callback, or when the placement is blocked.
     */
    lateinit var mNativeAdContainer: FrameLayout

    /**
     * 空布局
     */
    @BindView(R.id.mVideoPlayEmptyView)
    lateinit var mVideoPlayEmptyView: QuickEmptyView

    /** 一级片花Adapter */
    lateinit var mTrailerAdapter: QuickTrailerListAdapter

    protected lateinit var mVideoTrailerLayoutManager: LinearLayoutManager

    /** 花絮Adapter */
    lateinit var mQuickTitbitListAdapter: QuickTitbitListAdapter

    protected lateinit var mVideoTitbitLayoutManager: LinearLayoutManager

    /** 剧集 **/
    lateinit var mVideoQuickEpisodeAdapter: QuickEpisodeListProviderMultiAdapter

    protected lateinit var mVideoEpisodeLayoutManager: LinearLayoutManager

    /******************* 精彩推荐 数据 区域 *************************/
    protected lateinit var mRecommendListAdapter: QuickVideoListClassifyAdapter

    /**
     * Id of the most recent ad that loaded, taken from LogicUtil.getAdId with the provider and
     * slot name. Each placement overwrites it, so it reflects only the latest one.
     */
    @JvmField
    protected var mAdId: String = ""

    /**
     * Created on the first processSourceList call that has sources. Later calls only swap its data
     * with setList and keep the layout manager and click listener set up on that first call.
     */
    private var sourceWeightAdapter: PlatformAdapter? = null

    /**
     * Set back to false on every episode click and every part switch.
     */
    @JvmField
    protected var showSwitchPart = false// 显示切换片头片尾功能

    @JvmField
    protected var isPartChanging = false// 是否正在切换 切换片头片尾

    @JvmField
    protected var isPlayerPaused = false

    /**
     * Retry counter for a part's link info; loadVideoPartInfo resets it to 0 at the start of each
     * request.
     */
    @JvmField
    protected var reloadPartInfoTimes = 0

    /**
     * Count of part switches in this activity. Each switch pre-increments it and stores the new
     * value under "switch_times" in MMKV, so the first switch writes 1.
     */
    @JvmField
    protected var partSwtichTimes = 0// 切换次数

    /**
     * Running position across every item handleDataAndAd has emitted, ads included. It persists
     * across recommendation pages, so ad slots keep counting from where the previous page stopped.
     */
    @JvmField
    protected var locationPointer= 0// 选集指针

    /**
     * Holds only the latest page of related videos. Each successful page replaces it, and
     * handleDataAndAd turns just this page into list items.
     */
    @JvmField
    protected var mRelativeRecommendList: List< QuickVideoPlayBean>? = null

    /**
     * At most one countdown Timer. startCountDown cancels any existing one before scheduling, and
     * both the timer task and stopCountDown set this back to null.
     */
    private var timer: Timer? = null

    @JvmField
    protected var mHistorySourceId = 0

    /**
     * Private one-retry flag for related recommendations. It is only ever set to true, so any
     * failure after the first retry hides the section for the rest of the activity's life.
     */
    private var isRcommendRepeated = false

    /**
     * Private one-retry flag for the detail request. The first failure sets it and runs
     * loadVideoDetailInfo again; a later failure shows the error layout.
     */
    private var repeated = false

    /**
     * Recommendation page last requested. It is pre-incremented before each request and
     * decremented on error, so a retry asks for the same page; the value 1 means the adapter list
     * is replaced instead of appended.
     */
    @JvmField
    protected var mRecommendPage = 0

    /**
     * Template of the pre-roll ad currently shown. loadAdTiePian cancels the previous template
     * before building one for a newly loaded ad.
     */
    private var mNativeTemplate: NativeTemplatePreMovie? = null

    /**
     * Start time of the vertical ad request, set in loadAdVertical. onAdExpose subtracts it to
     * report the show latency in milliseconds.
     */
    private var startAdTime: Long = 0

    /**
     * The ad helpers are lazy and are built on first access from the slot name and its prepared
     * config. onResume, onPause and onDestroy touch all six of them, so the first onResume builds
     * any helper that is not yet created.
     */
    private val adHelperDetailRecommend: AdHelperNativePro by lazy {
        AdHelperNativePro(mContext, "native_video_detail_recommend", AdConfigUtil.prepareAdConfig(
            "native_video_detail_recommend"
        ), 3)
    }

    /**
     * Absolute position, counted by locationPointer, where the next recommendation ad goes. It
     * starts at 2 and moves 10 further after each insertion.
     */
    @JvmField
    protected var mCurrentAdLocation = 2

    private val adHelperPreMoiveMiddle: AdHelperNativePro by lazy {
        AdHelperNativePro(mContext, "native_pre_roll_middle", AdConfigUtil.prepareAdConfig(
            "native_pre_roll_middle"
        ), 1)
    }

    /**
     * Looks up fl_ad_vertical_container on first access, so the content view must already hold
     * that container by then; the first onResume is one such access.
     */
    private val adHelperPreMovieVertical: AdHelperHybridVerticalPreMovie by lazy {
        AdHelperHybridVerticalPreMovie(mContext, "native_video_verticalscreen", findViewById(R.id.fl_ad_vertical_container), AdConfigUtil.prepareAdConfig(
            "native_video_verticalscreen"
        ))
    }

    /**
     * Set by the preload-event callback in loadAdVertical: true when a cached vertical ad was
     * shown, false when a fresh load was started. The click and exposure callbacks read it to add
     * position-level statistics only for the cached path.
     */
    private var useCachedAd = false

    /**
     * One listener serves both the cached ad, passed inside the SHOW event, and a fresh
     * loadAndShow. Close and total failure both go through onLoadAdVerticalClose, which continues
     * to the pre-roll step, so a vertical ad is followed by a pre-roll attempt either way.
     */
    private val verticalAdListener = object : VerticalPremoveAdListener {
        // Stops the ten-second countdown so the timer does not move the chain on while the ad is
        // up. It then hides the status bar and its placeholder view for the full-screen ad and
        // marks the ad as shown.
        override fun onAdLoaded(providerType: String) {
            stopCountDown()
            mAdId = LogicUtil.getAdId(providerType, "native_video_verticalscreen").toString()
            findViewById<View>(R.id.viewStatusBar).visibility = View.GONE
            BarUtils.setStatusBarVisibility(mContext, false)
            mVerticalAdShow = 1
            showLoadingCover(false)
            UmengEvent.ad_event(mContext, "AD_POLY_SHOW", providerType, "信息流_点播_竖屏_前貼")
        }

        override fun onAdClicked(providerType: String) {
            mVerticalAdClick = 1
            UmengEvent.ad_event(mContext, "AD_POLY_CLICK", providerType, "信息流_点播_竖屏_前貼")
            if (useCachedAd) {
                AdUmengEvent.adPositionAction("native_video_verticalscreen", AdActionType.Click, "")
            }
        }

        // For a cached ad, the countdown stop and the request and show bookkeeping happen here
        // rather than in onAdLoaded. The hot-start interception flag stays true until onAdClose
        // clears it. The two MMKV timestamps record the last show of any pop ad and of this slot.
        override fun onAdExpose(providerType: String) {
            if (useCachedAd) {
                stopCountDown()
                useCacheStartAdRequest(providerType)
                AdUmengEvent.adPositionAction("native_video_verticalscreen", AdActionType.Show, "")
            }
            Logger.dd("TogetherAd", "播放前视频爆光")
            QuickGlobApplication.getInstance().mIsInterceptHotStartAd = true
            MMKVManager.getInstance().putLong("all_pop_ad", System.currentTimeMillis())
            MMKVManager.getInstance().putLong("native_video_verticalscreen", System.currentTimeMillis())
            // Extra exposure statistic, sent only while the current source id is 90; onAdFailed
            // sends the matching no-ad statistic for the same id.
            if (90 == mCurrentSourceWeight.id){
                UmengEvent.ppBeforeDetailsAds("广告展示", providerType, "native_video_verticalscreen")
            }
            // 统计广告流信息
            UmengEvent.statisticAdShowTime(mContext,"native_video_verticalscreen",System.currentTimeMillis()-startAdTime)
        }

        // Continues the chain to the pre-roll step with the current error state. It then releases
        // the hot-start interception and posts a RELOAD event for this slot.
        override fun onAdClose(providerType: String) {
            onLoadAdVerticalClose(isShowError)
            QuickGlobApplication.getInstance().mIsInterceptHotStartAd = false
            EventBus.getDefault().post(QuickAdPreloadEvent("native_video_verticalscreen", RalsavoAdEventType.RELOAD.type,null, null))
        }

        override fun onAdFailed(providerType: String, failedMsg: String?) {
            UmengEvent.ad_event(mContext, "POLY_AD_FAIL", providerType, "信息流_点播_竖屏_前貼_$failedMsg")

            if (90 == mCurrentSourceWeight.id) {
                UmengEvent.ppBeforeDetailsAds("无广告", providerType, "native_video_verticalscreen")
            }
        }

        // When all providers fail, this is treated like a close, so the pre-roll step still runs
        // before the countdown is stopped.
        override fun onAdFailedAll(failedMsg: String?) {
            AdUmengEvent.adPositionAction("native_video_verticalscreen", AdActionType.Fail, failedMsg)
            onLoadAdVerticalClose(isShowError)
            stopCountDown()
        }

        // Maps the provider name to a numeric provider id for the vertical ad statistics; for
        // example "gm" gives 12, and unknown names give -1.
        override fun onAdStartRequest(providerType: String) {
            mVerticalRequest = true
            UmengEvent.ad_event(mContext,  "AD_POLY_REQUEST", providerType, "信息流_点播_竖屏_前貼")
            when (providerType) {
                "gdt" -> mVerticalAdId = 1
                "csj" -> mVerticalAdId = 9
                "ks" -> mVerticalAdId = 11
                "gm" -> mVerticalAdId = 12
                "topon" -> mVerticalAdId = 13
                else -> mVerticalAdId = -1
            }
        }
    }

    private val adHelperPreMovie: AdHelperNativePro by lazy {
        AdHelperNativePro(mContext, "native_pre-roll", AdConfigUtil.prepareAdConfig(
            "native_pre-roll"
        ), 1)
    }

    private val adHelperInter: AdHelperNativePro by lazy {
        AdHelperNativePro(mContext, "interstitial", AdConfigUtil.prepareAdConfig(
            "interstitial"
        ), 1)
    }

    private val adHelperDetailMid: AdHelperNativePro by lazy {
        AdHelperNativePro(mContext, "native_video_detail", AdConfigUtil.prepareAdConfig(
            "native_video_detail"
        ), 1)
    }

    @JvmField
    protected var mAdIndex = 0

    /**
     * Fetches the title's detail. When the global source table needs reloading, the enabled-source
     * list is fetched first and chained into the detail request with flatMap; otherwise
     * Api.loadVideoDetailInfo is called directly. Both paths retry once on failure through
     * repeated, and a success feeds handleVideoInfo.
     */
    protected fun loadVideoDetailInfo(videoId: String?) {
        if (QuickGlobApplication.getInstance().isSourceWeightNeedReLoad()) {
            Api.getApiService().getEnabledSourceWeight(ProtocolAddress.ENABLED_SOURCE_LIST)
                .subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap { responseBody: ResponseBody ->
                    val resp = responseBody.string()
                    // Parse errors in the source list are printed and swallowed, so a malformed or
                    // empty list still lets the detail request go ahead.
                    if (!CollectionUtils.isEmpty(resp)) {
                        try {
                            val jsonObject = JSONObject(resp)
                            val jsonArray = jsonObject.optJSONArray("play")
                            if (!CollectionUtils.isArrayEmpty(jsonArray)) {
                                val length = jsonArray.length()
                                for (i in 0 until length) {
                                    val json = jsonArray.optJSONObject(i)
                                    // Each entry is stored in the global map keyed by its id as a
                                    // string. A later entry with the same id replaces an earlier
                                    // one, and entries from older loads stay unless they are
                                    // replaced.
                                    val sourceWeight = QuickSourceWeight()
                                    sourceWeight.id = json.optInt("id")
                                    sourceWeight.name = json.optString("name")
                                    sourceWeight.sequence = json.optInt("sequence")
                                    sourceWeight.download_order = json.optInt("downloadOrder")
                                    sourceWeight.webplay_order = json.optInt("webPlayOrder")
                                    sourceWeight.appName = json.optString("app_name")
                                    sourceWeight.webplay = json.optInt("webPlay")
                                    sourceWeight.androidWebType = json.optInt("androidWebType")
                                    sourceWeight.webtype = json.optInt("webType")
                                    sourceWeight.image = json.optString("image")
                                    sourceWeight.hand_play = json.optInt("handPlay")
                                    sourceWeight.player_type = json.optInt("playerType")
                                    sourceWeight.half_screen = json.optInt("halfScreen")
                                    // The three user-agent objects share one try, and all three
                                    // parses run before any assignment. If androidH5 parses but
                                    // androidPad is not valid JSON, none of the three fields is
                                    // set.
                                    try {
                                        val androidH5Json = JSONObject(json.optString("androidH5"))
                                        val androidPadJson = JSONObject(json.optString("androidPad"))
                                        val androidPcJson = JSONObject(json.optString("androidPc"))
                                        sourceWeight.androidH5 = androidH5Json.optString("User-Agent")
                                        sourceWeight.androidPad = androidPadJson.optString("User-Agent")
                                        sourceWeight.androidPc = androidPcJson.optString("User-Agent")
                                    } catch (e: Exception) {
                                        e.printStackTrace()
                                    }
                                    //平台存入map，key为平台id
                                    QuickGlobApplication.getInstance().getSourceWeights().put(sourceWeight.id.toString(), sourceWeight)
                                }
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                    // Chains into the detail request whatever happened while parsing; a null
                    // videoId is passed to the format call as an empty string.
                    return@flatMap Api.getApiService().getVideoDetailInfo(
                        String.format(
                            ProtocolAddress.VIDEO_DETAIL, videoId ?: ""
                        )
                    )
                }.subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<QuickVideoPlayBean>() {
                    // First failure: set repeated and call loadVideoDetailInfo again, which
                    // re-checks whether sources need reloading and so may take the other branch.
                    // Second failure: show the error layout, hide the recommendation list and pass
                    // null to handleVideoInfo, which still refreshes the favourite state and hides
                    // the loading view.
                    override fun onFailure(e: Throwable, isNetWorkError: Boolean) {
                        if (repeated) {
                            mVideoPlayEmptyView.showErrorLayout(true)
                            findViewById<RecyclerView>(R.id.recycler_view_video_recommend).apply {
                                gone()
                            }

                            handleVideoInfo(null)
                        } else {
                            repeated = true
                            loadVideoDetailInfo(videoId)
                        }
                    }

                    // The cover image is wrapped into a one-item imageList, which is later saved
                    // as the history image, and sourceWeights is rebuilt from sourcePeriodInfoV2
                    // with the webPlay flag. The id, category and bean fields are assigned before
                    // handleVideoInfo, which reads them for the favourite lookup and for episode
                    // loading.
                    override fun onSuccess(videoPlayBean: QuickVideoPlayBean?) {
                        if (videoPlayBean != null) {
                            val imageList: MutableList<String> = ArrayList()
                            imageList.add(videoPlayBean.image)
                            videoPlayBean.imageList = imageList
                            val webPlay = videoPlayBean.webPlay == 1
                            videoPlayBean.sourceWeights = QuickVideoPlayBean.getSourceWeight(
                                videoPlayBean.categoryId, videoPlayBean.sourcePeriodInfoV2,
                                webPlay
                            )
                            mVideoCategoryId = videoPlayBean.categoryId
                            mVideoId = videoPlayBean.id
                            mVideoPlayBean = videoPlayBean
                            processSourceSequence()
                            handleVideoInfo(videoPlayBean)
                        }
                        // The error layout is cleared even for a null bean; only the
                        // recommendation list's visibility depends on whether a bean arrived.
                        mVideoPlayEmptyView.showErrorLayout(false)
                        findViewById<RecyclerView>(R.id.recycler_view_video_recommend).apply {
                            changeVisible(videoPlayBean != null)
                        }

                    }
                })
        } else {
            // Cached-source path: the bean is used as Api returns it, without the imageList and
            // sourceWeights rebuild done in the other branch.
            Api.loadVideoDetailInfo(videoId, object : Api.CommonCallback<QuickVideoPlayBean?> {
                override fun onSuccess(videoPlayBean: QuickVideoPlayBean?) {
                    if (videoPlayBean != null) {
                        mVideoCategoryId = videoPlayBean.categoryId
                        mVideoId = videoPlayBean.id
                        mVideoPlayBean = videoPlayBean
                        processSourceSequence()
                        handleVideoInfo(videoPlayBean)
                    }
                    mVideoPlayEmptyView.showErrorLayout(false)
                    findViewById<RecyclerView>(R.id.recycler_view_video_recommend).apply {
                        changeVisible(videoPlayBean != null)
                    }

                    // Runs after handleVideoInfo, so these texts replace whatever
                    // updateVideoPartData wrote. The bound check skips them when the current
                    // source index is past the end of the list.
                    if (mCurrentSourceIndex < mVideoPlayBean.sourceWeights.size) {
                        mTvVideoNewEpisode.text =
                            mVideoPlayBean.videoPartUpdateInfo(mCurrentSourceIndex)
                        if (!StringUtils.isEmpty(mVideoPlayBean.releaseDate)) mTvVideoNewEpisode2.text =
                            "${mVideoPlayBean.releaseDate} ${
                                mVideoPlayBean.videoPartUpdateInfo(
                                    mCurrentSourceIndex
                                )
                            }" else mTvVideoNewEpisode2.text =
                            mVideoPlayBean.videoPartUpdateInfo(mCurrentSourceIndex)
                    }
                }

                // Same one-retry rule as onFailure in the other branch.
                override fun onError(errMsg: String) {
                    if (repeated) {
                        mVideoPlayEmptyView.showErrorLayout(true)
                        findViewById<RecyclerView>(R.id.recycler_view_video_recommend).apply {
                            gone()
                        }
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
     * Filters the bean's sources with QuickSourceWeight.exclude, then sorts and binds them. An
     * empty result hides the strip and shows the no-platform text. Otherwise the order comes from
     * the configured priority in MMKV "priority_source_seq" (default "[]") when
     * checkNetConfigPriority decides, and from the big-VIP entrance when it does not.
     */
    protected open fun processSourceList(videoPlayBean: QuickVideoPlayBean) {
        videoPlayBean.sourceWeights = QuickSourceWeight.exclude(videoPlayBean.sourceWeights)
        if (ObjectUtils.isEmpty(videoPlayBean!!.sourceWeights)) {
            mRcySource.visibility = View.GONE
            findViewById<TextView>(cn.ralsavo.android.R.id.tvNoPlatform).visibility = View.VISIBLE
        } else {
            val prioritySrcSeqStr = MMKVManager.getInstance().getString("priority_source_seq", "[]")
            val prioritySrcSeq = GsonUtils.fromJson<Any>(prioritySrcSeqStr, Any::class.java)
            // sortWith is stable, so sources that compare equal keep the server's order. A null
            // from checkNetConfigPriority means undecided; then vip2 - vip1 puts a source with a
            // big-VIP entrance first. For example, o1 with an entrance and o2 without gives 0 - 1
            // = -1, so o1 sorts ahead.
            videoPlayBean.sourceWeights.sortWith(Comparator { o1: QuickSourceWeight, o2: QuickSourceWeight ->
                val compare = QuickVideoPlayBean.checkNetConfigPriority(prioritySrcSeq, o1, o2)
                if (compare != null) {
                    return@Comparator compare
                }
                var vip1 = if (ObjectUtils.isNotEmpty(GsonUtils.fromJson<Any>(o1.bigVipEntrance, Any::class.java))) 1 else 0
                var vip2 = if (ObjectUtils.isNotEmpty(GsonUtils.fromJson<Any>(o2.bigVipEntrance, Any::class.java))) 1 else 0
                vip2 - vip1
            })
            // After sorting, the play-button flag is true when the first source has a big-VIP
            // entrance or LogicUtil allows go-to-play; covers read it from the group value.
            val goToPlay = ObjectUtils.isNotEmpty(GsonUtils.fromJson<Any>(videoPlayBean!!.sourceWeights[0].bigVipEntrance, Any::class.java)) || LogicUtil.isGotoPlayAndPopWindow()
            mReceiverGroup.groupValue.putBoolean("web_play_button_show",goToPlay )
            if (goToPlay) {
                UmengEvent.commonStatistics("shop_goods_details_play_button_show", "show", "show")
            }
            findViewById<TextView>(cn.ralsavo.android.R.id.tvNoPlatform).visibility = View.GONE
            // A click on row i passes index i and that source to switchSource with play true, then
            // logs the source name.
            if (sourceWeightAdapter == null) {
                sourceWeightAdapter = PlatformAdapter(videoPlayBean.sourceWeights)
                mRcySource.layoutManager = WrapContentLinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
                mRcySource.isNestedScrollingEnabled = false
                mRcySource.adapter = sourceWeightAdapter
                sourceWeightAdapter?.setOnItemClickListener { adapter: BaseQuickAdapter<*, *>, view: View, i: Int ->
                    val sourceWeight = videoPlayBean.sourceWeights.get(i)
                    switchSource(true, i, sourceWeight)
                    UmengEvent.commonStatistics("shop_goods_details_count_source_click", "sourceclick", sourceWeight.name)
                }
            } else {
                sourceWeightAdapter?.setList(videoPlayBean.sourceWeights)
            }
        }
    }

    /**
     * Animates translationX from start to end over 2000 ms and posts itself again 2000 ms later,
     * so it loops until the posted Runnable is removed. That Runnable is stored as ivTranX's tag
     * so a caller can pass it to removeCallbacks.
     */
    private fun translationX(view: ImageView, ivTranX: ImageView, start: Float, end: Float) {
        val objectAnimator = ObjectAnimator.ofFloat(view, "translationX", start, end)
        objectAnimator.duration = 2000
        objectAnimator.start()
        val repeatable = { translationX(view, ivTranX, start, end) }
        ivTranX.setTag(repeatable)
        ivTranX.postDelayed(repeatable, 2000)
    }

    /**
     * Fire-and-forget visit report for mVideoId. Supplying an onError, even an empty one, keeps a
     * network failure from reaching RxJava's global error handler.
     */
    private fun reportPlay() {
        Api.getApiService().getStringOfUrl(String.format(ProtocolAddress.VIDEO_VISIT, mVideoId))
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<String> {
                    // The visit report's result is not used
                    override fun onSubscribe(d: Disposable) {
                    }

                    override fun onNext(t: String) {
                    }

                    override fun onError(e: Throwable) {
                    }

                    override fun onComplete() {
                    }
                })
    }

    /**
     * Fills the header from the bean and starts episode loading for the current source. The
     * favourite state is read first so it is refreshed even for a null bean, which otherwise only
     * hides the loading view.
     */
    protected fun handleVideoInfo(videoPlayBean: QuickVideoPlayBean?) {
        val videoFavor = VideoFavorService.getInstance(mContext).isVideoFavor(mVideoId)
        mIvVideoFavor.isSelected = videoFavor //收藏状态
        mReceiverGroup.groupValue.putBoolean("video_favor_state", videoFavor)
        if (videoPlayBean == null) {
            showLoadingView(false)
            return
        }
        reportPlay()
        GlideUtil.loadImage4Corner8dp(this, videoPlayBean!!.image, mIvVideoThumb, true)
        mTvVideoTitle?.text = videoPlayBean!!.name
        // Builds the type line in the order score, area, release date, types. For example, score
        // 0, no area, releaseDate "2020" and videoTypes "Drama" give "2020 · Drama". A release
        // date of "0" is skipped, and a positive score is followed by "." rather than by the
        // separator.
        val builder = StringBuilder()
        if (videoPlayBean!!.score > 0) {
            builder.append(videoPlayBean.score).append(".")
        }
        if (!videoPlayBean.areaId.isNullOrEmpty()) {
            builder.append(CommonUtil.getAreaCN(videoPlayBean.areaId)).append(" · ")
        }
        if (!videoPlayBean.releaseDate.isNullOrEmpty() && videoPlayBean.releaseDate != "0") {
            builder.append(videoPlayBean.releaseDate).append(" · ")
        }
        if (!videoPlayBean.videoTypes.isNullOrEmpty()) {
            builder.append(videoPlayBean.videoTypes)
        }
        mTvVideoType?.text = builder.toString()
        mTvVideoDescription?.text = videoPlayBean.intro
        // processSourceList may drop every source, so the empty check has to come after it.
        processSourceList(videoPlayBean)
        val dirty = videoPlayBean.sourceWeights == null || videoPlayBean.sourceWeights.isEmpty()
        dirtyDataDiscovered(dirty)
        // No playable source: the error cover switches to its no-source state, trailers are hidden
        // and the detail statistic is still sent, but no episode or part is requested.
        if (dirty) {
            mConstraintTrailer.gone()
            showLoadingView(false)
            videoDetailCount()
            return
        }
        // Clamps a stale source index; for example, index 3 against a two-source list becomes 0.
        if(mCurrentSourceIndex >= videoPlayBean!!.sourceWeights.size){
            mCurrentSourceIndex = 0
        }
        mCurrentSourceWeight = videoPlayBean!!.sourceWeights.get(mCurrentSourceIndex)
        updateSourceWeight()
        updateVideoPartData()
        // Sources 45 and 39 have no TV screen state
        mReceiverGroup.groupValue.putBoolean("key_player_screen_tv_state", !listOf<Int>(45, 39).contains(mCurrentSourceWeight?.id))
        showLoadingView(false)
    }

    protected fun applyEpisodeVisibility() {
        mConstraintEpisode.visibility = if (LogicUtil.isHideVideoEpisode()) View.GONE else View.VISIBLE
    }

    /**
     * Rebuilds the episode UI for mCurrentSourceWeight. It resets the decoration, picks a page
     * size of 15 or 50 and a new episode adapter by category, and updates the summary texts. It
     * then wires the click and scroll listeners, binds the current mVideoPartList and requests the
     * next page with autoplay.
     */
    protected fun updateVideoPartData() {
        showLoadingCover(true)
        // Only index 0 is removed, so the list keeps a single decoration as long as this method is
        // the only one that adds them.
        if (mRecyclerViewVideoEpisode.itemDecorationCount > 0) {
            mRecyclerViewVideoEpisode.removeItemDecorationAt(0)
        }
        // Circle-episode categories get 16dp and 10dp spacing; the other categories use the shared
        // linear spacing constant.
        if (QuickVideoPlayBean.isCircleEpisode(mVideoCategoryId)) {
            mRecyclerViewVideoEpisode.addItemDecoration(QuickPlayerEpisodeItemDecoration(0, ResourceUtils.dip2px(this, 16), ResourceUtils.dip2px(this, 10), 0, 0))
        } else {
            mRecyclerViewVideoEpisode.addItemDecoration(QuickPlayerEpisodeItemDecoration(0, DimenConstant.RECYCLER_ITEM_LINEAR_SPACE, DimenConstant.RECYCLER_ITEM_LINEAR_SPACE, 0, 0))
        }
        mConstraintTrailer.gone()
        // Category 3 with feature or VIP content takes a short path: pageSize is 15, and no click
        // or scroll listener is attached before the first page is requested.
        if (mVideoCategoryId == 3 && (mCurrentSourceWeight.hasFeautre() || mCurrentSourceWeight.hasVip())) {
            mConstraintTrailer.gone()
            if (LogicUtil.isHideVideoEpisode()){
                mConstraintEpisode.gone()
            }
            pageSize = 15
            mVideoQuickEpisodeAdapter = QuickEpisodeListProviderMultiAdapter(4399, null, null, null)
        } else {
            applyEpisodeVisibility()
            if (QuickVideoPlayBean.isCircleEpisode(mVideoCategoryId)) {
                mConstraintTrailer.gone()
                mTvVideoNewEpisode.visibility = View.VISIBLE
                pageSize = 50
                // The summary here is built from mVideoPartList as it stands before the first page
                // of this load arrives.
                if (mCurrentSourceWeight.getPartSize() > 0) {
                    mTvVideoNewEpisode.text = getEpisodText(mVideoPartList)
                    if (!StringUtils.isEmpty(mVideoPlayBean.releaseDate))
                        mTvVideoNewEpisode2.text = "${mVideoPlayBean.releaseDate} ${mVideoPlayBean.videoPartUpdateInfo(mCurrentSourceIndex)}"
                    else
                        mTvVideoNewEpisode2.text = mVideoPlayBean.videoPartUpdateInfo(mCurrentSourceIndex)
                } else {
                    mTvVideoNewEpisode.gone()
                }

                mVideoQuickEpisodeAdapter = QuickEpisodeListProviderMultiAdapter(4399, null, null, null)
            } else {
                pageSize = 15
                mVideoQuickEpisodeAdapter = QuickEpisodeListProviderMultiAdapter(4398, null, null, null)
                // Shows "更新至第N期" (updated to issue N) from the source's lastest_section when the
                // source has parts; otherwise the line is hidden.
                if (mCurrentSourceWeight.partSize > 0 && mCurrentSourceWeight?.lastest_section != null) {
                    mTvVideoNewEpisode.visibility = View.VISIBLE
                    mTvVideoNewEpisode.text = "更新至第${mCurrentSourceWeight?.lastest_section}期"
                } else {
                    mTvVideoNewEpisode.visibility = View.GONE
                }
                if (!StringUtils.isEmpty(mVideoPlayBean.releaseDate))
                    mTvVideoNewEpisode2.text = "${mVideoPlayBean.releaseDate} ${mVideoPlayBean.videoPartUpdateInfo(mCurrentSourceIndex)}"
                else
                    mTvVideoNewEpisode2.text = mVideoPlayBean.videoPartUpdateInfo(mCurrentSourceIndex)


                // Categories 7 and 26 with trailers get a fresh trailer adapter over mTrailerList.
                // Clicking trailer i stores i as both the trailer position and the episode number,
                // then calls switchSource for the same source with play false. Reaching the bottom
                // requests the next trailer page unless one is loading or all are in.
                if ((mVideoCategoryId == 7 || mVideoCategoryId == 26)
                        && mCurrentSourceWeight.hasTrailer()) {
                    mTrailerAdapter = QuickTrailerListAdapter(cn.ralsavo.android.R.layout.v3_item_titblit_trailer, mTrailerList)
                    mRecyclerViewVideoTrailer.adapter = mTrailerAdapter
                    mTrailerAdapter?.setOnItemClickListener { adapter: BaseQuickAdapter<*, *>, view: View, i: Int ->
                        mCurrentTrailerPosition = i
                        mCurrentEpisodeNum = i
                        switchSource(false, mCurrentSourceIndex, mCurrentSourceWeight)
                    }
                    mRecyclerViewVideoTrailer.addOnScrollListener(object : QuickOnRcvScrollListener() {
                        override fun onBottom() {
                            super.onBottom()
                            if (!mTrailerLoading && !mTrailerFinish) {
                                loadTrailer(++mTrailerPage)
                            }
                        }
                    })
                    // First trailer request of this call. mTrailerPage is pre-incremented, so it
                    // asks for one page past whatever value the field held before.
                    loadTrailer(++mTrailerPage)
                }
            }

            // Categories 7 and 26 whose source has neither feature nor VIP content stop here. The
            // episode list is marked finished, and the method returns before the new adapter is
            // bound or any episode page is requested.
            if(!mCurrentSourceWeight.hasFeautre() && !mCurrentSourceWeight.hasVip()){
                if(mVideoCategoryId == 7 || mVideoCategoryId == 26){
                    mEposideFinish = true
                    return
                }
            }

            // Restores the last play position and episode number from the recent-play record when
            // one exists for this title.
            VideoRecentService.getInstance(mContext).recentVideoGet(mVideoId)?.apply {
                mLastPlayPosition = Util.parserInt(this.lastest_play_position)
                mCurrentEpisodeNum = this.lastest_play_number.toInt()
            }
            // Episode clicks log the app code and the index, then go through
            // onVideoPartEpisodeClick.
            mVideoQuickEpisodeAdapter?.setOnItemClickListener { adapter: BaseQuickAdapter<*, *>, view: View, i: Int ->
                //添加埋点日志
                UmengEvent.commonStatistics("select_video_part_event", Api.getAppBaseParams(mContext)?.get("appcode") + "", "" + i)
                onVideoPartEpisodeClick(this, adapter, view, i)
            }
            mRecyclerViewVideoEpisode.addOnScrollListener(object : QuickOnRcvScrollListener() {
                override fun onBottom() {
                    super.onBottom()
                    // Bottom of the list: request the next page unless a request is in flight or
                    // every page is loaded.
                    if (!mEposideLoading && !mEposideFinish) {
                        loadEpisod(++mEposidePage, 2, false)
                    }
                }

                // At the top of a circle-episode list, loads the 50-part page before the first
                // loaded seq, with direction 1. For example, a first seq of "101" gives 101 / 50 =
                // 2, which requests parts 51 to 100. A first seq of 50 or less requests nothing,
                // and an empty list reloads page 1.
                override fun onTop() {
                    super.onTop()
                    if (!mEposideLoading && QuickVideoPlayBean.isCircleEpisode(mVideoCategoryId)) {
                        if (CollectionUtils.isListEmpty(mVideoPartList)) {
                            loadEpisod(1, 2, false)
                        } else {
                            val seq = mVideoPartList.get(0).seq
                            val start = Integer.parseInt(seq)
                            if (start > 50) {
                                loadEpisod(start / 50, 1, false)
                            }
                        }
                    }
                }
            })
        }
        // The adapter first shows the list already held, then ++mEposidePage asks for the next
        // page with autoplay. This method does not reset mEposidePage, so its earlier value
        // decides which page that is.
        mVideoQuickEpisodeAdapter!!.setList(mVideoPartList)
        mRecyclerViewVideoEpisode.adapter = mVideoQuickEpisodeAdapter
        loadEpisod(++mEposidePage, 2, true)
    }

    /**
     * 循环分集类型走分组加载，其余类型按页加载
     */
    protected fun loadEpisod(page: Int, direction: Int, play: Boolean) {
        // direction matters only to loadEpisodWrappers; the paged path does not receive it.
        if (QuickVideoPlayBean.isCircleEpisode(mVideoCategoryId)) {
            loadEpisodWrappers(page, direction, play)
        } else {
            loadOtherEpisod(page, play)
        }
    }

    /*
   预告分集点击

    */
    private fun onVideoPartTrailerClick(
        tabVideoPlayerActivity: VideoPlayerAreaOtherActivity,
        quickPlayVideoAdapter: BaseQuickAdapter<*, *>,
        view: View,
        mCurrentTrailerPosition: Int
    ) {
        // Clears the episode selection, selects the trailer at the given position, leaves priority
        // mode and sets autoOpenHtml, then resolves that trailer's link through loadTrailerInfo.
        tabVideoPlayerActivity.mVideoQuickEpisodeAdapter!!.setVideoPart(null)
        tabVideoPlayerActivity.mVideoQuickEpisodeAdapter!!.setSelectIndex(-1)
        tabVideoPlayerActivity.mCurrentTrailerPosition = mCurrentTrailerPosition
        tabVideoPlayerActivity.mTrailerAdapter.setSelectIndex(mCurrentTrailerPosition)
        // 切换模式为非优先点播
        tabVideoPlayerActivity.mPriorityMode = false
        tabVideoPlayerActivity.autoOpenHtml = true
        val quickTrailer: QuickTrailer = tabVideoPlayerActivity.mTrailerList!![mCurrentTrailerPosition]
        tabVideoPlayerActivity.loadTrailerInfo(quickTrailer)
    }

    /**
     * 分集点击
     */
    private fun onVideoPartEpisodeClick(
        tabVideoPlayerActivity: VideoPlayerAreaOtherActivity,
        adapter: BaseQuickAdapter<*, *>,
        view: View,
        position: Int
    ) {
        // Ignore the click when the list is empty, the position is past its end, or the part has
        // no id, so the index below cannot fail.
        if (CollectionUtils.isListEmpty(tabVideoPlayerActivity.mVideoQuickEpisodeAdapter!!.data)
            || position >= tabVideoPlayerActivity.mVideoQuickEpisodeAdapter!!.data.size
            || ObjectUtils.isEmpty(tabVideoPlayerActivity.mVideoQuickEpisodeAdapter!!.data[position].id)
        ) {
            return
        }
        // Only one list keeps a selection: trailer and titbit highlights are cleared, checked first
        // because those adapters may not exist.
        if (tabVideoPlayerActivity::mTrailerAdapter.isInitialized) {
            tabVideoPlayerActivity.mTrailerAdapter.setTrailer(null)
            tabVideoPlayerActivity.mTrailerAdapter.setSelectIndex(-1)
        }
        if (tabVideoPlayerActivity.mQuickTitbitListAdapter != null) {
            tabVideoPlayerActivity.mQuickTitbitListAdapter!!.setTitbit(null)
            tabVideoPlayerActivity.mQuickTitbitListAdapter!!.setSelectIndex(-1)
        }
        // If seq is not numeric, parseInt throws after mCurrentVideoPart has already been
        // assigned. The exception is printed, the episode number and highlight keep their old
        // values, and the switch below still goes ahead.
        try {
            tabVideoPlayerActivity.mCurrentVideoPart =
                tabVideoPlayerActivity.mVideoQuickEpisodeAdapter!!.data[position]
            tabVideoPlayerActivity.mCurrentEpisodeNum =
                Integer.parseInt(tabVideoPlayerActivity.mCurrentVideoPart.seq)
            tabVideoPlayerActivity.mVideoQuickEpisodeAdapter!!.setVideoPart(tabVideoPlayerActivity.mCurrentVideoPart)
            tabVideoPlayerActivity.mVideoQuickEpisodeAdapter!!.notifyDataSetChanged()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Maps the adapter position to an index in mVideoPartList by seq. For example, adapter
        // position 3 whose seq "54" sits at list index 53 plays index 53. When seq is empty or not
        // found, the adapter position is used as is.
        var realPosition = position
        for ((index, part) in tabVideoPlayerActivity.mVideoPartList.withIndex()) {
            //按序号在完整分集列表中查找实际位置
            if (ObjectUtils.isNotEmpty(tabVideoPlayerActivity.mCurrentVideoPart.seq) &&
                tabVideoPlayerActivity.mCurrentVideoPart.seq == part.seq
            ) {
                realPosition = index
                break
            }
        }
        tabVideoPlayerActivity.showSwitchPart = false
        val map: MutableMap<String, String> = HashMap()
        // Statistic payload: the current source name, or "未知" (unknown) when the title has no
        // sources, plus the title name.
        map["source"] =
            if (ObjectUtils.isEmpty(tabVideoPlayerActivity.mVideoPlayBean.sourceWeights)) {
                "未知"
            } else {
                tabVideoPlayerActivity.mCurrentSourceWeight.name
            }
        map["name"] = tabVideoPlayerActivity.mVideoPlayBean.name
        UmengEvent.commonStatistics("episodes_clickcount", map)
        tabVideoPlayerActivity.switchVideo(realPosition)
        LogsEnterReportUtils.report("20061")
    }

    /**
     * 加载剩余剧集
     * @param page 页码（综艺分页加载时使用）
     * @param play 加载完成后是否播放
     */
    private fun loadOtherEpisod(page: Int, play: Boolean) {
        // Set first so the scroll listeners' checks skip further requests while this one runs.
        mEposideLoading = true
        val categoryId = mVideoCategoryId
        if (categoryId == 7 || categoryId == 26) {
            //如果为综艺类，需要分页显示
            val url = String.format(
                ProtocolAddress.VIDEO_PART_LIST_VARITY,
                mVideoId,
                mCurrentSourceWeight.id,
                page,
                pageSize,
                1,
                1
            )
            //这里需要分页加载更多(综艺)
            Api.getVideoPartBeans(url, object : Api.CommonCallback<List<QuickVideoPart>> {
                override fun onSuccess(mVideoParts: List<QuickVideoPart>?) {
                    if (!mVideoParts.isNullOrEmpty()) {
                        /**
                         * 综艺期数多，采用分页加载，
                         * 如果获取到的parts小于15个，即说明
                         * 不需要再加载剩余数据
                         */
                        mEposideFinish = mVideoParts.size < 15
                        // For example, a page of 12 parts ends loading, while a full page of 15
                        // leaves onBottom free to ask for the next one.
                        mVideoQuickEpisodeAdapter!!.addData(mVideoParts)
                        mVideoPartList = mVideoQuickEpisodeAdapter!!.data
                        // The episode total comes from two getMaxSection calls on
                        // sourcePeriodInfoV2 for this source, with the second call seeded by the
                        // first call's result.
                        val maxSection = LogicUtil.getMaxSection(
                            mVideoPlayBean.sourcePeriodInfoV2,
                            1, mCurrentSourceWeight.id, 0
                        )
                        val lastSection = LogicUtil.getMaxSection(
                            mVideoPlayBean.sourcePeriodInfoV2,
                            2, mCurrentSourceWeight.id, maxSection
                        )
                        // If that total equals the title's seq, the summary reads "N集全" (all N
                        // episodes); otherwise it reads "更新至N集" (updated to episode N). The second
                        // text uses the issue wording "期" instead.
                        if (lastSection == Util.parserInt(mVideoPlayBean.seq)) {
                            mTvVideoNewEpisode.setText(String.format("%d集全", lastSection))
                        } else {
                            mTvVideoNewEpisode.setText(String.format("更新至%d集", lastSection))
                        }

                        //更新当前集信息
                        if (ObjectUtils.isNotEmpty(mVideoPlayBean.seq) && mVideoPlayBean.seq == lastSection.toString()) {
                            //显示全
                            if (!StringUtils.isEmpty(mVideoPlayBean.releaseDate)) {
                                mTvVideoNewEpisode2.setText(mVideoPlayBean.releaseDate + " " + String.format("%d期全", lastSection))
                            } else {
                                mTvVideoNewEpisode2.setText(String.format("%d期全", lastSection))
                            }
                        } else {
                            if (!StringUtils.isEmpty(mVideoPlayBean.releaseDate)) {
                                mTvVideoNewEpisode2.setText(mVideoPlayBean.releaseDate + " " + String.format("更新至%d期", lastSection))
                            } else {
                                mTvVideoNewEpisode2.setText(String.format("更新至%d期", lastSection))
                            }
                        }
                        // When autoplay is wanted, an episode number past the source's part count
                        // restarts at the first part. On page 1, a recent-play record picks the
                        // part to resume before any fallback to the first part.
                        if (play) {
                            if (mCurrentEpisodeNum > mCurrentSourceWeight.partSize) {
                                mCurrentEpisodeNum = 1
                                mCurrentVideoPart = mVideoPartList[0]
                                mVideoQuickEpisodeAdapter!!.setVideoPart(mCurrentVideoPart)
                            }
                            val videoHistroyRecord = VideoRecentService.getInstance(mContext)
                                .recentVideoGet(mVideoId)
                            if (page == 1) {
                                //如果是第一页
                                if (videoHistroyRecord != null) {
                                    // A source with trailers but no feature content matches the
                                    // record by seq alone. Otherwise, if the record was not a
                                    // trailer, the next loop matches by section or by seq.
                                    if (!mCurrentSourceWeight.hasFeautre() && mCurrentSourceWeight.hasTrailer()) {
                                        //播放历史不为空，且有预告片
                                        for (videoPart in mVideoPartList) {
                                            if (videoPart.seq == videoHistroyRecord.lastest_play_number) {
                                                mCurrentVideoPart = videoPart
                                                break
                                            }
                                        }
                                        if (mCurrentVideoPart == null) {
                                            mCurrentVideoPart = mVideoPartList[0]
                                        }
                                        mVideoQuickEpisodeAdapter!!.setVideoPart(mCurrentVideoPart)
                                    } else if (!videoHistroyRecord.isTrailer) {
                                        //播放历史不为空，观看的不是预告片
                                        for (videoPart in mVideoPartList) {
                                            // Precedence reads as (section non-empty and equal to
                                            // the saved section) or (seq equal to the saved
                                            // number), so a part also matches on seq alone,
                                            // whatever its section.
                                            if (!videoPart.section.isNullOrEmpty()
                                                && videoPart.section == videoHistroyRecord.lastest_play_section || videoPart.seq == videoHistroyRecord.lastest_play_number
                                            ) {
                                                mCurrentVideoPart = videoPart
                                                break
                                            }
                                        }
                                        if (mCurrentVideoPart == null) {
                                            //如果都没有该集的信息，则显示第一集
                                            mCurrentVideoPart = mVideoPartList[0]
                                        }
                                        mVideoQuickEpisodeAdapter!!.setVideoPart(mCurrentVideoPart)
                                    }
                                }
                                if (mCurrentVideoPart == null && videoHistroyRecord == null) {
                                    //没有指定，且没有播放历史，也没有观看历史，则显示第一集
                                    mCurrentVideoPart = mVideoPartList[0]
                                    mVideoQuickEpisodeAdapter!!.setVideoPart(mCurrentVideoPart)
                                }
                            }
                            if (mCurrentVideoPart != null) loadVideoPartInfo(mCurrentVideoPart)
                        } else {
                            // Without autoplay, the current highlight is applied again after the
                            // page was appended.
                            if (mVideoQuickEpisodeAdapter != null) {
                                mVideoQuickEpisodeAdapter?.setVideoPart(mCurrentVideoPart)
                            }
                        }
                    } else {
                        mEposideFinish = true
                    }
                    //完成请求
                    mEposideLoading = false

                    //如果VideoPartList为空，则有可能是预告片
                    try {
                        // The try also covers mTrailerAdapter never having been created, which
                        // throws UninitializedPropertyAccessException. That exception is printed
                        // and no trailer is selected.
                        if (page == 1 && CollectionUtils.isListEmpty(mVideoParts)) {
                            //有预告片
                            if (!CollectionUtils.isListEmpty(mTrailerList)) {
                                //选中第一集预告片
                                mCurrentTrailerPosition = 0
                                mPriorityMode = false
                                autoOpenHtml = false
                                mTrailerAdapter.setSelectIndex(mCurrentTrailerPosition)
                                loadTrailerInfo(mTrailerList.get(mCurrentTrailerPosition))
                            }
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
            // Non-variety categories fetch only once: a non-empty mVideoPartList returns at once,
            // before any request is made.
            if (!CollectionUtils.isListEmpty(mVideoPartList)) {
                return
            }
            //A/B Test接口，仅在首次获取数据的时候使用
            val requestUrl = String.format(
                ProtocolAddress.VIDEO_PART_LIST_TELEPLAY_AB_TEST,
                mVideoId,
                mCurrentSourceWeight.id,
                1,
                50,
                "0",
                "5"
            )
            // The wrapper's urls, vips and trailers are merged in that order. For example, 40
            // urls, 2 vips and 3 trailers give 45 items with the urls first; an empty merge marks
            // the list finished.
            Api.getVideoPartWrapper(requestUrl, object : Api.CommonCallback<QuickVideoPartWrapper> {
                override    fun onSuccess(videoPartWrapper: QuickVideoPartWrapper) {
                    val videoParts: MutableList<QuickVideoPart> = ArrayList<QuickVideoPart>()
                    videoParts.addAll(videoPartWrapper.urls)
                    videoParts.addAll(videoPartWrapper.vips)
                    videoParts.addAll(videoPartWrapper.trailers)
                    if (videoParts.isNotEmpty()) {
                        mVideoQuickEpisodeAdapter!!.addData(videoParts)
                        mVideoPartList = mVideoQuickEpisodeAdapter!!.data
                        // A source with feature content plays the first merged part at once,
                        // whether or not autoplay was asked for. Otherwise the summary texts are
                        // updated unless episodes are hidden.
                        if (mCurrentSourceWeight.hasFeautre()) {
                            mCurrentVideoPart = videoParts[0]
                            loadVideoPartInfo(mCurrentVideoPart)
                        } else {
                            if (!LogicUtil.isHideVideoEpisode()) {
                                mTvVideoNewEpisode.setText(getEpisodText(mVideoPartList))
                                mTvVideoNewEpisode.visible()
                                if (TextUtils.isEmpty(videoParts[0].section) || videoParts[0].section == "0") {
                                    if (!StringUtils.isEmpty(mVideoPlayBean.releaseDate)) {
                                        mTvVideoNewEpisode2.setText(
                                            mVideoPlayBean.releaseDate
                                                    + " " + getEpisodText(mVideoPartList)
                                        )
                                    } else {
                                        mTvVideoNewEpisode2.setText(getEpisodText(mVideoPartList))
                                    }
                                } else {
                                    if (!StringUtils.isEmpty(mVideoPlayBean.releaseDate)) {
                                        mTvVideoNewEpisode2.setText(
                                            mVideoPlayBean.releaseDate
                                                    + " " + getEpisodText(mVideoPartList)
                                        )
                                    } else {
                                        mTvVideoNewEpisode2.setText(getEpisodText(mVideoPartList))
                                    }
                                }
                            }

                            // Autoplay resumes by matching the recent-play record's episode number
                            // against each part's seq, falling back to the first part.
                            if (play) {
                                if (mCurrentEpisodeNum > mCurrentSourceWeight.partSize) {
                                    mCurrentEpisodeNum = 1
                                    mCurrentVideoPart = mVideoPartList[0]
                                    mVideoQuickEpisodeAdapter!!.setVideoPart(mCurrentVideoPart)
                                }
                                val videoHistoryRecord: QuickVideoHistory? = VideoRecentService.getInstance(
                                    mContext
                                ).recentVideoGet(mVideoId)
                                if (videoHistoryRecord != null) {
                                    //设置为上次播放集数
                                    for (videoPart in mVideoPartList) {
                                        if (videoPart.seq == videoHistoryRecord.lastest_play_number) {
                                            mCurrentVideoPart = videoPart
                                            break
                                        }
                                    }
                                }
                                if (mCurrentVideoPart == null) {
                                    //没有找到对应的集，则显示第一集
                                    mCurrentVideoPart = mVideoPartList[0]
                                    mVideoQuickEpisodeAdapter!!.setVideoPart(mCurrentVideoPart)
                                }
                                if (mCurrentVideoPart != null) loadVideoPartInfo(mCurrentVideoPart)
                            }
                        }
                    } else {
                        mEposideFinish = true
                    }
                    mEposideLoading = false
                }

                override    fun onError(errMsg: String) {
                    mEposideLoading = false
                }
            })
        }
    }

    /**
     * Builds the episode summary. Each branch fills exactly one of the two parts, so the result is
     * either "N集全" (all N episodes) or an "更新至" (updated to) text.
     */
    fun getEpisodText(videoParts: List<QuickVideoPart>? = null): String {
        var leftEpiso = ""
        var rightEpiso = ""
        if (ObjectUtils.isNotEmpty(videoParts)) {
            val lastPart = videoParts!![videoParts.size - 1]
            val firstPart = videoParts[0]
            // Circle categories: the total is the larger of the last part's seq and the source's
            // part count. For example, last seq 40 and partSize 36 give 40; a title seq of 45 then
            // reads "更新至40集", and a seq of 40 reads "40集全".
            if (QuickVideoPlayBean.isCircleEpisode(mVideoPlayBean.categoryId)) {
                val totalRemain =
                    max(lastPart.seq.toInt(), mCurrentSourceWeight.partSize)

                // 取下发列表最后一集跟当前集数比较
                if (mVideoPlayBean.seq.toInt() > totalRemain) {
                    rightEpiso = "更新至${totalRemain}集"
                } else {
                    leftEpiso = "${totalRemain}集全"
                }
            } else {
                // Without sections, the total is max(list size, partSize) and is compared with
                // max(list size, title seq). For example, size 20, partSize 24 and seq 30 give a
                // total of 24, and 30 > 24 gives "更新至24集". With sections, the first part's section
                // is shown as "更新至N期".
                if (firstPart.section.isNullOrEmpty()
                    || firstPart.section == "0"
                ) {
                    val totalRemain =
                        max(videoParts.size, mCurrentSourceWeight.partSize)
                    // 取下发列表最后一集跟当前集数比较
                    if (max(videoParts.size, mVideoPlayBean.seq.toInt()) > totalRemain) {
                        rightEpiso = "更新至${totalRemain}集"
                    } else {
                        leftEpiso = "${totalRemain}集全"
                    }
                } else {
                    rightEpiso = "更新至${firstPart.section}期"
                }
            }
        } else {
            // No parts: the total comes from two getMaxSeq calls on sourcePeriodInfoV2, the second
            // seeded by the first, and is compared with the title's seq.
            val continuousSeq = LogicUtil.getMaxSeq(
                mVideoPlayBean.sourcePeriodInfoV2, 1,
                mCurrentSourceWeight.id, 0
            )
            val totalRemain = LogicUtil.getMaxSeq(
                mVideoPlayBean.sourcePeriodInfoV2, 2,
                mCurrentSourceWeight.id, continuousSeq
            )
            // 取下发列表最后一集跟当前集数比较
            if (max((videoParts?.size ?: 0), mVideoPlayBean.seq.toInt()) > totalRemain) {
                rightEpiso = "更新至${totalRemain}集"
            } else {
                leftEpiso = "${totalRemain}集全"
            }
        }
        return leftEpiso + rightEpiso
    }

    /**
     * Loads one 50-part window of a circle-episode list. Page p covers parts (p - 1) * 50 + 1 to p
     * * 50; for example, page 3 asks for parts 101 to 150.
     */
    internal fun loadEpisodWrappers(page: Int, direction: Int, play: Boolean) {
        val start = (page - 1) * 50 + 1
        val stop = page * 50
        var updateNum = 0
        // An updateNum that is not a number leaves 0, which turns the cut-off below off.
        try {
            updateNum = mVideoPlayBean.updateNum.toInt()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // 起始集数超出更新集数或更新集数过大时不再请求
        if (updateNum > 0 && (start > mVideoPlayBean.updateNum.toInt() || mVideoPlayBean.updateNum.toInt() > 10000)) {
            mEposideFinish = true
            mEposideLoading = false
            // When autoplay was wanted but nothing more can load, the first titbit is selected and
            // played instead.
            if (play && !mTitbitList.isNullOrEmpty()) {
                mCurrentTitbitPosition = 0
                mCurrentVideoPart = mTitbitList[mCurrentTitbitPosition]
                mQuickTitbitListAdapter!!.setSelectIndex(mCurrentTitbitPosition)
                loadVideoPartInfo(mCurrentVideoPart)
            }
            return
        }

        mEposideLoading = true
        val urlEpisodes = String.format(
            ProtocolAddress.VIDEO_PART_LIST_TELEPLAY_AB_TEST, mVideoId,
            mCurrentSourceWeight.id, start, stop, "0", "5"
        )

        // The response is handled by EpisodeWrappersCallbackArea, which receives the page, the
        // direction and the autoplay flag.
        Api.getVideoPartWrapper(urlEpisodes, EpisodeWrappersCallbackArea(page, this, direction, play))
    }

    /**
     * Appends the VIP parts, then the trailers whose seq comes after the last VIP part. The number
     * of trailers with seq ≤ that VIP seq is skipped from the front, so with ascending trailer
     * seqs exactly those are dropped. For example, last VIP seq 30 and trailer seqs 29, 30, 31, 32
     * skip 2 and append 31 and 32; with no VIPs the bound is -1.
     */
    private fun showVipTrailer(videoWrapper: QuickVideoPartWrapper, mergedList: MutableList<QuickVideoPart>) {
        var vipSeq = -1
        if (videoWrapper.vipSize > 0) {
            vipSeq = Util.parserInt(videoWrapper.vips[videoWrapper.vipSize - 1].seq)
        }
        // 跳过集数不大于最后一个会员集的预告片
        var indexTrailer = 0
        for (quickTrailer in videoWrapper.trailers) {
            if (Util.parserInt(quickTrailer.seq) <= vipSeq) {
                indexTrailer++
            }
        }
        mergedList.addAll(videoWrapper.vips)
        if (indexTrailer < videoWrapper.trailerSize) {
            mergedList.addAll(
                videoWrapper.trailers.subList(
                    indexTrailer,
                    videoWrapper.trailerSize
                )
            )
        }
    }

    /**
     * Requests the given trailer page, 15 per page, for the current source. Both callbacks only
     * clear mTrailerLoading, which lets the trailer list's onBottom ask again.
     */
    fun loadTrailer(page: Int) {
        mTrailerLoading = true
        val url = String.format(
            ProtocolAddress.VIDEO_PART_VARITY_TRAILER,
            mVideoId,
            mCurrentSourceWeight.id, 1, page,
            15
        )

        Api.getVartityTrailers(url, object : Api.CommonCallback<List<QuickTrailer>> {
            override fun onSuccess(trailers: List<QuickTrailer>?) {
                mTrailerLoading = false
            }

            override fun onError(errMsg: String) {
                mTrailerLoading = false
            }
        })
    }

    /**
     * Resolves a trailer's playable link. A found part is tagged with the current source and flag
     * 3, and then parseVideo starts the ad chain. A null part sets isShowError and runs
     * loadVideoAd, so the paths that reach onTiePianAdFinish or loadVideoAd's no-ad branch show
     * the error cover. A request error shows the web-play cover.
     */
    fun loadTrailerInfo(trailer: QuickTrailer) {
        val url = String.format(
            ProtocolAddress.VIDEO_LINK_INFO,
            trailer.id
        )
        Api.getVideoLinkInfo(url, object : Api.CommonCallback<QuickVideoPart> {
            override fun onSuccess(videoPart: QuickVideoPart?) {
                if (null != videoPart) {
                    //设置大源
                    videoPart.sourceWeight = mCurrentSourceWeight
                    mCurrentVideoPart = videoPart
                    mCurrentVideoPart.flag = 3
                    videoDetailCount()
                    parseVideo(videoPart)
                } else {
                    isShowError = true
                    loadVideoAd()
                }
            }

            override fun onError(errMsg: String) {
                showWebPlayState(true)
            }
        })
    }

    /**
     * 加载相关推荐视频
     */
    protected fun loadRecommendVideoList(videoId: String) {
        //视频id为空,取消其相关视频请求
        if (CollectionUtils.isEmpty(videoId)) {
            return
        }
        // The page number is pre-incremented into the URL, so the first call requests page 1.
        val url = String.format(ProtocolAddress.VIDEO_RELATIVE, videoId, ++mRecommendPage)
        Api.getVideoPlayBeanList(url, object : Api.CommonCallback<List<QuickVideoPlayBean>> {
            override fun onSuccess(videoPlayBeans: List<QuickVideoPlayBean>) {
                // A non-empty page replaces mRelativeRecommendList and goes through requestAd,
                // which merges ads and replaces or appends the list. An empty page ends load-more,
                // and it hides the section only when it was page 1.
                if (!Kits.Empty.check(videoPlayBeans)) {
                    mRelativeRecommendList = videoPlayBeans
                    requestAd()
                    mConstraintRecommend.visibility = View.VISIBLE
                } else {
                    if (mRecommendPage == 1) {
                        mConstraintRecommend.visibility = View.GONE
                    }
                    mRecommendListAdapter!!.loadMoreModule.loadMoreEnd()
                }
            }

            override fun onError(errMsg: String) {
                // Rolls the page back so the retry asks for the same page.
                mRecommendPage--
                // 失败后只重试一次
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

    protected fun showLoadingView(show: Boolean) {
        findViewById<ConstraintLayout>(R.id.constraint_video_loading)?.changeVisible(show)
    }

    /**
     * Puts the no-source flag into the group value for the error cover, adding that cover first if
     * it is absent. It also fills the optional brief-intro view with the title's intro.
     */
    protected fun dirtyDataDiscovered(dirty: Boolean) {
        if (null == mReceiverGroup.getReceiver<IReceiver>("error_cover")) {
            mReceiverGroup.addReceiver("error_cover", RalsavoVideoErrorCover(this))
        }
        mReceiverGroup.getGroupValue().putObject("error_cover_show_no_source", dirty)

        findViewById<TextView>(R.id.tvBriefIntroduction)?.let { brief ->
            SpanUtils.with(brief).append(mVideoPlayBean.intro).create()
        }
    }

    //检测当前大源是否已经下发标记
    protected fun updateSourceWeight() {
        if (null == mCurrentSourceWeight) {
        }
    }

    /**
     * 请求广告，添加到推荐列表中
     */
    protected fun requestAd() {
        val playAd = SpManager.getPlayAdStop()
        // Ads are skipped when the region disables recommendation ads, children mode is on, the ad
        // SDK failed to initialise or the user has paid. The reason logged is the first of those
        // checks that fails; for example, a region that allows ads with children mode on logs
        // "青少年模式" (teen mode).
        if (!playAd.isAdVideoRecommend
            || SpManager.isChildrenModeOpen
            || !SpManager.isAdInitialized
            || SpManager.isChargedUser
        ) {
            val reason = if (!playAd.isAdVideoRecommend) {
                "区域屏蔽"
            } else if (SpManager.isChildrenModeOpen) {
                "青少年模式"
            } else if (!SpManager.isAdInitialized) {
                "初始化失败"
            } else if (SpManager.isChargedUser) {
                "付费会员"
            } else {
                "其它原因"
            }
            val maps: MutableMap<String, String> = LinkedHashMap()
            maps.put("native_video_detail_recommend", reason)
            UmengEvent.commonStatistics("NONE_AD_REQUEST", maps)
            //当前视频对应推荐视频,没有广告
            mRecommendListAdapter!!.loadMoreModule.loadMoreComplete()
            // Without ads, the page still goes through handleDataAndAd(null), which emits videos
            // only. Page 1 replaces the list and later pages append to it.
            if (mRecommendPage == 1) {
                mRecommendListAdapter!!.setList(handleDataAndAd(null))
            } else {
                mRecommendListAdapter!!.addData(handleDataAndAd(null))
            }
        } else {
            // Local start time, separate from the field used for the vertical ad.
            val startAdTime = System.currentTimeMillis()
            val layoutParams = FrameLayout.LayoutParams(
                UIUtils.dp2px(this, 36f), UIUtils.dp2px(
                    this,
                    14f
                )
            )
            layoutParams.bottomMargin = UIUtils.dp2px(this, 35f)
            layoutParams.rightMargin = UIUtils.dp2px(this, 5f)
            layoutParams.gravity = Gravity.BOTTOM or Gravity.RIGHT
            // Sets the GroMore GDT logo to 36 x 14 dp at the bottom-right, 35 dp above the bottom
            // and 5 dp from the right edge, before the native list is requested.
            GroMoreProvider.Native.setJustGdtAdLogo(layoutParams)
            adHelperDetailRecommend.getList(object : NativeListener {
                override fun onAdStartRequest(providerType: String) {
                    UmengEvent.ad_event(
                        mContext,
                        "AD_POLY_REQUEST", providerType, "信息流_推荐_列表"
                    )
                }

                // Reports the load latency, then merges this page's videos with the returned ads;
                // as in the no-ad path, page 1 replaces the list and later pages append.
                override fun onAdLoaded(providerType: String, adList: List<Any>) {
                    UmengEvent.statisticAdShowTime(
                        mContext,
                        "native_video_detail_recommend", System.currentTimeMillis() - startAdTime
                    )
                    UmengEvent.ad_event(
                        mContext,
                        "AD_POLY_SHOW", providerType, "信息流_推荐_列表"
                    )
                    if (mRecommendPage == 1) {
                        mRecommendListAdapter!!.setList(
                            handleDataAndAd(adList)
                        )
                    } else {
                        mRecommendListAdapter!!.addData(
                            handleDataAndAd(adList)
                        )
                    }
                    mRecommendListAdapter!!.loadMoreModule.loadMoreComplete()
                }

                override fun onAdFailed(providerType: String, failedMsg: String?) {
                    UmengEvent.ad_event(
                        mContext,
                        "POLY_AD_FAIL", providerType, "信息流_推荐_列表_$failedMsg"
                    )
                }

                // Every provider failed, but the page is still shown with videos only.
                override fun onAdFailedAll(failedMsg: String?) {
                    if (mRecommendPage == 1) {
                        mRecommendListAdapter!!.setList(handleDataAndAd(null))
                    } else {
                        mRecommendListAdapter!!.addData(handleDataAndAd(null))
                    }
                    mRecommendListAdapter!!.loadMoreModule.loadMoreComplete()
                }
            })
        }
    }

    /**
     * 将推荐视频和广告合并为列表数据，广告插在 mCurrentAdLocation 处，之后每隔 10 个位置再插一条
     */
    protected fun handleDataAndAd(adList: List<*>?): List<QuickVideoMultiBean> {
        // For example, with mCurrentAdLocation 2, locationPointer 0 and ten videos, the result is
        // video, video, ad, then eight videos: 11 items, pointer 11, next slot 12. On the next
        // page, the first video takes position 11 and an ad follows it at 12. Ads are taken from
        // adList in turn through mAdIndex, which wraps to 0 past the end.
        val list = mutableListOf<QuickVideoMultiBean>()
        if (!CollectionUtils.isListEmpty(mRelativeRecommendList)) {
            val size = mRelativeRecommendList!!.size
            for (i in 0 until size) {
                if (locationPointer == mCurrentAdLocation && !adList.isNullOrEmpty()) {
                    if (mAdIndex > adList.size - 1) {
                        mAdIndex = 0
                    }
                    // 5588004: 广告条目
                    list.add(QuickVideoMultiBean(QuickVideoMultiBean.TYPE_AD, adList[mAdIndex]!!))
                    mCurrentAdLocation += 10
                    mAdIndex++
                    locationPointer++
                }
                // 5588003: 推荐视频条目
                list.add(QuickVideoMultiBean(QuickVideoMultiBean.TYPE_VIDEO, mRelativeRecommendList!![i]))
                locationPointer++
            }
        }
        return list
    }

    /**
     * Resolves a part's playable link and hands it to parseVideo. While the activity is paused it
     * requests nothing and shows the web-play cover with autoOpenHtml off. A null part from the
     * server sets isShowError and runs loadVideoAd, the detail statistic follows either success
     * outcome, and a request error shows the web-play cover.
     */
    fun loadVideoPartInfo(videoPart: QuickVideoPart?) {
        if (videoPart == null) return
        reloadPartInfoTimes = 0
        if (isActivityPaused) {
            showWebPlayState(true)
            autoOpenHtml = false
            return
        }
        showLoadingCover(true)
        mReceiverGroup.groupValue.putBoolean("loading_cover_show", true)
        mPriorityMode = false
        val url = String.format(ProtocolAddress.VIDEO_LINK_INFO, videoPart.id)
        Api.getVideoLinkInfo(
            url,
            object : Api.CommonCallback<QuickVideoPart> {
                override fun onSuccess(newVideoPart: QuickVideoPart?) {
                    if (newVideoPart != null) {
                        newVideoPart.setSourceWeight(mCurrentSourceWeight)
                        mCurrentVideoPart = newVideoPart
                        // History is written right after the new part becomes current, using the
                        // episode number the caller set.
                        addHistoryVideo()
                        parseVideo(newVideoPart)
                    } else {
                        isShowError = true
                        loadVideoAd()
                    }
                    videoDetailCount()
                }

                override fun onError(errMsg: String) {
                    showWebPlayState(true)
                }
            },
        )
    }

    /**
     * Sends the detail-view statistic at most once per recommendation RecyclerView instance. The
     * view's tag is set to "used" as the marker, so later calls skip while that view exists.
     */
    private fun videoDetailCount() {
        // check recycle view
        val recyclerView = findViewById<RecyclerView>(R.id.recycler_view_video_recommend)
        if (ObjectUtils.isEmpty(recyclerView?.tag) && mVideoPlayBean != null) {
            findViewById<RecyclerView>(R.id.recycler_view_video_recommend)?.tag = "used"
            val flag: Int = mCurrentVideoPart?.flag ?: -1
            UmengEvent.video_detail_count(mContext, mVideoPlayBean, mLocation, mCurrentSourceWeight, flag)
        }
    }

    /**
     * Resumes the player only when both the vertical and the pre-roll ad containers are gone and
     * empty.
     */
    fun resumeVideo(byHand: Boolean) {
        val flAdVerticalContainer = findViewById<FrameLayout>(R.id.fl_ad_vertical_container)
        val mTiePianAdContainer = findViewById<FrameLayout>(R.id.mTiePianAdContainer)
        if (flAdVerticalContainer.visibility == View.GONE && mTiePianAdContainer.visibility == View.GONE && flAdVerticalContainer.childCount == 0 && mTiePianAdContainer.childCount == 0) {
            mReceiverGroup.groupValue.putBoolean("error_cover_show", false)
            val playerVideoView = findViewById<BaseVideoView>(R.id.video_player_view)
            playerVideoView!!.resume()
            // Precedence makes this true for sources 67, 39 and 85 in any case, and for 45 only
            // when byHand is true; those sources get their third-party start flags reset.
            if (mCurrentSourceWeight != null && (mCurrentSourceWeight.getId() == 67 || mCurrentSourceWeight.getId() == 39 || mCurrentSourceWeight.getId() == 45 && byHand || mCurrentSourceWeight.getId() == 85)) {
                mReceiverGroup.groupValue.putBoolean("third_player_start", true)
                mReceiverGroup.groupValue.putBoolean("key_third_player_start_by_hand", byHand)
                mReceiverGroup.groupValue.putBoolean("key_video_play_state", false)
                mReceiverGroup.groupValue.putBoolean("third_player_pause", false)
            }
        }
    }

    /**
     * 加载中间广告
     */
    protected fun loadMiddleVideoAd() {
        val startAdTime = System.currentTimeMillis()
        // Resets the pre-roll statistics fields before each attempt, so values from a previous ad
        // do not carry over.
        mTiePianAdClick = 0
        mTiePianSourceId = -1
        mTiePianAdId = -1
        mTiePianAdSense = 1
        mTiePianAdShow = 0
        // 不满足广告条件时上报原因并直接恢复播放
        if (!SpManager.getPlayAdStop().isShowVideoPlaying || SpManager.isChildrenModeOpen() || !SpManager.isAdInitialized() || SpManager.isChargedUser()) {
            val reason = if (!SpManager.getPlayAdStop().isShowVideoPlaying) "区域屏蔽"
            else if (SpManager.isChildrenModeOpen()) "青少年模式"
            else if (!SpManager.isAdInitialized()) "初始化失败"
            else if (SpManager.isChargedUser()) "付费会员"
            else "其它原因"
            val map = mutableMapOf<String, String>()
            map["native_pre_roll_middle"] = reason
            UmengEvent.commonStatistics(
                "NONE_AD_REQUEST", map
            )
            resumeVideo(true)
            return
        }

        // Maps the current source id to the statistics source id; for example, 67 gives 9, and
        // other ids give -1.
        mTiePianSourceId = when (mCurrentSourceWeight?.id) {
            39 -> 4
            67 -> 9
            85 -> 2
            45 -> 10
            90 -> 11
            else -> -1
        }

        adHelperPreMoiveMiddle.getList(object : NativeListener {  //片前广告流
            override fun onAdLoaded(providerType: String, nativeAds: List<Any>) {
                //加载成功
                mAdId = LogicUtil.getAdId(providerType, "native_pre_roll_middle").toString()

                findViewById<AppCompatImageView>(R.id.iv_tiepian_finish).visible()
                if (mLandscape) {
                    findViewById<AppCompatImageView>(R.id.iv_ad_finish).visible()
                }
                UmengEvent.ad_event(mContext, "AD_POLY_SHOW", providerType, "信息流_点播_播放中")
                // The ad is shown only while the activity is alive; if it is finishing, nothing is
                // shown and playback is not resumed from here.
                if (mContext != null && !mContext.isFinishing && !mContext.isDestroyed) {
                    mTiePianAdShow = 1
                    AdHelperNativePro.show(
                        mContext,
                        nativeAds[0],
                        findViewById<FrameLayout>(R.id.mTiePianAdContainer),
                        NativeTemplatePreMovie {
                            // 关闭贴片广告后继续播放
                            report()
                            findViewById<AppCompatImageView>(R.id.iv_tiepian_finish)?.gone()
                            findViewById<FrameLayout>(R.id.mTiePianAdContainer)?.removeAllViews()
                            findViewById<FrameLayout>(R.id.mTiePianAdContainer)?.gone()
                            if (mLandscape) findViewById<AppCompatImageView>(R.id.iv_ad_finish)?.gone()
                            resumeVideo(true)
                        },
                        object : NativeViewListener {
                            override fun onAdExposed(providerType: String) {
                                Logger.dd("TogetherAd", "播放中广告展示耗时:" + (System.currentTimeMillis() - startAdTime))
                                report()
                            }

                            override fun onAdClicked(providerType: String) {
                                mTiePianAdClick = 1
                                report()
                            }
                        }
                    )
                }
            }

            override fun onAdFailed(providerType: String, e: String?) {
                UmengEvent.ad_event(mContext, "POLY_AD_FAIL", providerType, "信息流_点播_播放中_$e")
            }

            // All providers failed: report, clear the container and the close icons, and resume as
            // if the user had closed the ad.
            override fun onAdFailedAll(e: String?) {
                report()
                findViewById<AppCompatImageView>(R.id.iv_tiepian_finish).gone()
                findViewById<FrameLayout>(R.id.mTiePianAdContainer).removeAllViews()
                findViewById<FrameLayout>(R.id.mTiePianAdContainer).gone()
                if (mLandscape) findViewById<AppCompatImageView>(R.id.iv_ad_finish).gone()
                resumeVideo(true)
            }

            override fun onAdStartRequest(providerType: String) {
                mTiePianRequest = true
                UmengEvent.ad_event(mContext, "AD_POLY_REQUEST", providerType, "信息流_点播_播放中")
                // Unlike the other placements, an unknown provider keeps the current mTiePianAdId,
                // which is -1 unless an earlier callback of this attempt set it.
                mTiePianAdId = when (providerType) {
                    "ks" -> 11
                    "csj" -> 9
                    "gdt" -> 1
                    "topon" -> 13
                    "gm" -> 12
                    else -> mTiePianAdId
                }

            }

        })

    }

    /**
     * 加载竖屏广告
     */
    protected fun loadAdVertical() {
        // The countdown starts before anything else, so if neither a cached nor a fresh ad
        // resolves within ten seconds, the timer moves on to onTiePianAdFinish.
        startCountDown()
        mVerticalAdClick = 0
        mVerticalAdId = -1
        mVerticalAdSense = 4
        mVerticalAdShow = 0
        // With no current source, mVerticalSourceId keeps its previous value.
        if (mCurrentSourceWeight != null) {
            mVerticalSourceId = when (mCurrentSourceWeight.id) {
                39 -> 4
                67 -> 9
                85 -> 2
                45 -> 10
                90 -> 11
                else -> -1
            }
        }
        startAdTime = System.currentTimeMillis()
        // Asks the preload side, through EventBus, to show a cached ad in this slot. The callback
        // reports true when it did; otherwise a fresh ad is loaded and shown with the same
        // listener.
        EventBus.getDefault().post(QuickAdPreloadEvent("native_video_verticalscreen",
            RalsavoAdEventType.SHOW.type,
            object : ICallBack {
                override fun dataCallback(data: Any?) {
                    if (data != null && data as Boolean) {
                        Logger.dd("TogetherAd", "缓存广告展示成功Player")
                        useCachedAd = true
                    } else {
                        useCachedAd = false
                        Logger.dd("TogetherAd", "缓存广告展示失败Player")
                        adHelperPreMovieVertical.loadAndShow(verticalAdListener)
                    }
                }
            },
            verticalAdListener))

    }

    /**
     * 记录缓存竖屏广告的请求与展示
     */
    private fun useCacheStartAdRequest(mProviderType: String?) {
        // Records for a cached ad what onAdStartRequest and onAdLoaded record for a fresh load,
        // including the provider id mapping and the status-bar hiding, and adds the Request and
        // Loaded position actions. A null or empty provider records nothing.
        if (mProviderType.isNullOrEmpty()) {
            return
        }
        mVerticalRequest = true
        UmengEvent.ad_event(mContext, "AD_POLY_REQUEST", mProviderType, "信息流_点播_竖屏_前貼")
        mVerticalAdId = when (mProviderType) {
            "ks" -> 11
            "csj" -> 9
            "gdt" -> 1
            "topon" -> 13
            "gm" -> 12
            else -> -1
        }

        mAdId = LogicUtil.getAdId(mProviderType, "native_video_verticalscreen").toString()
        findViewById<View>(R.id.viewStatusBar).visibility = View.GONE
        BarUtils.setStatusBarVisibility(mContext as Activity, false)
        mVerticalAdShow = 1
        showLoadingCover(false)
        UmengEvent.ad_event(mContext, "AD_POLY_SHOW", mProviderType, "信息流_点播_竖屏_前貼")

        AdUmengEvent.adPositionAction("native_video_verticalscreen", AdActionType.Request, "")
        AdUmengEvent.adPositionAction("native_video_verticalscreen", AdActionType.Loaded, "")
    }

    /**
     * 关闭竖屏广告
     */
    private fun onLoadAdVerticalClose(isOffer: Boolean) {
        // Ends the vertical step: report, clear the paused flag, restore the status bar, then
        // empty and hide the container before going on to loadAdTiePian.
        report()
        isActivityPaused = false
        instance.setStatus(this.javaClass.simpleName, true)

        findViewById<View>(R.id.viewStatusBar).visibility = View.VISIBLE
        BarUtils.setStatusBarVisibility(mContext as Activity, true)

        findViewById<FrameLayout>(R.id.fl_ad_vertical_container)?.removeAllViews()
        findViewById<FrameLayout>(R.id.fl_ad_vertical_container)?.gone()
        loadAdTiePian()
    }

    // 广告请求超时后直接进入播放流程
    fun startCountDown() {
        Logger.dd("TogetherAd", "开始计时")
        // Cancels any running countdown first. After 10 000 ms the task calls
        // onTiePianAdFinish(false) on the Timer's own thread. loadAdVertical and loadAdTiePian
        // both start a countdown, so the second call restarts the ten seconds.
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
     * Does nothing when no countdown is running.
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
        // Requests the pre-roll ad only when all eight conditions hold: go-to-play off, in-play
        // ads allowed, children mode off, the ad SDK ready, isPPVIPMember false, no first-entry
        // hiding, simple mode off and a non-paying user. Otherwise it goes straight to
        // onTiePianAdFinish(false).
        if (!LogicUtil.isGotoPlayAndPopWindow()
            && SpManager.getPlayAdStop().isShowVideoPlaying()
            && !SpManager.isChildrenModeOpen()
            && SpManager.isAdInitialized()
            && !LogicUtil.isPPVIPMember()
            && !mIsFirstHideAllAd
            && !MMKVManager.getInstance().getBoolean("simple_mode")
            && !SpManager.isChargedUser()
        ) {
            // Restarts the ten-second countdown for this step; the vertical container is hidden
            // below.
            startCountDown()

            mTiePianAdId = -1
            mTiePianAdClick = 0
            mTiePianAdSense = 1
            mTiePianAdShow = 0
            findViewById<FrameLayout>(cn.ralsavo.android.R.id.fl_ad_vertical_container).visibility = View.GONE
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
                    when (providerType) {
                        "ks" -> mTiePianAdId = 11
                        "gdt" -> mTiePianAdId = 1
                        "csj" -> mTiePianAdId = 9
                        "topon" -> mTiePianAdId = 13
                        "gm" -> mTiePianAdId = 12
                        else -> mTiePianAdId = -1
                    }
                }

                override fun onAdLoaded(providerType: String, adList: List<Any>) {
                    stopCountDown()
                    mAdId = LogicUtil.getAdId(providerType, "native_pre-roll").toString()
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
                    mNativeTemplate = NativeTemplatePreMovie(TiePianAdLoadedAction(this@VideoPlayerAreaOtherActivity))

                    // The ad is shown only while the activity is alive; the action and view
                    // listener passed here receive its close and exposure events.
                    if (mContext != null && !mContext.isFinishing && !mContext.isDestroyed) {
                        mTiePianAdShow = 1
                        AdHelperNativePro.show(
                            mContext as Activity,
                            adList[0],
                            findViewById<FrameLayout>(cn.ralsavo.android.R.id.mTiePianAdContainer),
                            mNativeTemplate!!,
                            TiePianNativeViewListener(this@VideoPlayerAreaOtherActivity, startAdTime))
                    }
                }

                override fun onAdFailed(providerType: String, failedMsg: String?) {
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

                // Total failure stops the countdown, reports, hides loading and finishes the step
                // without an ad, so playback is entered unless isShowError is set.
                override fun onAdFailedAll(failedMsg: String?) {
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

    // 贴片广告加载完成
    internal fun onTiePianAdFinish(fromAD: Boolean) {
        // Posted to the UI thread because the countdown calls this from a Timer thread. It hides
        // the close icons, then shows the error cover when isShowError is set and enters play mode
        // otherwise.
        runOnUiThread {
            findViewById<AppCompatImageView>(cn.ralsavo.android.R.id.iv_tiepian_finish).gone()
            if (mLandscape) {
                findViewById<AppCompatImageView>(cn.ralsavo.android.R.id.iv_ad_finish).gone()
            }
            if (isShowError) {
                if (mReceiverGroup.getReceiver<IReceiver?>("error_cover") == null) {
                    mReceiverGroup.addReceiver(
                        "error_cover",
                        RalsavoVideoErrorCover(mContext)
                    )
                }
                mReceiverGroup.getGroupValue().putBoolean("error_cover_show", true)
            } else {
                enterPlayMode(fromAD)
            }
        }
    }

    // 加载视频广告，如不开启广告之类的不去请求，直接通知开始观看
    protected fun loadVideoAd() {
        val ad = SpManager.getPlayAdStop()
        // isFirstEnter is cleared on every call. The eight conditions match loadAdTiePian; when
        // they hold, the pre-roll container is hidden and the vertical ad runs first, which then
        // leads on to the pre-roll step.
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
            // With no ads, a first-entry hide turns into isVerticalAdShow and is cleared, so only
            // this first call skips ads for that reason. After that the error cover or play mode
            // follows directly.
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
                mReceiverGroup.getGroupValue().putBoolean("error_cover_show", true)
            } else {
                enterPlayMode(false)
            }
        }
    }

    //加载插屏广告
    protected fun showInterstitialAds() {
        // Resets the interstitial statistics fields and maps the source id the same way the other
        // placements do.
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
        // Fewer checks than the pre-roll: only in-play ads, children mode off, SDK ready, a
        // context and a non-paying user are required.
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
                    // There is no else branch here, so an unknown provider keeps the -1 set above.
                    when (providerType) {
                        "ks" -> mInterstitialAdId = 11
                        "gdt" -> mInterstitialAdId = 1
                        "csj" -> mInterstitialAdId = 9
                        "topon" -> mInterstitialAdId = 13
                        "gm" -> mInterstitialAdId = 12
                    }
                }


                override fun onAdFailed(providerType: String, failedMsg: String?) {
                    UmengEvent.ad_event(
                        mContext,
                        "POLY_AD_FAIL",
                        providerType,
                        "插屏_" + failedMsg
                    )

                }

                override fun onAdFailedAll(failedMsg: String?) {

                    report()
                }

                override fun onAdLoaded(providerType: String, adList: List<Any>) {
                    mAdId = LogicUtil.getAdId(providerType, "interstitial").toString()
                    UmengEvent.ad_event(
                        mContext,
                        "AD_POLY_SHOW",
                        providerType,
                        "插屏"
                    )

                    // The full-screen container is made visible before the ad is shown in it;
                    // closing is left to the action and the listener passed here.
                    if (mContext != null && !mContext.isFinishing && !mContext.isDestroyed) {
                        mInterstitialAdShow = 1
                        findViewById<FrameLayout>(cn.ralsavo.android.R.id.mRlVideoAdFull).visibility =
                            View.VISIBLE
                        AdHelperNativePro.show(
                            mContext as Activity,
                            adList[0],
                            findViewById<FrameLayout>(cn.ralsavo.android.R.id.mRlVideoAdFull),
                            NativeTemplateInter(InterstitialAdLoadedAction(this@VideoPlayerAreaOtherActivity)),
                            InterstitialAdListenerArea(this@VideoPlayerAreaOtherActivity, startAdTime))
                    }
                }

            })
        } else {
            // The reason follows the same order as the checks, with "其它原因" (other reason) as the
            // fallback.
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

    /**
     * 加载视频中部广告
     */
    protected fun loadVideoMidAd() {
        // Uses its own isShowVideoMid switch; the go-to-play, VIP, first-entry and simple-mode
        // checks do not apply here.
        if (SpManager.getPlayAdStop().isShowVideoMid && !SpManager.isChildrenModeOpen() && SpManager.isAdInitialized() && !SpManager.isChargedUser()) {
            val startAdTime = System.currentTimeMillis()
            adHelperDetailMid.getList(object : NativeListener {
                override fun onAdFailed(providerType: String, failedMsg: String?) {
                    UmengEvent.ad_event(
                        mContext,
                        "POLY_AD_FAIL",
                        providerType,
                        "信息流_视频_详情_$failedMsg"
                    )
                }

                override fun onAdFailedAll(failedMsg: String?) {
                    mNativeAdContainer.gone()
                }

                override fun onAdLoaded(providerType: String, adList: List<Any>) {
                    mAdId = LogicUtil.getAdId(providerType, "native_video_detail").toString()
                    UmengEvent.ad_event(
                        mContext,
                        "AD_POLY_SHOW",
                        providerType,
                        "信息流_视频_详情"
                    )
                    if (mContext != null && !mContext.isFinishing && !mContext.isDestroyed) {
                        mNativeAdContainer.visible()
                        // Both the template's close callback and the listener's onAdClose hide the
                        // container.
                        val template = NativeTemplateMid { mNativeAdContainer.gone() }
                        AdHelperNativePro.show(
                            (mContext as Activity),
                            adList[0],
                            (mNativeAdContainer as ViewGroup?),
                            template,
                            object : NativeViewListener {
                                // The exposure label carries the request-to-exposure time in
                                // milliseconds; for example, 850 ms appends "_850".
                                override fun onAdExposed(providerType: String) {
                                    // 展示耗时统计
                                    UmengEvent.ad_event(
                                        mContext,
                                        "AD_POLY_EXPOSED",
                                        providerType,
                                        "信息流_视频_详情_${System.currentTimeMillis() - startAdTime}"
                                    )
                                }

                                override fun onAdClicked(providerType: String) {
                                    UmengEvent.ad_event(
                                        mContext,
                                        "AD_POLY_CLICK",
                                        providerType,
                                        "信息流_视频_详情"
                                    )
                                }

                                override fun onAdClose(providerType: String) {
                                    mNativeAdContainer.gone()
                                }
                            }
                        )
                    }
                }

                override fun onAdStartRequest(providerType: String) {
                    UmengEvent.ad_event(
                        mContext,
                        "AD_POLY_REQUEST",
                        providerType,
                        "信息流_视频_详情"
                    )
                }
            })
        } else {
            val desc = if (!SpManager.getPlayAdStop().isShowVideoMid) {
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
            UmengEvent.commonStatistics(
                "NONE_AD_REQUEST",
                mutableMapOf<String, String>().apply {
                    put("native_video_detail", desc)
                })
            mNativeAdContainer.gone()
        }
    }

    /**
     * 切换视频
     */
    protected fun switchVideo(videoPart: QuickVideoPart) {
        report()
        UmengEvent.player_part_choose_btn(mContext, mVideoCategoryId, mLandscape, true)
        // stopVideo writes history for the outgoing part before the new part is requested, and
        // mCurrentDuration is reset to 0.
        stopVideo()
        autoOpenHtml = true
        mCurrentDuration = 0
        loadVideoPartInfo(videoPart)
    }

    /**
     * 切换视频
     */
    protected fun switchVideo(position: Int) {
        // Also resets VideoParser, counts the switch and turns off the interaction cover.
        VideoParser.reset()
        report()
        // 切换视频统计
        MMKVManager.getInstance().putInt("switch_times", ++partSwtichTimes)
        // 关闭互动
        mReceiverGroup.getGroupValue().putBoolean("falsity_cover_show", false)
        showSwitchPart = false

        UmengEvent.player_part_choose_btn(mContext, mVideoCategoryId, mLandscape, true)
        // The current video is stopped even when position is out of range; in that case nothing
        // new is loaded.
        stopVideo()
        if (!CollectionUtils.isListEmpty(mVideoPartList) && position < mVideoPartList.size) {
            autoOpenHtml = true
            mCurrentDuration = 0
            loadVideoPartInfo(mVideoPartList[position])
        }
    }

    /**
     * 切换话数
     */
    override fun switchOnlineVideo() {
        // Advances to the part after the current one, matched by id. For example, with ids [a, b,
        // c] and b current, c is loaded; with c current, no match or an empty list, the complete
        // cover shows with is_has_next false.
        var nextFind = false
        if (mVideoPartList.isNotEmpty()) {
            for ((index, item) in mVideoPartList.withIndex()) {
                if (mCurrentVideoPart != null && item.id == mCurrentVideoPart.id) {
                    if (index + 1 < mVideoPartList.size) {
                        nextFind = true
                        UmengEvent.player_part_choose_btn(
                            mContext,
                            mVideoCategoryId,
                            mLandscape,
                            true
                        )
                        VideoParser.reset()
                        // 切换视频统计
                        MMKVManager.getInstance()
                            .putInt("switch_times", ++partSwtichTimes)
                        // 关闭互动
                        mReceiverGroup.getGroupValue()
                            .putBoolean("falsity_cover_show", false)
                        showSwitchPart = false

                        stopVideo()

                        autoOpenHtml = true
                        mCurrentDuration = 0
                        // The next part becomes current and highlighted, and its seq becomes the
                        // episode number, before its link is requested.
                        mCurrentVideoPart = mVideoPartList[index + 1]
                        // 更新剧集列表
                        mVideoQuickEpisodeAdapter!!.setVideoPart(mVideoPartList[index + 1])
                        mVideoQuickEpisodeAdapter!!.notifyDataSetChanged()
                        mCurrentEpisodeNum = Util.parserInt(mVideoPartList[index + 1].seq)
                        loadVideoPartInfo(mCurrentVideoPart)
                        break
                    }
                }
            }
        }
        if (!nextFind) {
            mReceiverGroup.getGroupValue()
                .putBoolean("complete_cover_show", true)
            mReceiverGroup.getGroupValue().putBoolean("is_has_next", false)
        }
    }

    /**
     * Copies the part's web and SDK links into the player fields, clears isShowError and starts
     * the ad chain, so each part switch passes through ads before playback. For source 67 the SDK
     * link is JSON and only its contId is kept, on both the given part and mCurrentVideoPart. If
     * that parse fails, mVideoSdkUrl keeps its earlier value.
     */
    protected fun parseVideo(videoPart: QuickVideoPart) {
        mVideoLinkUrl = videoPart.webUrl
        if (mCurrentSourceWeight.id == 67) {
            try {
                val res = JSONObject(videoPart.sdkUrl)
                res.optJSONArray("mediaUsageCode")
                val playurl = res.optString("contId")
                mCurrentVideoPart.sdkUrl = playurl
                videoPart.sdkUrl = playurl
                mVideoSdkUrl = playurl
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } else {
            mVideoSdkUrl = videoPart.sdkUrl
        }
        // The link id is read from mCurrentVideoPart; each caller shown here assigns that field to
        // this same part just before calling.
        mVideoLinkId = mCurrentVideoPart.id
        isShowError = false

        // 加载视频广告
        loadVideoAd()
    }

    protected fun showPlayVideo() {
        if (mCurrentSourceWeight != null) {
            // The channel comes from the UMENG_CHANNEL manifest entry; the version and the
            // per-channel switch come from the CFG_PLAY_ANALYSIS config.
            val umengChannel =
                Kits.ManifestMetaData.getString(this, "UMENG_CHANNEL")
            val currentVersion = Kits.Package.getVersionName(this)
            val version =
                JU.s(LogicUtil.getConfigByKey(Constant.CFG_PLAY_ANALYSIS), "version")
            val need: Int =
                JU.i(LogicUtil.getConfigByKey(Constant.CFG_PLAY_ANALYSIS), umengChannel)
            // The app version and the configured version are compared numerically, one part at a
            // time. Parsed playback is forced only when that comparison passes and this
            // channel's config value is exactly 1. Otherwise the source's webplay flag decides.
            if (currentVersion != null && version != null && BootOpt.compareVersion(currentVersion, version) >= 0 && need == 1) {
                // 当前版本与渠道开启了解析播放
                playVideo()
            } else {
                if (mCurrentSourceWeight.webplay == 1) {
                    showWebPlayState(true)
                } else {
                    playVideo()
                }
            }
        } else {
            mReceiverGroup.getGroupValue().putBoolean("error_cover_show", true)
        }
    }

    /**
     * Removes the four provider-specific player covers and any complete cover and makes sure a
     * loading cover exists. It then plays in the built-in player only for source 7; every other
     * source gets the web-play cover.
     */
    private fun playVideo() {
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
            mReceiverGroup.addReceiver(
                "loading_cover",
                RalsavoVideoLoadingCover(mContext)
            )
        }
        if (mReceiverGroup.getReceiver<IReceiver?>("complete_cover") != null) {
            mReceiverGroup.removeReceiver("complete_cover")
        }

        if (mCurrentSourceWeight.id == 7) {
            selfPlayerPlay()
        } else {
            showWebPlayState(true)
        }
    }

    /**
     * History is written first, while current_play_position still holds the outgoing part's
     * position, and addHistoryVideo then zeroes it. Afterwards third_player_stop is set for the
     * covers.
     */
    protected fun stopVideo() {
        addHistoryVideo()
        findViewById<BaseVideoView>(R.id.video_player_view)!!.pause()
        findViewById<BaseVideoView>(R.id.video_player_view)!!.stop()
        mParsePause = false
        mReceiverGroup.getGroupValue().putBoolean("third_player_stop", true)
    }

    /**
     * Stops playback only when the player view exists, and sets third_player_release for the
     * covers.
     */
    protected fun releaseVideo() {
        if (findViewById<BaseVideoView>(R.id.video_player_view) != null) {
            findViewById<BaseVideoView>(R.id.video_player_view)!!.stopPlayback()
            mReceiverGroup.getGroupValue().putBoolean("third_player_release", true)
        }
    }

    /**
     * Switches to the web-play cover. It hides loading, adds the web cover if absent, shows it
     * without the play button and passes the title's image as its thumbnail when a bean is loaded;
     * in landscape it also shows the ad-finish icon.
     */
    override fun showWebPlayState(showBtnx: Boolean) {
        showLoadingCover(false)

        mReceiverGroup.getGroupValue().putBoolean("loading_cover_show", false)
        if (mReceiverGroup.getReceiver<IReceiver?>("web_player_cover") == null) {
            mReceiverGroup.addReceiver(
                "web_player_cover",
                VideoWebCover(mContext as Activity)
            )
        }
        mReceiverGroup.getGroupValue().putBoolean("web_play_cover_show", true)
        mReceiverGroup.getGroupValue().putBoolean("web_play_button_show", false)
        mReceiverGroup.getGroupValue().putString("key_web_thumb", if (mVideoPlayBean == null) "" else mVideoPlayBean.image)
        if (mLandscape) {
            val adFinish = findViewById<AppCompatImageView>(R.id.iv_ad_finish)
            adFinish.visible()
        }
    }

    /**
     * 添加视频到历史
     */
    protected fun addHistoryVideo() {
        val history = QuickVideoHistory()
        // The position is read before the early return, and parts with flag 4 are never recorded.
        val mCurrentPosition = mReceiverGroup.getGroupValue().getInt("current_play_position")
        mReceiverGroup.getGroupValue().getInt("total_play_position")
        if (mCurrentVideoPart != null && mCurrentVideoPart.flag == 4) {
            return
        }
        if (mVideoPlayBean != null && mCurrentSourceWeight != null) {
            history.id = mVideoPlayBean.id
            history.name = mVideoPlayBean.name
            history.lastest_play_number = mCurrentEpisodeNum.toString()
            history.videoCateId = mVideoPlayBean.categoryId
            // Variety records also save a section: the current part's section, or the title's
            // updateNum when no part is current.
            if (VideoUtils.judgeVideoType(mVideoCategoryId) == Constant.TYPE_VARIETY_RECORD) {
                history.lastest_play_section =
                    if (mCurrentVideoPart != null) mCurrentVideoPart.section else mVideoPlayBean.updateNum
            }
            history.lastest_play_position = mCurrentPosition.toString()
            history.video_source_id = mCurrentSourceWeight.id
            history.trailer = mVideoPlayBean.trailer
            // Trailer bit 1 is kept only for titles that have nothing but trailers. For example,
            // trailer 3 on a title with episodes becomes 0, while trailer 2 is kept as is.
            if ((history.trailer and 1) > 0) {
                if (!LogicUtil.hasOnlyTrailer(mVideoPlayBean.sourcePeriodInfoV2)) {
                    history.trailer = 0
                }
            }
            history.image_url = mVideoPlayBean.imageList
            // The title gets "·" plus the rights word for id 90 only when both the
            // isPPMiniProgramV2 and isShowPPEquityV2 checks pass; otherwise it is empty.
            history.title =
                if (LogicUtil.isPPMiniProgramV2(mVideoPlayBean) && LogicUtil.isShowPPEquityV2(mVideoPlayBean)) "·" + LogicUtil.getRightIdentificationWord(
                    90
                ) else ""
            // total_play_time holds display text: "评分：" (score) followed by the score when it is
            // positive, otherwise the video types.
            history.total_play_time =
                if (mVideoPlayBean.score > 0) "评分：" + mVideoPlayBean.score else mVideoPlayBean.videoTypes
            VideoRecentService.getInstance(mContext).recentVideoAdd(history)
            // Positions are zeroed after saving, so a second call with no new progress records
            // position 0.
            mReceiverGroup.getGroupValue().putInt("current_play_position", 0)
            mReceiverGroup.getGroupValue().putInt("total_play_position", 0)
        }
    }

    abstract fun playHtml(vdieoPart: QuickVideoPart)

    /**
     * Called with play true from a source click and with play false from a trailer click, given
     * the source index and the source itself.
     */
    protected abstract fun switchSource(play: Boolean, sourceIndex: Int, weight: QuickSourceWeight)

    /**
     * Hook that runs in both detail-load branches after the bean fields are set and before
     * handleVideoInfo; it does nothing here.
     */
    protected open fun processSourceSequence() {

    }

    /**
     * 首次播放逻辑
     */
    protected fun firstPlayLogic() {
        // The flag is stored before the tip is shown, so if the source icon is not found or the
        // activity is finishing, the tip is not offered again.
        if (!mmkvManager.getBoolean(Constant.SWITCH_SOURCE_PROMPT)) {
            mmkvManager.putBoolean(Constant.SWITCH_SOURCE_PROMPT, true)
            val recyclerView = findViewById<RecyclerView>(R.id.recycler_view_video_recommend)!!
            val viewHolder = recyclerView.findViewById<View>(R.id.iv_player_source)
            if (viewHolder != null) {
                if (!isFinishing) {
                    ChangeSourceTip(this, resources.getString(R.string.switch_source)).showPopupWindow(viewHolder)
                }
            }
        }
    }

    /**
     * 进入播放模式
     *
     */
    override fun enterPlayMode(fromAD: Boolean) {
        // Hides both ad containers and clears the no-source state and the loading cover, then
        // picks one path. Paused and not coming from an ad shows the web-play cover, and the
        // long-video play stop shows it too. Otherwise playback starts unless offline or priority
        // mode is on, in which case nothing starts here.
        val fl_ad_vertical_container: FrameLayout = findViewById(R.id.fl_ad_vertical_container)
        fl_ad_vertical_container.gone()
        val mTiePianContainer: FrameLayout = findViewById(R.id.mTiePianAdContainer)
        mTiePianContainer.gone()
        dirtyDataDiscovered(false)
        showLoadingCover(false)
        if (isActivityPaused && !fromAD) {
            showWebPlayState(true)
        } else if (VideoPlayStop.playStop(QuickPlayStopType.LONG_VIDEO.type)) {
            showWebPlayState(false)
        } else if (!mOfflineMode && !mPriorityMode) {
            showPlayVideo()
        }
    }

    /**
     * Resumes all six ad helpers, which builds any not yet created, posts RESUME for the vertical
     * slot's preload, and logs the back-flow statistics.
     */
    override fun onResume() {
        super.onResume()
        adHelperPreMoiveMiddle.resumeAllAd()
        adHelperPreMovie.resumeAllAd()
        adHelperPreMovieVertical.onResume()
        adHelperInter.resumeAllAd()
        adHelperDetailRecommend.resumeAllAd()
        adHelperDetailMid.resumeAllAd()
        // 竖屏信息流广告预加载
        EventBus.getDefault().post(
            QuickAdPreloadEvent(
                "native_video_verticalscreen",
                RalsavoAdEventType.RESUME.type,
                null,
                null
            )
        )
        UmengEvent.pullAppBackFlowStatistics()
    }

    /**
     * Pauses the same six helpers and posts PAUSE for the vertical slot.
     */
    override fun onPause() {
        super.onPause()
        adHelperPreMoiveMiddle.pauseAllAd()
        adHelperPreMovie.pauseAllAd()
        adHelperPreMovieVertical.onPause()
        adHelperInter.pauseAllAd()
        adHelperDetailRecommend.pauseAllAd()
        adHelperDetailMid.pauseAllAd()
        // 竖屏信息流广告预加载
        EventBus.getDefault().post(
            QuickAdPreloadEvent(
                "native_video_verticalscreen",
                RalsavoAdEventType.PAUSE.type,
                null,
                null
            )
        )
    }

    /**
     * Destroys every helper after super.onDestroy; any helper not built yet is built by this
     * access.
     */
    override fun onDestroy() {
        super.onDestroy()
        adHelperPreMoiveMiddle.destroyAllAd()
        adHelperPreMovie.destroyAllAd()
        adHelperPreMovieVertical.onDestroy()
        adHelperInter.destroyAllAd()
        adHelperDetailRecommend.destroyAllAd()
        adHelperDetailMid.destroyAllAd()
    }
}
