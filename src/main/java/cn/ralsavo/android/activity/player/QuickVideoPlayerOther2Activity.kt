/*
 * Runs a video detail page on top of QuickSelfPlayActivity. It fetches the video's detail, fills
 * the source, episode, trailer and recommendation lists, and runs the ad steps that come before
 * playback. Data flows from loadVideoDetailInfo to handleVideoInfo, updateVideoPartData,
 * loadEpisod, loadVideoPartInfo, parseVideo and loadVideoAd. It then passes through the vertical
 * ad, the pre-roll ad and onTiePianAdFinish, and ends at playMainVideo. State is shared with the
 * base class through fields such as mCurrentSourceWeight, mCurrentVideoPart and mVideoPartList,
 * and with the player covers through keys in mReceiverGroup.groupValue.
 */
package cn.ralsavo.android.activity.player

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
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
import android.view.Gravity
import cn.ralsavo.android.activity.pay.BuyMemberActivity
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
import cn.ralsavo.android.common.ProtocolAddress
import cn.ralsavo.android.common.Util
import cn.ralsavo.android.common.VideoPlayStop
import cn.ralsavo.android.common.VideoUtils
import cn.ralsavo.android.cover.FalsityCover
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
import com.welbevia.ads.core.listener.NativeListener
import com.welbevia.ads.core.listener.NativeViewListener
import com.welbevia.ads.gromore.provider.GroMoreProvider
import com.welbevia.ads.gromore.util.UIUtils
import com.welbevia.extend.ad.native_.inter.NativeTemplateInter
import com.welbevia.extend.ad.native_.mid.NativeTemplateMid
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.HashMap
import java.util.TimerTask
import kotlin.math.max
import okhttp3.ResponseBody
import org.json.JSONObject

abstract class QuickVideoPlayerOther2Activity : QuickSelfPlayActivity() {
    @BindView(R.id.mIvAdFinish)
    lateinit var mIvAdFinish: AppCompatImageView

    @BindView(R.id.mIvTiepianFinish)
    lateinit var mIvTiepianFinish: AppCompatImageView

    @BindView(R.id.mVideoPlayEmptyView)
    lateinit var mVideoPlayEmptyView: QuickEmptyView

    @BindView(R.id.tv_toast)
    lateinit var mTvToast: TextView

    /**
     * Holds the latest page of recommended videos from loadRecommendVideoList. handleDataAndAd
     * walks it, so it is assigned before requestAd is called.
     */
    protected lateinit var mRelativeRecommendList: List<QuickVideoPlayBean>

    protected lateinit var mRcySource: RecyclerView

    protected lateinit var mRecommendListAdapter: QuickVideoListClassifyAdapter

    @BindView(R.id.mRecyclerViewVideoRecommend)
    lateinit var mRecyclerViewVideoRecommend: RecyclerView

    lateinit var mRecyclerViewVideoEpisode: RecyclerView

    protected lateinit var mVideoEpisodeLayoutManager: LinearLayoutManager

    protected lateinit var mRecyclerViewVideoTitbit: RecyclerView

    protected lateinit var mVideoTitbitLayoutManager: LinearLayoutManager

    lateinit var mRecyclerViewVideoTrailer: RecyclerView

    protected lateinit var mVideoTrailerLayoutManager: LinearLayoutManager

    protected lateinit var mViewClickRegion: View

    protected lateinit var mPlayerBottomMenu: ConstraintLayout

    protected lateinit var mTvVideoTitle: AppCompatTextView

    /**
     * Recommendation page counter. loadRecommendVideoList pre-increments it for each request and
     * steps it back on error. Page 1 replaces the adapter's list and later pages append to it.
     */
    @JvmField protected var mRecommendPage: Int = 0

    @JvmField protected var mVipSourceImageView: AppCompatImageView? = null

    protected lateinit var mVipDescTextView: AppCompatTextView

    protected lateinit var mVipPriceTextView: AppCompatTextView

    protected lateinit var mVipProductIv: ImageView

    protected lateinit var mTvBrief: AppCompatTextView

    protected lateinit var mTvVideoType: AppCompatTextView

    protected lateinit var mTvVideoNewEpisode: AppCompatTextView

    lateinit var mConstraintEpisode: ConstraintLayout

    lateinit var mConstraintTitbit: ConstraintLayout

    lateinit var mConstraintTrailer: ConstraintLayout

    protected lateinit var mConstraintRecommend: ConstraintLayout

    protected lateinit var mVideoInfomation: ConstraintLayout

    protected lateinit var mCtVideoFavor: View

    protected lateinit var mIvVideoFavor: AppCompatImageView

    protected lateinit var mConstraintVideoDownload: View

    protected lateinit var mIvVideoDownload: AppCompatImageView

    protected lateinit var mIvVideoTrailer: AppCompatImageView

    protected lateinit var mIvVideoSource: AppCompatImageView

    protected lateinit var mTvVideoSourceName: AppCompatTextView

    protected lateinit var mIvMallSlide: ImageView

    lateinit var mTrailerAdapter: QuickTrailerListAdapter

    lateinit var mQuickTitbitListAdapter: QuickTitbitListAdapter

    protected lateinit var mSourcWeightConstraint: ConstraintLayout

    lateinit var mNativeAdContainer: FrameLayout

    @JvmField protected var mHistorySourceId: Int = 0

    /**
     * Counts the episode switches made on this page. Each switch stores the count under the MMKV
     * key switch_times, which showWebPlayState compares with the configured part_switch_times.
     */
    protected var partSwtichTimes: Int = 0

    /**
     * One-shot retry flag for loadVideoDetailInfo. The first failure sets it and repeats the
     * request; any later failure shows the error layout. Nothing in this class clears it, so it
     * stays set for the life of the activity.
     */
    private var repeated: Boolean = false

    /**
     * Reset to 0 each time loadVideoPartInfo starts a new part request.
     */
    @JvmField protected var reloadPartInfoTimes: Int = 0

    /**
     * Read and cleared by showWebPlayState. While it is set, the falsity-cover branch may first
     * open the mall dialog for the current source.
     */
    @JvmField protected var isPartChanging: Boolean = false

    /**
     * Published to the falsity cover as falsity_switch_part_show. Every episode switch clears it.
     */
    @JvmField protected var showSwitchPart: Boolean = false

    /**
     * Built on the first processSourceList call that has a non-empty list. Later calls only
     * replace its data, so its click listener is attached once.
     */
    private var sourceWeightAdapter: PlatformAdapter? = null

    /**
     * One-shot retry flag for loadRecommendVideoList. It is set on the first error and not cleared
     * in this class.
     */
    private var isRcommendRepeated: Boolean = false

    /**
     * Index of the next ad that handleDataAndAd inserts. It carries over between pages and wraps
     * to 0 once it passes the end of the ad list, so ads are reused in turn.
     */
    @JvmField protected var mAdIndex: Int = 0

    @JvmField var mVideoQuickEpisodeAdapter: QuickEpisodeListProviderMultiAdapter? = null

    /**
     * Copy of the showError argument from the last loadAdVertical call.
     * verticalAdListener.onAdClose has no such parameter and reads it from here.
     */
    private var showError: Boolean = false

    @JvmField protected var isPlayerPaused: Boolean = false

    /**
     * Running count of items placed into the recommendation list across all pages, ads included.
     * handleDataAndAd inserts an ad when this equals mCurrentAdLocation.
     */
    @JvmField protected var locationPointer = 0

    /**
     * Template of the pre-roll ad on screen. loadAdTiePian cancels the old one before it creates a
     * new one.
     */
    private var mNativeTemplate: NativeTemplatePreMovie? = null

    /**
     * Countdown started by startCountDown. Its task compares itself with this field, so replacing
     * or clearing the field disarms an older task.
     */
    private var timer: Timer? = null

    /**
     * Set when loadAdVertical starts. onAdExpose reports the time from here to exposure.
     */
    private var startAdTime: Long = 0

    /**
     * Set by the preload callback in loadAdVertical, and true when a cached vertical ad was shown.
     * In that case the click and exposure callbacks also do the bookkeeping that the direct path
     * gets from onAdStartRequest and onAdLoaded.
     */
    private var useCachedAd: Boolean = false

    /**
     * Id of the most recently loaded ad, computed by LogicUtil.getAdId from the provider type and
     * placement name. Whichever placement loads last overwrites it.
     */
    @JvmField protected var mAdId = ""

    /**
     * Every ad helper is lazy, so its config is read on first use. onResume calls into all six
     * helpers, so they are all built by the first resume.
     */
    private val adHelperDetailRecommend by lazy {
        AdHelperNativePro(
            mContext as Activity,
            "native_video_detail_recommend",
            AdConfigUtil.prepareAdConfig("native_video_detail_recommend"),
            3
        )
    }

    /**
     * Next position in the merged recommendation list that receives an ad. It starts at 2 and
     * moves on by 10 after each inserted ad, giving positions 2, 12, 22 and so on.
     */
    @JvmField protected var mCurrentAdLocation = 2

    private val adHelperPreMoiveMiddle by lazy {
        AdHelperNativePro(
            mContext as Activity,
            "native_pre_roll_middle",
            AdConfigUtil.prepareAdConfig("native_pre_roll_middle"),
            1
        )
    }

    /**
     * Looks up fl_ad_vertical_container when first accessed, so that first access has to come
     * after the content view is set.
     */
    private val adHelperPreMovieVertical by lazy {
        AdHelperHybridVerticalPreMovie(
            mContext as Activity,
            "native_video_verticalscreen",
            findViewById<FrameLayout>(R.id.fl_ad_vertical_container) as ViewGroup,
            AdConfigUtil.prepareAdConfig("native_video_verticalscreen")
        )
    }

    /**
     * Shared by the direct load path and the cached path. loadAdVertical passes it both to
     * loadAndShow and inside the preload event.
     */
    private val verticalAdListener: VerticalPremoveAdListener = object : VerticalPremoveAdListener {
        override fun onAdLoaded(providerType: String) {
            // The ad answered, so the 10-second fallback is stopped; otherwise the fallback would
            // start the main video underneath the ad. The status bar view and the system bar are
            // hidden while the vertical ad fills the screen, and onLoadAdVerticalClose restores
            // both.
            stopCountDown()
            mAdId = "${LogicUtil.getAdId(providerType, "native_video_verticalscreen")}"
            findViewById<View>(R.id.viewStatusBar).visibility = View.GONE
            BarUtils.setStatusBarVisibility(mContext as Activity, false)
            mVerticalAdShow = 1
            showLoadingCover(false)

            UmengEvent.ad_event(
                mContext,
                "AD_POLY_SHOW",
                providerType,
                "信息流_点播_竖屏_前貼"
            )
        }

        override fun onAdClicked(providerType: String) {
            mVerticalAdClick = 1
            UmengEvent.ad_event(
                mContext,
                "AD_POLY_CLICK",
                providerType,
                "信息流_点播_竖屏_前貼"
            )
            // The position click action is reported here only for cached ads.
            if (useCachedAd) {
                AdUmengEvent.adPositionAction("native_video_verticalscreen", AdActionType.Click, "")
            }
        }

        override fun onAdExpose(providerType: String) {
            // For a cached ad, exposure is where this class first learns the ad is on screen. So
            // this is where the countdown stops and the request and show bookkeeping of
            // useCacheStartAdRequest runs.
            if (useCachedAd) {
                stopCountDown()
                useCacheStartAdRequest(providerType)
                AdUmengEvent.adPositionAction("native_video_verticalscreen", AdActionType.Show, "")
            }
            Logger.dd("TogetherAd", "播放前视频爆光")
            // Marks that a hot-start ad should be intercepted while this ad is up; onAdClose
            // clears the mark. The two timestamps record when a pop-up ad and this placement were
            // last shown.
            QuickGlobApplication.getInstance().mIsInterceptHotStartAd = true
            MMKVManager.getInstance().putLong("all_pop_ad", System.currentTimeMillis())
            MMKVManager.getInstance().putLong("native_video_verticalscreen", System.currentTimeMillis())
            // Source id 90 gets an extra statistic event, here and in onAdFailed.
            if (90 == mCurrentSourceWeight.id) {
                UmengEvent.ppBeforeDetailsAds("广告展示", providerType, "native_video_verticalscreen")
            }
            // Reports the elapsed time from loadAdVertical to exposure, using the startAdTime
            // field.
            UmengEvent.statisticAdShowTime(
                mContext,
                "native_video_verticalscreen",
                System.currentTimeMillis() - startAdTime
            )
        }

        override fun onAdClose(providerType: String) {
            // Closing continues into the pre-roll step with the stored showError. It then posts a
            // RELOAD event for this placement.
            onLoadAdVerticalClose(showError)

            QuickGlobApplication.getInstance().mIsInterceptHotStartAd = false
            EventBus.getDefault().post(QuickAdPreloadEvent("native_video_verticalscreen", RalsavoAdEventType.RELOAD.type, null, null))

        }

        // A single provider failing only records statistics. The chain moves on only in
        // onAdFailedAll.
        override fun onAdFailed(providerType: String, failedMsg: String?) {
            UmengEvent.ad_event(
                mContext,
                "POLY_AD_FAIL",
                providerType,
                "信息流_点播_竖屏_前貼_$failedMsg"
            )
            if (90 == mCurrentSourceWeight.id) {
                UmengEvent.ppBeforeDetailsAds("无广告", providerType, "native_video_verticalscreen")
            }
        }

        // All providers failed. The countdown stops and the flow falls through to the pre-roll ad,
        // so a missing vertical ad never blocks playback.
        override fun onAdFailedAll(failedMsg: String?) {
            AdUmengEvent.adPositionAction("native_video_verticalscreen", AdActionType.Fail, failedMsg)
            stopCountDown()
            loadAdTiePian(showError)
        }

        override fun onAdStartRequest(providerType: String) {
            // Maps the provider type to a numeric id for statistics. An unknown type gives -1.
            mVerticalRequest = true
            UmengEvent.ad_event(
                mContext,
                "AD_POLY_REQUEST",
                providerType,
                "信息流_点播_竖屏_前貼"
            )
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

    private val adHelperPreMovie by lazy {
        AdHelperNativePro(
            mContext as Activity,
            "native_pre-roll",
            AdConfigUtil.prepareAdConfig("native_pre-roll"),
            1
        )
    }

    private val adHelperInter by lazy {
        AdHelperNativePro(
            mContext as Activity,
            "interstitial",
            AdConfigUtil.prepareAdConfig("interstitial"),
            1
        )
    }

    private val adHelperDetailMid by lazy {
        AdHelperNativePro(
            mContext as Activity,
            "native_video_detail",
            AdConfigUtil.prepareAdConfig("native_video_detail"),
            1
        )
    }

    companion object {

        /**
         * Source label passed to BuyMemberActivity when the product poster is clicked.
         */
        val gFromPlayDetail = "影视详情页入口"
        val gFromPlayDetailPop = "影视详情页弹窗"
    }

    //endregion
    /**
     * 加载影片详情信息
     *
     * @param videoId
     */
    protected fun loadVideoDetailInfo(videoId: String?) {
        //播放源权重需要重新加载时，先重新加载权重，再加载影片详情
        if (QuickGlobApplication.getInstance().isSourceWeightNeedReLoad) {
            // When the weights are stale, the weight list is fetched first and the detail request
            // is chained with flatMap, so the detail is handled against the refreshed map.
            // Otherwise Api.loadVideoDetailInfo fetches the detail directly.
            Api.getApiService()
                .getEnabledSourceWeight(ProtocolAddress.ENABLED_SOURCE_LIST)//重新加载权重数据
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap { s: ResponseBody ->
                    val str = s.string()
                    // An empty body or a parse error skips the weight update but still goes on to
                    // request the detail.
                    if (!CollectionUtils.isEmpty(str)) {
                        try {
                            val jsonObject = JSONObject(str)
                            val webPlays = jsonObject.optJSONArray("play")
                            if (!CollectionUtils.isArrayEmpty(webPlays)) {
                                val len = webPlays.length()
                                for (i in 0 until len) {
                                    val jsonObject1 = webPlays.optJSONObject(i)
                                    // Each entry of the play array becomes a QuickSourceWeight.
                                    // optInt and optString give 0 and an empty string for absent
                                    // keys. The entry replaces any earlier one with the same id in
                                    // the global map.
                                    val sourceWeight = QuickSourceWeight()
                                    sourceWeight.id = jsonObject1.optInt("id")
                                    sourceWeight.name = jsonObject1.optString("name")
                                    sourceWeight.sequence = jsonObject1.optInt("sequence")
                                    sourceWeight.download_order = jsonObject1.optInt("downloadOrder")

                                    sourceWeight.webplay_order = jsonObject1.optInt("webPlayOrder")

                                    sourceWeight.appName = jsonObject1.optString("app_name")
                                    sourceWeight.webplay = jsonObject1.optInt("webPlay")
                                    sourceWeight.androidWebType = jsonObject1.optInt("androidWebType")
                                    sourceWeight.webtype = jsonObject1.optInt("webType")

                                    sourceWeight.image = jsonObject1.optString("image")
                                    sourceWeight.hand_play = jsonObject1.optInt("handPlay")
                                    sourceWeight.player_type = jsonObject1.optInt("playerType")

                                    sourceWeight.half_screen = jsonObject1.optInt("halfScreen")

                                    // All three User-Agent objects are parsed before any is
                                    // assigned. One invalid value therefore leaves all three
                                    // unset, while the entry itself is still stored.
                                    try {
                                        val objectH5 = JSONObject(jsonObject1.optString("androidH5"))
                                        val objectPad = JSONObject(jsonObject1.optString("androidPad"))
                                        val objectPc = JSONObject(jsonObject1.optString("androidPc"))
                                        sourceWeight.androidH5 = objectH5.optString("User-Agent")
                                        sourceWeight.androidPad = objectPad.optString("User-Agent")
                                        sourceWeight.androidPc = objectPc.optString("User-Agent")
                                    } catch (e: Exception) {
                                        e.printStackTrace()
                                    }

                                    val priorityMaps = QuickGlobApplication.getInstance().sourceWeights
                                    priorityMaps[sourceWeight.id.toString()] = sourceWeight //加入/更新权重信息
                                }
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }

                    //获取影片详情信息
                    Api.getApiService().getVideoDetailInfo(String.format(ProtocolAddress.VIDEO_DETAIL, videoId ?: ""))
                }
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<QuickVideoPlayBean?>() {
                    // The first failure retries the whole load once. A second failure shows the
                    // error layout, hides the recommendations and passes null to handleVideoInfo,
                    // so the favor state and the loading view are still updated.
                    override fun onFailure(e: Throwable, isNetWorkError: Boolean) {
                        if (repeated) {
                            mVideoPlayEmptyView.showErrorLayout(true)
                            findViewById<RecyclerView>(R.id.recycler_view_video_recommend).gone()
                            handleVideoInfo(null)
                        } else {
                            repeated = true
                            loadVideoDetailInfo(videoId)
                        }
                    }

                    // The cover image becomes a one-item imageList, and the source list is rebuilt
                    // from sourcePeriodInfoV2. A null body skips handleVideoInfo and only hides
                    // the recommendation list.
                    override fun onSuccess(o: QuickVideoPlayBean?) {
                        if (o != null) {
                            val imgList: MutableList<String> = ArrayList()
                            val img = o.image
                            imgList.add(img)
                            o.imageList = imgList
                            o.sourceWeights = QuickVideoPlayBean.getSourceWeight(
                                o.categoryId,
                                o.sourcePeriodInfoV2,
                                o.webPlay == 1
                            )
                            // These fields must be set before processSourceSequence and
                            // handleVideoInfo, which read them.
                            mVideoCategoryId = o.categoryId
                            mVideoId = o.id
                            mVideoPlayBean = o
                            processSourceSequence()
                            handleVideoInfo(o)
                        }
                        mVideoPlayEmptyView.showErrorLayout(false)
                        val recommendRv =
                            findViewById<RecyclerView>(R.id.recycler_view_video_recommend)
                        recommendRv.changeVisible(o != null)
                    }
                })
        } else {
            // This path takes the bean as the API helper returns it, without rebuilding imageList
            // or sourceWeights here.
            Api.loadVideoDetailInfo(videoId, object : Api.CommonCallback<QuickVideoPlayBean?> {


                override fun onSuccess(bean: QuickVideoPlayBean?) {
                    if (bean != null) {
                        mVideoCategoryId = bean.categoryId // 设置视频类别Id
                        mVideoId = bean.id // 设置当前视频id
                        mVideoPlayBean = bean //设置对象
                        processSourceSequence() //播放顺序处理
                        handleVideoInfo(bean) //处理
                    }
                    mVideoPlayEmptyView.showErrorLayout(false)
                    val recommendRv = findViewById<RecyclerView>(R.id.recycler_view_video_recommend)
                    recommendRv.changeVisible(bean != null)
                }


                override fun onError(msg: String) {
                    if (repeated) {
                        mVideoPlayEmptyView.showErrorLayout(true)
                        findViewById<RecyclerView>(R.id.recycler_view_video_recommend).gone()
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
     * 处理源列表
     */
    protected open fun processSourceList(bean: QuickVideoPlayBean) {
        // The list is first filtered by QuickSourceWeight.exclude. An empty result shows the
        // no-platform label and leaves the adapter untouched.
        bean.sourceWeights = QuickSourceWeight.exclude(bean.sourceWeights)
        if (ObjectUtils.isEmpty(bean.sourceWeights)) {
            // 视频无平台
            mRcySource.visibility = View.GONE
            findViewById<TextView>(R.id.tvNoPlatform).visibility = View.VISIBLE
            return
        }
        // The cloud priority list is stored as JSON in MMKV. The default "[]" parses to an empty
        // list.
        val json = MMKVManager.getInstance().getString("priority_source_seq", "[]")
        val priorityList = GsonUtils.fromJson(json, Any::class.java)
        // A non-null result from checkNetConfigPriority decides the order first. Otherwise entries
        // with a non-empty bigVipEntrance go first. Example: if p1 has one and p2 does not, the
        // result is 0 - 1 = -1, so p1 sorts ahead. Equal entries keep their order because sortWith
        // is stable.
        bean.sourceWeights.sortWith { p1: QuickSourceWeight, p2: QuickSourceWeight ->
            val result = QuickVideoPlayBean.checkNetConfigPriority(priorityList, p1, p2)
            // 云端配置的优先级最高
            result?.let { return@sortWith it }
            val hasIntro1 = ObjectUtils.isNotEmpty(GsonUtils.fromJson(p1.bigVipEntrance, Any::class.java))
            val hasIntro2 = ObjectUtils.isNotEmpty(GsonUtils.fromJson(p2.bigVipEntrance, Any::class.java))
            // 有会员权益介绍的会排在最前
            return@sortWith (if (hasIntro2) 1 else 0) - if (hasIntro1) 1 else 0
        }
        // Only the first entry after sorting is checked, and the pop-window switch forces the flag
        // on regardless. The value reaches the player covers as web_play_button_show.
        val hasGoodsBigVip = ObjectUtils.isNotEmpty(
            GsonUtils.fromJson(
                bean.sourceWeights[0].bigVipEntrance,
                Any::class.java
            )
        ) || LogicUtil.isGotoPlayAndPopWindow()
        mReceiverGroup.getGroupValue().putBoolean("web_play_button_show", hasGoodsBigVip)
        if (hasGoodsBigVip) {
            UmengEvent.commonStatistics(
                "shop_goods_details_play_button_show", "show", "show"
            )
        }
        mRcySource.visibility = View.VISIBLE
        findViewById<TextView>(R.id.tvNoPlatform).visibility = View.GONE
        // On the first call the adapter is created and wired up. A click switches to that source
        // and starts playing it.
        if (sourceWeightAdapter == null) {
            sourceWeightAdapter = PlatformAdapter(bean.sourceWeights)
            mRcySource.layoutManager =
                WrapContentLinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
            mRcySource.isNestedScrollingEnabled = false
            mRcySource.adapter = sourceWeightAdapter
            sourceWeightAdapter?.setOnItemClickListener { _, _, i ->
                val sourceWeight = bean.sourceWeights[i]
                switchSource(true, i, sourceWeight) //开始播放
                UmengEvent.commonStatistics(
                    "shop_goods_details_count_source_click",
                    "sourceclick",
                    sourceWeight.name
                )
            }
        } else {
            // Later calls only swap the data and keep the listener from the first call.
            sourceWeightAdapter!!.setList(bean.sourceWeights)
        }
    }

    protected fun processProductRegion() {
        // The poster config is a JSON object keyed by source id. A missing entry for the current
        // source, or children mode, hides the poster and skips the animation, the click region and
        // its listener.
        val jsonString = MMKVManager.getInstance().getString("MALL_CONFIG_VIDEO_DETAIL_PAGE_POSTER_NEW", "{}")

        val anyObject = GsonUtils.fromJson(jsonString, Any::class.java)

        val map = JU.m<LinkedTreeMap<*, *>>(anyObject, mCurrentSourceWeight.id.toString())

        if (ObjectUtils.isEmpty(map) || SpManager.isChildrenModeOpen()) {
            mVipProductIv.gone()
            return
        }
        mVipProductIv.visible()

        val image = JU.s(map, "image")

        GlideUtil.loadImage4Corner(this, image, mVipProductIv, true, 8)

        // The slide image starts moving 1 second later. It runs from its own width left of its
        // start to the poster width plus its own width, and translationX then repeats the move
        // every 2 seconds.
        mIvMallSlide.visible()
        val ivMallSlide = mIvMallSlide
        ivMallSlide.postDelayed({
                translationX( ivMallSlide, ivMallSlide,  -ivMallSlide.width.toFloat(),(mVipProductIv.width + ivMallSlide.width).toFloat())
            }, 1000
        )
        // Posted so that the click view has been measured. clickRegion holds four fractions: left,
        // top, right, bottom. Example: "0.1,0.2,0.9,0.8" on a 300 by 100 view gives margins of
        // left 30, top 20, right 30 and bottom 20. Any other number of parts leaves the margins
        // alone.
        mViewClickRegion.post {
            val config = LogicUtil.getCommonConfig("clickRegion")
            val region = config.split(",")
            if (region.size == 4) {
                val width = mViewClickRegion.width
                val height = mViewClickRegion.height
                val layoutParams = mViewClickRegion.layoutParams
                // Margins are written only when the params are ConstraintLayout params; other
                // types are skipped.
                val params = if (layoutParams is ConstraintLayout.LayoutParams) {
                    layoutParams
                } else null
                params?.apply {
                    leftMargin = (width * Util.parserDouble(region[0])).toInt()
                    topMargin = (height * Util.parserDouble(region[1])).toInt()
                    rightMargin = (width * (1 - Util.parserDouble(region[2]))).toInt()
                    bottomMargin = (height * (1 - Util.parserDouble(region[3]))).toInt()
                }
            }
        }
        UmengEvent.commonStatistics(
            "shop_goods_details_promotion_count_show", "show", JU.s(map, "categName")
        )
        mViewClickRegion.setOnClickListener {
            BuyMemberActivity.Obj.action(map, gFromPlayDetail)
            UmengEvent.commonStatistics(
                "shop_goods_details_promotion_count_click", "click", JU.s(map, "categName")
            )
        }
    }

    /**
     * Each call starts a 2-second animation and schedules the next call after 2 seconds, so the
     * loop never ends by itself. The pending Runnable is kept in the view's tag so that onDestroy
     * can remove it.
     */
    private fun translationX(
        view: ImageView, ivTranX: ImageView, from: Float, to: Float
    ) {
        val moveEven = ObjectAnimator.ofFloat(view, "translationX", from, to).apply {
            duration = 2000
        }
        moveEven.start()
        val delay = Runnable {
            translationX(view, ivTranX, from, to)
        }
        ivTranX.tag = delay
        ivTranX.postDelayed(delay, 2000)
    }

    /**
     * 影片播放次数上报
     */
    private fun reportPlay() {
        //播放次数统计接口
        Api.getApiService().getStringOfUrl(String.format(ProtocolAddress.VIDEO_VISIT, mVideoId))
            .subscribeOn(Schedulers.io())
            .unsubscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(ReportPlayObserver())
    }

    /**
     * 视频信息回调通知
     */
    protected fun handleVideoInfo(videoPlayBean: QuickVideoPlayBean?) {
        // The favor state is read and published even when the bean is null, so the icon and the
        // covers stay in step on the failure path.
        val videoFavor = VideoFavorService.getInstance(mContext).isVideoFavor(mVideoId)
        mIvVideoFavor.isSelected = videoFavor

        // 通知是否收藏状态
        mReceiverGroup.groupValue.putBoolean("video_favor_state", videoFavor)

        // With a null bean, only the favor state and the loading view are updated.
        if (videoPlayBean != null) {
            reportPlay()

            mTvVideoTitle.text = videoPlayBean.name
            // Builds the info line. Example: a score of 8, an area and a release value with no
            // types gives "8." followed by the area, " · ", the release value and " · ". A release
            // value of "0" is skipped.
            val builder = StringBuilder()
            if (videoPlayBean.score > 0) {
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

            mTvVideoType.text = builder.toString()

            // 选 资源类型 列表数据
            processSourceList(videoPlayBean)

            val sourcesList = videoPlayBean.sourceWeights
            // No usable source remains after processSourceList. The error cover is told there is
            // no source, the episode, trailer and source sections are hidden, and the method
            // returns before any source index is read.
            val isDirty = sourcesList.isNullOrEmpty()
            dirtyDataDiscovered(isDirty)
            if (isDirty) {
                gone(mConstraintEpisode)
                gone(mConstraintTrailer)
                gone(mSourcWeightConstraint)
                showLoadingView(false)
                videoDetailCount()
                return
            }
            // A remembered index can exceed the new list, so it falls back to 0. Example: index 3
            // with 2 sources becomes 0.
            if (mCurrentSourceIndex >= videoPlayBean.sourceWeights.size) {
                mCurrentSourceIndex = 0
            }

            // mCurrentSourceWeight must be set before processProductRegion, updateSourceWeight and
            // updateVideoPartData, which all read it. The tv-screen flag published afterwards is
            // true unless the source id is 45 or 39.
            mCurrentSourceWeight = videoPlayBean.sourceWeights[mCurrentSourceIndex]
            processProductRegion()
            updateSourceWeight()
            updateVideoPartData()

            //是否播放竖屏电视
            mReceiverGroup.groupValue.putBoolean(
                "key_player_screen_tv_state",
                listOf(45, 39).contains(mCurrentSourceWeight?.id) == false
            )
        }
        // Reached on every path except the no-source return, which hides the loading view itself.
        showLoadingView(false)
    }

    /**
     * The episode section's visibility follows only LogicUtil.isHideVideoEpisode.
     */
    protected fun applyEpisodeVisibility() {
        mConstraintEpisode.visibility =
            if (LogicUtil.isHideVideoEpisode()) View.GONE else View.VISIBLE
    }

    /**
     * 更新选集和预告片数据
     */
    protected fun updateVideoPartData() {
        // The loading cover is shown at the start. showWebPlayState and playMainVideo are the
        // methods here that hide it again.
        showLoadingCover(true)
        // Only index 0 is removed before a new decoration is added. Repeated calls therefore keep
        // one decoration from this method instead of stacking spacing.
        if (mRecyclerViewVideoEpisode.itemDecorationCount > 0) {
            mRecyclerViewVideoEpisode.removeItemDecorationAt(0)
        }

        // Circle-episode categories use 16 dp and 10 dp spacing; other categories use the shared
        // linear spacing.
        if (QuickVideoPlayBean.isCircleEpisode(mVideoCategoryId)) {
            mRecyclerViewVideoEpisode.addItemDecoration(
                QuickPlayerEpisodeItemDecoration(
                    0,
                    ResourceUtils.dip2px(this, 16),
                    ResourceUtils.dip2px(this, 10),
                    0,
                    0
                )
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
        gone(mConstraintTrailer)

        // Category 3 with a feature or VIP source hides both sections and skips the listener setup
        // below. Its episode list still loads with play set to true, but it stays hidden and has
        // no click listener.
        if (mVideoCategoryId == 3 && (mCurrentSourceWeight.hasFeautre() || mCurrentSourceWeight.hasVip())) {
            pageSize = 15
            gone(mConstraintTrailer)
            gone(mConstraintEpisode)

            mVideoQuickEpisodeAdapter =
                QuickEpisodeListProviderMultiAdapter(4399, null, null, null)
        } else {
            // In all other cases, circle-episode categories get 50 items per page and use adapter
            // type 4399.
            applyEpisodeVisibility()
            if (QuickVideoPlayBean.isCircleEpisode(mVideoCategoryId)) {
                gone(mConstraintTrailer)
                mTvVideoNewEpisode.visibility = View.VISIBLE
                pageSize = 50
                // getEpisodText here sees whatever mVideoPartList holds at this moment, which may
                // still be the previous list.
                if (mCurrentSourceWeight.partSize > 0) {
                    mTvVideoNewEpisode.text = getEpisodText(mVideoPartList)
                } else {
                    gone(mTvVideoNewEpisode)
                }

                mVideoQuickEpisodeAdapter =
                    QuickEpisodeListProviderMultiAdapter(4399, null, null, null)
            } else {
                // Non-circle categories use adapter type 4398 and 15 items per page.
                pageSize = 15
                mVideoQuickEpisodeAdapter =
                    QuickEpisodeListProviderMultiAdapter(4398, null, null, null)

                if (mCurrentSourceWeight.partSize > 0 && mCurrentSourceWeight?.lastest_section != null) {
                    mTvVideoNewEpisode.visibility = View.VISIBLE
                    mTvVideoNewEpisode.text = "更新至第${mCurrentSourceWeight?.lastest_section?.toString()}期"
                } else {
                    mTvVideoNewEpisode.visibility = View.GONE
                }

                // Categories 7 and 26 with trailers build a trailer list. Tapping a trailer clears
                // the episode selection, turns priority mode off, sets autoOpenHtml and loads that
                // trailer. Scrolling to the bottom loads the next page when none is loading and
                // more remain.
                if (mVideoCategoryId == 7 || mVideoCategoryId == 26) {
                    if (mCurrentSourceWeight.hasTrailer()) {
                        mTrailerAdapter = QuickTrailerListAdapter(
                            R.layout.v3_item_titblit_trailer,
                            mTrailerList
                        )
                        mRecyclerViewVideoTrailer.adapter = mTrailerAdapter

                        mTrailerAdapter.setOnItemClickListener { _, _, currentIndex ->
                            mVideoQuickEpisodeAdapter!!.setVideoPart(null)
                            mVideoQuickEpisodeAdapter!!.setSelectIndex(-1)

                            mCurrentTrailerPosition = currentIndex
                            mTrailerAdapter.setSelectIndex(currentIndex)

                            mPriorityMode = false
                            autoOpenHtml = true
                            loadTrailerInfo(mTrailerList[currentIndex])
                        }

                        // 为预告片列表添加滑动监听事件
                        mRecyclerViewVideoTrailer.addOnScrollListener(object :
                            QuickOnRcvScrollListener() {
                            override fun onBottom() {
                                super.onBottom()

                                // loading加载完 并且 数据没加载完
                                if (!mTrailerLoading && !mTrailerFinish) {
                                    loadTrailer(++mTrailerPage)
                                }
                            }
                        })

                        // The first trailer page is requested right away. mTrailerPage is
                        // pre-incremented, so the request is for the page after its current value.
                        loadTrailer(++mTrailerPage)
                    }
                }
            }

            // 非会员电影或电视剧 且没有试看资格
            if (!mCurrentSourceWeight.hasFeautre() && !mCurrentSourceWeight.hasVip()
                && (mVideoCategoryId == 7 || mVideoCategoryId == 26)
            ) {
                // Categories 7 and 26 with neither feature nor VIP reach here. The episode section
                // is hidden and marked finished, and the method returns before the adapter is
                // attached or any episode request is made.
                gone(mConstraintEpisode)
                mEposideFinish = true
                return
            }

            // 恢复上次播放的位置和集数
            val lastVideoRecentBean: QuickVideoHistory? =
                VideoRecentService.getInstance(mContext).recentVideoGet(mVideoId)
            // The history restores the playback position and the episode number. A missing history
            // keeps the current values.
            if (lastVideoRecentBean != null) {
                mLastPlayPosition = Util.parserInt(lastVideoRecentBean.lastest_play_position)
            }
            if (lastVideoRecentBean != null) {
                // lastest_play_number must be an integer string, or toInt throws.
                mCurrentEpisodeNum = lastVideoRecentBean.lastest_play_number.toInt()
            }

            // On an episode click, placeholder items with an empty id are ignored. Trailer and
            // titbit selections are cleared, and the clicked part becomes current before the
            // switch.
            mVideoQuickEpisodeAdapter?.setOnItemClickListener { _, _, index ->
                if (!CollectionUtils.isListEmpty(mVideoQuickEpisodeAdapter!!.data) && index < mVideoQuickEpisodeAdapter!!.data.size) {
                    val type = mVideoQuickEpisodeAdapter!!.data[index]
                    if (ObjectUtils.isEmpty(type.id)) return@setOnItemClickListener
                    if (::mTrailerAdapter.isInitialized) {
                        mTrailerAdapter.setTrailer(null)
                        mTrailerAdapter.setSelectIndex(-1)
                    }
                    mQuickTitbitListAdapter?.apply {
                        setTitbit(null)
                        setSelectIndex(-1)
                    }

                    try {
                        val part = mVideoQuickEpisodeAdapter!!.data[index]
                        mCurrentVideoPart = part
                        mCurrentEpisodeNum = part.seq.toInt()
                        mVideoQuickEpisodeAdapter!!.setVideoPart(part)
                        mVideoQuickEpisodeAdapter!!.notifyDataSetChanged()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                    // switchVideo(Int) indexes mVideoPartList, so the adapter position is replaced
                    // by the position of the first list entry with the same seq. Without a match,
                    // the adapter position is used as is.
                    var index = index
                    for ((i, item) in mVideoPartList.withIndex()) {
                        if (ObjectUtils.isNotEmpty(mCurrentVideoPart.seq) && mCurrentVideoPart.seq == item.seq) {
                            index = i
                            break
                        }
                    }
                    showSwitchPart = false
                    UmengEvent.commonStatistics(
                        "episodes_clickcount", HashMap<String, String>().apply {
                            put(
                                "source",
                                if (ObjectUtils.isEmpty(mVideoPlayBean.sourceWeights)) "未知" else mCurrentSourceWeight.name
                            )
                            put("name", mVideoPlayBean.name)
                        }
                    )

                    switchVideo(index)
                }
            }

            // Reaching the bottom loads the next page and appends it (direction 2). Reaching the
            // top, for circle-episode categories only, reloads page 1 when the list is empty;
            // otherwise it loads the page before the first item. Example: a first seq of 101 loads
            // page 2, items 51 to 100, with direction 1. A first seq of 50 or less loads nothing.
            mRecyclerViewVideoEpisode.addOnScrollListener(object : QuickOnRcvScrollListener() {
                override fun onBottom() {
                    super.onBottom()

                    if (!mEposideLoading && !mEposideFinish) {
                        mEposidePage++
                        loadEpisod(mEposidePage, 2, false)
                    }
                }

                override fun onTop() {
                    super.onTop()

                    if (!mEposideLoading && QuickVideoPlayBean.isCircleEpisode(mVideoCategoryId)) {
                        if (CollectionUtils.isListEmpty(mVideoPartList)) {
                            loadEpisod(1, 2, false)
                        } else {
                            val seq = mVideoPartList[0].seq.toInt()
                            if (seq > 50) {
                                loadEpisod(seq / 50, 1, false)
                            }
                        }
                    }
                }
            })
        }

        // The adapter starts with the current mVideoPartList and is attached before the first page
        // is requested with play set to true. mEposidePage is pre-incremented, so the request is
        // for the page after its current value.
        mVideoQuickEpisodeAdapter!!.setList(mVideoPartList)
        mRecyclerViewVideoEpisode.adapter = mVideoQuickEpisodeAdapter

        loadEpisod(++mEposidePage, 2, true)
    }

    /**
     * 加载 选集信息
     */
    protected fun loadEpisod(page: Int, direction: Int, play: Boolean) {
        // Circle-episode categories load 50-item wrapper pages and use direction; other categories
        // ignore direction.
        if (QuickVideoPlayBean.isCircleEpisode(mVideoCategoryId)) {
            loadEpisodWrappers(page, direction, play)
        } else {
            loadOtherEpisod(page, play)
        }
    }

    /**
     * 加载剧集
     */
    private fun loadOtherEpisod(page: Int, isAutoPlay: Boolean) {
        // The loading flag keeps the scroll listeners from starting overlapping requests. Both
        // callbacks clear it.
        mEposideLoading = true
        // Categories 7 and 26 page through episodes, pageSize items per request.
        if (mVideoCategoryId == 7 || mVideoCategoryId == 26) {
            // 分页加载剧集
            val url = String.format(
                ProtocolAddress.VIDEO_PART_LIST_VARITY, mVideoId, mCurrentSourceWeight.id,
                page, pageSize, 1, 1
            )
            Api.getVideoPartBeans(url, object : Api.CommonCallback<List<QuickVideoPart>> {
                override fun onSuccess(mVideoParts: List<QuickVideoPart>?) {
                    if (!mVideoParts.isNullOrEmpty()) {
                        // A page shorter than 15 items marks the end of the list.
                        mEposideFinish = mVideoParts.size < 15
                        mVideoQuickEpisodeAdapter!!.addData(mVideoParts)
                        mVideoPartList = mVideoQuickEpisodeAdapter!!.data
                        // The episode label compares the section count for this source with the
                        // bean's seq. Equal values show the complete-count label; otherwise the
                        // updated-to label is shown.
                        val source2 =
                            LogicUtil.getMaxSection(
                                mVideoPlayBean.sourcePeriodInfoV2,
                                1, mCurrentSourceWeight.id, 0
                            )
                        val source1 =
                            LogicUtil.getMaxSection(
                                mVideoPlayBean.sourcePeriodInfoV2,
                                2, mCurrentSourceWeight.id, source2
                            )
                        if (source1 == Util.parserInt(mVideoPlayBean.seq)
                        ) {
                            mTvVideoNewEpisode.text = String.format("%d集全", source1)
                        } else {
                            mTvVideoNewEpisode.text = String.format("更新至%d集", source1)
                        }
                        // With auto play, a remembered episode past the source's part count falls
                        // back to episode 1 and the first part.
                        if (isAutoPlay) {
                            if (mCurrentEpisodeNum > mCurrentSourceWeight.getPartSize()) {
                                mCurrentEpisodeNum = 1
                                mCurrentVideoPart = mVideoPartList[0]
                                mVideoQuickEpisodeAdapter!!.setVideoPart(mCurrentVideoPart)
                            }
                            val quickVideoHistory =
                                VideoRecentService.getInstance(mContext)
                                    .recentVideoGet(mVideoId)
                            // On page 1, the history picks the part to play. Sources with a
                            // trailer but no feature match by seq. Otherwise a non-trailer history
                            // matches by section or by seq. Either branch falls back to the first
                            // part when mCurrentVideoPart is still null.
                            if (page == 1) {
                                if (quickVideoHistory != null && !mCurrentSourceWeight.hasFeautre() && mCurrentSourceWeight.hasTrailer()) {
                                    for (videoPart in mVideoPartList) {
                                        if (videoPart.seq == quickVideoHistory.lastest_play_number) {
                                            mCurrentVideoPart = videoPart
                                            break
                                        }
                                    }
                                    mCurrentVideoPart = if (mCurrentVideoPart == null) {
                                        mVideoPartList[0]
                                    } else {
                                        mCurrentVideoPart
                                    }
                                    mVideoQuickEpisodeAdapter!!.setVideoPart(mCurrentVideoPart)
                                } else if (quickVideoHistory != null && !quickVideoHistory.isTrailer) {
                                    for (videoPart in mVideoPartList) {
                                        if ((!videoPart.getSection()
                                                .isNullOrEmpty() && videoPart.section == quickVideoHistory.lastest_play_section) || videoPart.seq == quickVideoHistory.lastest_play_number
                                        ) {
                                            mCurrentVideoPart = videoPart
                                            break
                                        }
                                    }
                                    mCurrentVideoPart = if (mCurrentVideoPart == null) {
                                        mVideoPartList[0]
                                    } else {
                                        mCurrentVideoPart
                                    }
                                    mVideoQuickEpisodeAdapter!!.setVideoPart(mCurrentVideoPart)
                                }
                                // With no history at all, the first part is chosen.
                                if (mCurrentVideoPart == null) {
                                    //没有观看过当前视频的历史时默认选中第一个
                                    if (quickVideoHistory == null) {
                                        mCurrentVideoPart = mVideoPartList[0]
                                        mVideoQuickEpisodeAdapter!!.setVideoPart(mCurrentVideoPart)
                                    }
                                }
                            }
                            // The final null check keeps loadVideoPartInfo from being called
                            // without a part.
                            if (mCurrentVideoPart != null) {
                                loadVideoPartInfo(mCurrentVideoPart)
                            }
                        } else {
                            // Without auto play, only the selection highlight is reapplied.
                            mVideoQuickEpisodeAdapter?.setVideoPart(mCurrentVideoPart)
                        }
                    } else {
                        // An empty page ends paging. The section is hidden only when nothing has
                        // loaded at all.
                        if (mVideoPartList.isEmpty()) {
                            mConstraintEpisode.gone()
                        }
                        mEposideFinish = true //无数据，说明没有更多剧集
                    }
                    mEposideLoading = false
                    // Page 1 with no episodes but with trailers plays the first trailer without
                    // auto-opening the web page. The try block also catches a read of
                    // mTrailerAdapter that was never initialised, since reading an unset lateinit
                    // throws.
                    try {
                        //第一页网络没有剧集则显示预告片
                        if (page == 1) {
                            if (CollectionUtils.isListEmpty(mVideoParts)
                                && !CollectionUtils.isListEmpty(mTrailerList)
                            ) {
                                mCurrentTrailerPosition = 0
                                mPriorityMode = false
                                autoOpenHtml = false
                                mTrailerAdapter.setSelectIndex(mCurrentTrailerPosition)
                                loadTrailerInfo(mTrailerList[mCurrentTrailerPosition])
                            }
                        }
                    } catch (ignore: Exception) {
                        ignore.printStackTrace()
                    }
                }

                // Any error hides the whole episode section.
                override fun onError(errMsg: String) {
                    mEposideLoading = false
                    mConstraintEpisode.gone()
                }
            })
        } else {
            // Other categories load the whole list in one request. They return at once if parts
            // are already present, so later pages are never requested here.
            if (!CollectionUtils.isListEmpty(mVideoPartList)) {
                return
            }
            // 一次请求加载剧集列表
            val url = String.format(
                ProtocolAddress.VIDEO_PART_LIST_TELEPLAY_AB_TEST,
                mVideoId, mCurrentSourceWeight.id, 1, 50, "0", "5"
            )
            Api.getVideoPartWrapper(url, object : Api.CommonCallback<QuickVideoPartWrapper> {
                override fun onSuccess(videoPartWrapper: QuickVideoPartWrapper) {
                    // Regular, VIP and trailer parts are joined in that order.
                    val list: MutableList<QuickVideoPart> = ArrayList()
                    val urls: List<QuickVideoPart> = videoPartWrapper.urls
                    list.addAll(urls)
                    val vips: List<QuickVideoPart> = videoPartWrapper.vips
                    list.addAll(vips)
                    val trailers: List<QuickVideoPart> = videoPartWrapper.trailers
                    list.addAll(trailers)
                    if (list.isNotEmpty()) {
                        mVideoQuickEpisodeAdapter!!.addData(list)
                        mVideoPartList = mVideoQuickEpisodeAdapter!!.data
                        // A feature source plays the first item at once without looking at the
                        // history. Otherwise the label is shown and, with auto play, the part
                        // matching the history's episode number, or else the first part, is
                        // played.
                        if (mCurrentSourceWeight.hasFeautre()) {
                            mCurrentVideoPart = list[0]
                            loadVideoPartInfo(mCurrentVideoPart)
                        } else {
                            mTvVideoNewEpisode.text = getEpisodText(mVideoPartList)
                            mTvVideoNewEpisode.visible()
                            if (isAutoPlay) {
                                if (mCurrentEpisodeNum > mCurrentSourceWeight.getPartSize()) {
                                    mCurrentEpisodeNum = 1
                                    mCurrentVideoPart = mVideoPartList[0]
                                    mVideoQuickEpisodeAdapter!!.setVideoPart(mCurrentVideoPart)
                                }
                                val recentVideo =
                                    VideoRecentService.getInstance(mContext)
                                        .recentVideoGet(mVideoId)
                                if (recentVideo != null) {
                                    for (videoPart in mVideoPartList) {
                                        if (videoPart.seq == recentVideo.lastest_play_number) {
                                            mCurrentVideoPart = videoPart
                                            break
                                        }
                                    }
                                }
                                // 当一个剧集都没有选中则选中第一个
                                if (mCurrentVideoPart == null) {
                                    mCurrentVideoPart = mVideoPartList[0]
                                    mVideoQuickEpisodeAdapter!!.setVideoPart(mCurrentVideoPart)
                                }
                                if (mCurrentVideoPart != null) {
                                    loadVideoPartInfo(mCurrentVideoPart)
                                }
                            }
                        }
                    } else {
                        if (mVideoPartList.isEmpty()) {
                            mConstraintEpisode.gone()
                        }
                        mEposideFinish = true
                    }
                    mEposideLoading = false
                }

                override fun onError(errMsg: String) {
                    mEposideLoading = false
                    mConstraintEpisode.gone()
                }
            })
        }
    }

    /**
     * Builds one label; each branch fills only one of rstStr and uplstStr. firstPart holds the
     * last element of the list and lastPart the first.
     */
    fun getEpisodText(videoParts: List<QuickVideoPart>?): String {
        var rstStr = ""
        var uplstStr = ""
        val firstPart: QuickVideoPart?
        if (ObjectUtils.isNotEmpty(videoParts)) {
            firstPart = videoParts!![videoParts.size - 1]
            val lastPart = videoParts[0]
            // For circle-episode categories, maxSeq is the larger of the last item's seq and
            // partSize. Example: last seq 40, partSize 36 and bean seq 60 give the updated-to
            // label with 40; a bean seq of 40 gives the complete label with 40.
            if (QuickVideoPlayBean.isCircleEpisode(mVideoPlayBean.categoryId)) {
                val maxSeq =
                    max(firstPart.seq.toInt(), mCurrentSourceWeight.partSize)
                if (mVideoPlayBean.seq.toInt() > maxSeq) {
                    uplstStr = "更新至${maxSeq}集"
                } else {
                    rstStr += "$maxSeq"
                    rstStr += "集全"
                }
            } else {
                // Otherwise, a first item whose section is neither empty nor "0" gives an
                // updated-to-section label.
                if (!lastPart.section.isNullOrEmpty() && lastPart.section != "0") {
                    uplstStr = "更新至${lastPart.section}期"
                } else {
                    // Otherwise counts are compared. Example: 12 items, partSize 10 and bean seq
                    // 20 give a maxSeq of 12. Since max(12, 20) = 20 > 12, the label says updated
                    // to 12.
                    val maxSeq = max(
                        videoParts.size,
                        mCurrentSourceWeight.partSize
                    )
                    if (max(
                            videoParts.size,
                            mVideoPlayBean.seq.toInt()
                        ) > maxSeq
                    ) {
                        uplstStr = "更新至${maxSeq}集"
                    } else {
                        rstStr += maxSeq
                        rstStr += "集全"
                    }

                }
            }
        } else {
            // With no items, the counts come from sourcePeriodInfoV2 for the current source. The
            // second lookup takes the first result as its last argument.
            val lastSeq = LogicUtil.getMaxSeq(
                mVideoPlayBean.sourcePeriodInfoV2,
                1,
                mCurrentSourceWeight.id,
                0
            )
            val realLastSeq = LogicUtil.getMaxSeq(
                mVideoPlayBean.sourcePeriodInfoV2,
                2,
                mCurrentSourceWeight.id,
                lastSeq
            )
            if (max(videoParts?.size ?: 0,
                    mVideoPlayBean.seq.toInt()) > realLastSeq) {
                uplstStr = "更新至${realLastSeq}集"
            } else {
                rstStr += realLastSeq
                rstStr += "集全"
            }
        }
        return "$rstStr$uplstStr"
    }

    fun loadEpisodWrappers(page: Int, direction: Int, play: Boolean) {
        // Pages are 50 parts wide: page 1 covers 1 to 50 and page 3 covers 101 to 150.
        val from = (page - 1) * 50 + 1
        val to = from + 49
        var updateNum = 0
        // An updateNum that does not parse as an integer leaves 0, which lets every page through.
        try {
            updateNum = mVideoPlayBean.updateNum.toInt()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Pages past the known episode count, or an implausibly large count, end the loading
        if ((updateNum <= 0) || ((from <= mVideoPlayBean.updateNum.toInt()) && (mVideoPlayBean.updateNum.toInt() <= 10000))) {
            // Reached when updateNum is 0 or less, or when the page start is within updateNum and
            // updateNum is at most 10000. Example: an updateNum of 120 loads page 3 from 101 but
            // stops at page 4 from 151. The later toInt calls only run after the first parse gave
            // a positive value.
            mEposideLoading = true
            Api.getVideoPartWrapper(String.format(ProtocolAddress.VIDEO_PART_LIST_TELEPLAY_AB_TEST, mVideoId,
                mCurrentSourceWeight.id,
                from,
                to,
                "0",
                "5"),
                LoadEpisodWrappersCallback(page, this@QuickVideoPlayerOther2Activity, direction, play))
        } else {
            // With no page to load, paging ends and an empty section is hidden. When play is set,
            // the first titbit is played instead.
            mEposideFinish = true
            mEposideLoading = false
            if (mVideoPartList.isEmpty()) {
                mConstraintEpisode.gone()
            }
            if (play) {
                if (!mTitbitList.isNullOrEmpty()) {
                    mCurrentTitbitPosition = 0
                    mCurrentVideoPart = mTitbitList!![mCurrentTitbitPosition]
                    mQuickTitbitListAdapter!!.setSelectIndex(mCurrentTitbitPosition)
                    loadVideoPartInfo(mCurrentVideoPart)
                }
            }
        }

    }

    /**
     * Appends all VIP parts, then the trailers after the last VIP seq. It counts trailers whose
     * seq is at or below that seq and drops that many from the front, which matches when the
     * trailers are in ascending seq. Example: VIP seqs 1 to 5 and trailers 4, 5, 6, 7 give start
     * 2, adding 6 and 7. With no VIP parts the limit is -1, so every trailer with a non-negative
     * seq is added.
     */
    private fun showVipTrailer(
        videoPartWrapper: QuickVideoPartWrapper,
        videoParts: MutableList<QuickVideoPart>,
    ) {
        var start = 0
        val lastVipSeq: Int
        if (videoPartWrapper.vipSize > 0) {
            lastVipSeq = Util.parserInt(videoPartWrapper.vips[videoPartWrapper.vipSize - 1].seq)
        } else {
            lastVipSeq = -1
        }
        for (trailer in videoPartWrapper.trailers) {
            if (Util.parserInt(trailer.seq) <= lastVipSeq) {
                start++
            }
        }
        videoParts.addAll(videoPartWrapper.vips)
        if (start < videoPartWrapper.trailerSize) {
            videoParts.addAll(videoPartWrapper.trailers.subList(start, videoPartWrapper.trailerSize))
        }
    }

    /**
     * Marks trailer loading and requests the given page with 15 items. LoadTrailerCallback handles
     * the reply.
     */
    fun loadTrailer(page: Int) {
        mTrailerLoading = true
        Api.getVartityTrailers(
            String.format(
                ProtocolAddress.VIDEO_PART_VARITY_TRAILER, mVideoId, mCurrentSourceWeight.id,
                1, page, 15
            ),
            LoadTrailerCallback(page, this@QuickVideoPlayerOther2Activity)
        )
    }

    /**
     * A trailer plays through its link info. The part is tied to the current source, flagged 3,
     * counted and passed to parseVideo. A null reply runs the ad step with showError set, so the
     * error cover follows the ads. A failure shows the web play state.
     */
    fun loadTrailerInfo(trailer: QuickTrailer) {
        Api.getVideoLinkInfo(String.format(ProtocolAddress.VIDEO_LINK_INFO, trailer.id),
            object : Api.CommonCallback<QuickVideoPart> {
                override fun onSuccess(videoPart: QuickVideoPart?) {
                    if (videoPart != null) {
                        videoPart.let {
                            it.sourceWeight = mCurrentSourceWeight
                            mCurrentVideoPart = it
                            mCurrentVideoPart.flag = 3
                            videoDetailCount()
                            parseVideo(it)
                        }
                    } else loadVideoAd(true)
                }

                override fun onError(errMsg: String) {
                    showWebPlayState(true)
                }
            })
    }

    protected fun loadRecommendVideoList(videoId: String) {
        // An empty id returns without touching the page counter.
        if (CollectionUtils.isEmpty(videoId)) return
        Api.getVideoPlayBeanList(String.format(ProtocolAddress.VIDEO_RELATIVE, videoId, ++mRecommendPage),
            object : Api.CommonCallback<List<QuickVideoPlayBean>> {
                override fun onSuccess(videoPlayBeans: List<QuickVideoPlayBean>) {
                    // An empty page ends loading. The section is hidden only when page 1 is empty.
                    if (Kits.Empty.check(videoPlayBeans)) {
                        if (mRecommendPage == 1) {
                            mConstraintRecommend.visibility = View.GONE
                        }
                        mRecommendListAdapter!!.loadMoreModule.loadMoreEnd()
                        return
                    }
                    // The page is stored, and requestAd merges it with ads into the adapter.
                    mRelativeRecommendList = videoPlayBeans
                    requestAd()
                    mConstraintRecommend.visibility = View.VISIBLE
                }
                override fun onError(errMsg: String) {
                    // The page counter is stepped back so the retry asks for the same page. A
                    // second failure hides the section.
                    mRecommendPage--
                    if (isRcommendRepeated) {
                        mConstraintRecommend.visibility = View.GONE
                        mRecommendListAdapter!!.loadMoreModule.loadMoreComplete()
                        return
                    }
                    isRcommendRepeated = true
                    loadRecommendVideoList(videoId)
                }
            })
    }

    protected fun showLoadingView(show: Boolean) {
        val videoLoadingLayout = findViewById<ConstraintLayout>(R.id.constraint_video_loading)
        videoLoadingLayout?.changeVisible(show)
    }

    protected fun dirtyDataDiscovered(dirty: Boolean) {
        // The error cover is added when absent, before the no-source flag is published to it.
        if (mReceiverGroup.getReceiver<IReceiver?>("error_cover") == null) mReceiverGroup.addReceiver(
            "error_cover",
            RalsavoVideoErrorCover(this)
        )
        mReceiverGroup.groupValue.putObject(
            "error_cover_show_no_source",
            dirty
        )

        // The brief is shown only for clean data, but the intro text is set even when the data is
        // dirty.
        mTvBrief.setVisible(!dirty)
        findViewById<TextView>(R.id.tvBriefIntroduction)?.apply {
            SpanUtils.with(this).append(mVideoPlayBean.intro).create()
        }
        // This line can only hide the product image. With clean data, processProductRegion decides
        // its visibility.
        if (dirty) mVipProductIv.setVisible(!dirty)
    }

    protected fun updateSourceWeight() {
        // With no current source, the source block is hidden.
        if (mCurrentSourceWeight == null) {
            mSourcWeightConstraint.gone()
            return
        }
        mSourcWeightConstraint.visible()
        GlideUtil.loadCircleImg(this@QuickVideoPlayerOther2Activity, mCurrentSourceWeight.image, mIvVideoSource, true)
        mTvVideoSourceName.text = mCurrentSourceWeight.name
        // Category 3 shows a badge when the source is VIP or a trailer. The VIP icon wins when
        // hasVip is true.
        if (mVideoPlayBean != null && mVideoPlayBean.categoryId == 3) {
            mIvVideoTrailer.changeVisible(mCurrentSourceWeight.isVip || mCurrentSourceWeight.isTrailer)
            mIvVideoTrailer.setImageResource(if (mCurrentSourceWeight.hasVip()) R.drawable.v3_icon_part_property_vip else R.drawable.v3_icon_part_property_trailer)
        }
    }

    // 点播 推荐列表广告

    protected fun requestAd() {
        val adStop = SpManager.playAdStop
        // Ads are requested only when the region switch allows them, children mode is off, ads are
        // initialised and the user is not a paying member. Otherwise the reason is logged and the
        // list is filled without ads.
        if (adStop.isAdVideoRecommend && !SpManager.isChildrenModeOpen && SpManager.isAdInitialized && !SpManager.isChargedUser) {
            // Local start time for this request, separate from the startAdTime field.
            val startAdTime = System.currentTimeMillis()
            // 设置广点通广告Logo的摆位
            val lp = FrameLayout.LayoutParams(
                UIUtils.dp2px(this, 36f),
                UIUtils.dp2px(this, 14f)
            )
            // Sets an ad logo area of 36 by 14 dp at the bottom right, 35 dp up and 5 dp in,
            // before the request is made.
            lp.bottomMargin = UIUtils.dp2px(this, 35f)
            lp.rightMargin = UIUtils.dp2px(this, 5f)
            lp.gravity = Gravity.BOTTOM or Gravity.RIGHT
            GroMoreProvider.Native.setJustGdtAdLogo(lp)

            adHelperDetailRecommend.getList(object : NativeListener {
                override fun onAdLoaded(providerType: String, adList: List<Any>) {
                    UmengEvent.statisticAdShowTime(mContext, "native_video_detail_recommend", System.currentTimeMillis() - startAdTime)
                    UmengEvent.ad_event(mContext, "AD_POLY_SHOW", providerType, "信息流_推荐_列表")
                    // Page 1 replaces the list and later pages append. The merge uses the ad list
                    // just loaded.
                    if (mRecommendPage == 1) {
                        mRecommendListAdapter!!.setList(handleDataAndAd(adList))
                    } else {
                        mRecommendListAdapter!!.addData(handleDataAndAd(adList))
                    }
                    mRecommendListAdapter!!.loadMoreModule.loadMoreComplete()
                }

                override fun onAdStartRequest(providerType: String) {
                    UmengEvent.ad_event(mContext, "AD_POLY_REQUEST", providerType, "信息流_推荐_列表")
                }

                override fun onAdFailed(providerType: String, failedMsg: String?) {
                    UmengEvent.ad_event(mContext, "POLY_AD_FAIL", providerType, "信息流_推荐_列表_$failedMsg")
                }

                // Failures of single providers only log; only the all-failed callback fills the
                // list, with no ads.
                override fun onAdFailedAll(failedMsg: String?) {
                    if (mRecommendPage == 1) {
                        mRecommendListAdapter!!.setList(handleDataAndAd(null))
                    } else {
                        mRecommendListAdapter!!.addData(handleDataAndAd(null))
                    }
                    mRecommendListAdapter!!.loadMoreModule.loadMoreComplete()
                }
            })

        } else {
            // The first failing condition, checked in the same order as the gate above, names the
            // reason.
            val reason = when {
                !adStop.isAdVideoRecommend -> "区域屏蔽"
                SpManager.isChildrenModeOpen -> "青少年模式"
                !SpManager.isAdInitialized -> "初始化失败"
                SpManager.isChargedUser -> "付费会员"
                else -> "其它原因"
            }
            val notRequestMap = mutableMapOf<String, String>()
            notRequestMap["native_video_detail_recommend"] = reason
            UmengEvent.commonStatistics("NONE_AD_REQUEST", notRequestMap)

            mRecommendListAdapter!!.loadMoreModule.loadMoreComplete()
            if (mRecommendPage == 1) {
                mRecommendListAdapter!!.setList(handleDataAndAd(null))
            } else {
                mRecommendListAdapter!!.addData(handleDataAndAd(null))
            }
        }
    }

    /**
     * 填充数据和广告，每隔10条插入一条广告
     * @param adList 广告数据
     */
    protected fun handleDataAndAd(adList: List<*>?): List<QuickVideoMultiBean> {
        // Walks mRelativeRecommendList and puts an ad before the video whose running position
        // equals mCurrentAdLocation. Example with a first page of 5 videos and 2 ads: positions 0
        // and 1 are videos. At position 2, ad 0 is inserted and the next slot moves to 12. The
        // remaining three videos follow, leaving locationPointer at 6 for the next page.
        val mDatas = arrayListOf<QuickVideoMultiBean>()
        if (!CollectionUtils.isListEmpty(mRelativeRecommendList)) {
            for (i in mRelativeRecommendList!!.indices) {
                if (locationPointer == mCurrentAdLocation && adList != null) {
                    // Wraps the ad index: with 2 ads, the third ad slot uses ad 0 again.
                    if (mAdIndex > adList.size - 1) {
                        mAdIndex = 0
                    }
                    // 广告条目
                    val adBean = QuickVideoMultiBean(QuickVideoMultiBean.TYPE_AD, adList[mAdIndex]!!)
                    mDatas.add(adBean)
                    mCurrentAdLocation += 10
                    mAdIndex++
                    locationPointer++
                }
                val qvpb: QuickVideoPlayBean = mRelativeRecommendList!![i]
                // 推荐视频条目
                val bean = QuickVideoMultiBean(QuickVideoMultiBean.TYPE_VIDEO, qvpb)
                mDatas.add(bean)
                locationPointer++
            }
        }
        return mDatas
    }

    // 异步获取视频分集
    fun loadVideoPartInfo(videoPart: QuickVideoPart?) {
        // A null part is ignored.
        videoPart ?: return // 分集信息null检查
        reloadPartInfoTimes = 0

        // While the activity is paused, no request is made. The web play state is shown and
        // auto-open is turned off.
        if (isActivityPaused) {
            // Activity不在显示
            showWebPlayState(true)
            autoOpenHtml = false
            return
        }
        // The loading cover is shown both locally and through the loading_cover_show group value.
        showLoadingCover(true)
        mReceiverGroup.groupValue.putBoolean("loading_cover_show", true)


        // Priority mode is turned off, so playMainVideo can reach showPlayVideo once the ads
        // finish.
        mPriorityMode = false
        val url = String.format(ProtocolAddress.VIDEO_LINK_INFO, videoPart.id)
        Api.getVideoLinkInfo(url, object : Api.CommonCallback<QuickVideoPart> {
            // On success, the reply becomes mCurrentVideoPart before addHistoryVideo and
            // parseVideo run, since both read that field. A null reply runs the ad step with
            // showError set. The detail count runs either way.
            override fun onSuccess(data: QuickVideoPart?) {
                if (data != null) {
                    data.sourceWeight = mCurrentSourceWeight
                    mCurrentVideoPart = data // 视频播放链接
                    addHistoryVideo()
                    parseVideo(data)
                } else {
                    loadVideoAd(true)
                }
                // 精确统计
                videoDetailCount()
            }

            override fun onError(errMsg: String) {
                // 显示无法播放(刷新)图标
                showWebPlayState(true)
            }
        })
    }

    /**
     * 精确统计
     */
    private fun videoDetailCount() {
        // The recommendation list's tag marks that the count was sent, so it is reported once per
        // view. With no current part, the flag is -1.
        if (ObjectUtils.isEmpty(findViewById<RecyclerView>(R.id.recycler_view_video_recommend)?.tag) && mVideoPlayBean != null) {
            findViewById<RecyclerView>(R.id.recycler_view_video_recommend)?.tag = "used"
            val partFlag = mCurrentVideoPart?.flag ?: -1
            UmengEvent.video_detail_count(mContext, mVideoPlayBean, mLocation, mCurrentSourceWeight, partFlag)
        }
    }

    /**
     * Resumes only when both ad containers are hidden and empty, so playback never starts over an
     * ad on screen.
     */
    fun resumeVideo(byHand: Boolean) {
        // 确定没有广告存在时才重新开始
        if (findViewById<FrameLayout>(R.id.fl_ad_vertical_container).visibility == View.GONE
            && findViewById<FrameLayout>(R.id.mTiePianAdContainer).visibility == View.GONE
            && findViewById<FrameLayout>(R.id.fl_ad_vertical_container).childCount == 0
            && findViewById<FrameLayout>(R.id.mTiePianAdContainer).childCount == 0
        ) {
            mReceiverGroup.groupValue.putBoolean("error_cover_show", false)


            // The built-in player view is resumed first, then the source-specific values are
            // published.
            findViewById<BaseVideoView>(R.id.video_player_view)!!.resume()
            // Sources 67, 39 and 85 always restart the third-party player; source 45 does so only
            // when the resume came from a tap.
            if (mCurrentSourceWeight != null) {
                when {
                    mCurrentSourceWeight!!.id == 67 -> {
                        // 点击继续播放
                        mReceiverGroup.groupValue.putBoolean("third_player_start", true)
                        mReceiverGroup.groupValue.putBoolean("key_third_player_start_by_hand", byHand)
                        mReceiverGroup.groupValue.putBoolean("key_video_play_state", false)


                        mReceiverGroup.groupValue.putBoolean("third_player_pause", false)
                    }
                    mCurrentSourceWeight!!.id == 39 -> {
                        // 点击继续播放
                        mReceiverGroup.groupValue.putBoolean("third_player_start", true)
                        mReceiverGroup.groupValue.putBoolean("key_third_player_start_by_hand", byHand)
                        mReceiverGroup.groupValue.putBoolean("key_video_play_state", false)


                        mReceiverGroup.groupValue.putBoolean("third_player_pause", false)
                    }
                    mCurrentSourceWeight!!.id == 45 && byHand -> {
                        // 点击时才继续播放
                        mReceiverGroup.groupValue.putBoolean("third_player_start", true)
                        mReceiverGroup.groupValue.putBoolean("key_third_player_start_by_hand", byHand)
                        mReceiverGroup.groupValue.putBoolean("key_video_play_state", false)


                        mReceiverGroup.groupValue.putBoolean("third_player_pause", false)
                    }
                    mCurrentSourceWeight!!.id == 85 -> {
                        // 点击继续播放
                        mReceiverGroup.groupValue.putBoolean("third_player_start", true)
                        mReceiverGroup.groupValue.putBoolean("key_third_player_start_by_hand", byHand)
                        mReceiverGroup.groupValue.putBoolean("key_video_play_state", false)


                        mReceiverGroup.groupValue.putBoolean("third_player_pause", false)
                    }
                }

            }
        }


    }

    /**
     * 加载 点播 播放中 广告(PreRoll_Middle)
     */
    protected fun loadMiddleVideoAd() {
        // The statistics fields are reset before the checks, so a skipped request leaves them at
        // these values.
        val startAdTime = System.currentTimeMillis()
        mTiePianSourceId = -1
        mTiePianAdId = -1
        mTiePianAdClick = 0
        mTiePianAdSense = 1
        mTiePianAdShow = 0

        // Uses the same eligibility rules as the other placements, with the in-play switch.
        if (SpManager.playAdStop.isShowVideoPlaying && !SpManager.isChildrenModeOpen && SpManager.isAdInitialized && !SpManager.isChargedUser) {
            // 统计字段
            mTiePianSourceId = if (mCurrentSourceWeight != null) {
                // Maps the source id to a statistics id. Unknown ids and a missing source give -1.
                when (mCurrentSourceWeight!!.id) {
                    39 -> 4
                    45 -> 10
                    67 -> 9
                    90 -> 11
                    85 -> 2
                    else -> -1
                }
            } else {
                -1
            }

            adHelperPreMoiveMiddle.getList(object : NativeListener {
                override fun onAdLoaded(providerType: String, adList: List<Any>) {
                    mAdId = LogicUtil.getAdId(providerType, "native_pre_roll_middle").toString()
                    // The skip buttons are shown before the lifecycle check, so they appear even
                    // if the activity is finishing.
                    findViewById<AppCompatImageView>(R.id.iv_tiepian_finish).visible()
                    if (mLandscape) findViewById<AppCompatImageView>(R.id.iv_ad_finish).visible()
                    UmengEvent.ad_event(mContext, "AD_POLY_SHOW", providerType, "信息流_点播_播放中")

                    // 展示广告
                    if (null == mContext || mContext.isFinishing || mContext.isDestroyed) {
                        return
                    }
                    mTiePianAdShow = 1

                    // The first ad in the list is shown in the pre-roll container, handled by
                    // MiddleVideoAdLoadedFinish and MiddleVideoAdListener.
                    AdHelperNativePro.show(mContext, adList[0],
                        findViewById<FrameLayout>(R.id.mTiePianAdContainer),
                        NativeTemplatePreMovie(MiddleVideoAdLoadedFinish(this@QuickVideoPlayerOther2Activity)),
                        MiddleVideoAdListener(this@QuickVideoPlayerOther2Activity, startAdTime))
                }


                override fun onAdStartRequest(providerType: String) {
                    mTiePianRequest = true
                    UmengEvent.ad_event(mContext, "AD_POLY_REQUEST", providerType, "信息流_点播_播放中")
                    // There is no else branch, so an unknown provider keeps the -1 set at the
                    // start.
                    when (providerType) {
                        "gdt" -> mTiePianAdId = 1
                        "csj" -> mTiePianAdId = 9
                        "ks" -> mTiePianAdId = 11
                        "topon" -> mTiePianAdId = 13
                        "gm" -> mTiePianAdId = 12
                    }
                }

                override fun onAdFailed(providerType: String, failedMsg: String?) {
                    UmengEvent.ad_event(mContext, "POLY_AD_FAIL", providerType, "信息流_点播_播放中_$failedMsg")
                }

                // All providers failed. The ad UI is removed and the video resumes as if tapped;
                // the pre-roll container that resumeVideo checks has just been cleared and hidden.
                override fun onAdFailedAll(failedMsg: String?) {
                    report()
                    findViewById<AppCompatImageView>(R.id.iv_tiepian_finish).gone()
                    findViewById<FrameLayout>(R.id.mTiePianAdContainer).removeAllViews()
                    findViewById<FrameLayout>(R.id.mTiePianAdContainer).gone()
                    if (mLandscape) findViewById<AppCompatImageView>(R.id.iv_ad_finish).gone()

                    resumeVideo(byHand = true)
                }
            })
        } else {
            val reason = when {
                !SpManager.playAdStop.isShowVideoPlaying -> "区域屏蔽"
                SpManager.isChildrenModeOpen -> "青少年模式"
                !SpManager.isAdInitialized -> "初始化失败"
                SpManager.isChargedUser -> "付费会员"
                else -> "其它原因"
            }
            val notRequestMap = mutableMapOf<String, String>()
            notRequestMap["native_pre_roll_middle"] = reason
            UmengEvent.commonStatistics("NONE_AD_REQUEST", notRequestMap)

            // Not allowed: the reason is logged and playback resumes at once.
            resumeVideo(byHand = true)
        }
    }

    /**
     * Starts the vertical ad step. The 10-second countdown starts first, so if no callback
     * arrives, playback still begins through onTiePianAdFinish.
     */
    protected fun loadAdVertical(showError: Boolean) {
        this.showError = showError
        startCountDown(showError)
        mVerticalAdId = -1
        mVerticalAdClick = 0
        mVerticalAdSense = 4
        mVerticalAdShow = 0
        // With no current source, mVerticalSourceId keeps its old value.
        mCurrentSourceWeight?.id?.let {
            mVerticalSourceId =
                when (it) {
                    85 -> 2
                    39 -> 4
                    67 -> 9
                    45 -> 10
                    90 -> 11
                    else -> -1
                }
        }
        startAdTime = System.currentTimeMillis()
        // Asks the preloader to show a cached ad. Its callback reports true when it did; otherwise
        // this class loads and shows one directly with the same listener.
        EventBus.getDefault().post(
            QuickAdPreloadEvent(
                "native_video_verticalscreen",
                RalsavoAdEventType.SHOW.type,
                object : ICallBack {
                    override fun dataCallback(result: Any?) {
                        if (result != null && result as Boolean) {
                            Logger.dd("TogetherAd", "缓存广告展示成功Player")
                            useCachedAd = true
                        } else {
                            useCachedAd = false
                            Logger.dd("TogetherAd", "缓存广告展示失败Player")
                            adHelperPreMovieVertical.loadAndShow(verticalAdListener)
                        }
                    }
                },
                verticalAdListener
            ))
    }

    private fun useCacheStartAdRequest(mProviderType: String?) {
        // A null or empty provider type skips all bookkeeping.
        if (mProviderType == null || mProviderType.isEmpty()) {
            return
        }
        mVerticalRequest = true
        UmengEvent.ad_event(mContext, "AD_POLY_REQUEST", mProviderType, "信息流_点播_竖屏_前貼")

        // Mirrors onAdStartRequest and onAdLoaded of verticalAdListener for the cached path, and
        // also reports the request and loaded position actions.
        mVerticalAdId =
            when(mProviderType) {
                "gdt"-> 1
                "csj" -> 9
                "gm" -> 12
                "topon" -> 13
                "ks"-> 11
                else -> -1
            }

        mAdId = LogicUtil.getAdId(mProviderType, "native_video_verticalscreen").toString()
        findViewById<View>(R.id.viewStatusBar)!!.visibility = View.GONE
        BarUtils.setStatusBarVisibility(mContext, false)
        mVerticalAdShow = 1
        showLoadingCover(false)
        UmengEvent.ad_event(
            mContext, "AD_POLY_SHOW", mProviderType, "信息流_点播_竖屏_前貼"
        )
        AdUmengEvent.adPositionAction("native_video_verticalscreen", AdActionType.Request, "")
        AdUmengEvent.adPositionAction("native_video_verticalscreen", AdActionType.Loaded, "")
    }

    /**
     * Closing the vertical ad clears the paused flag, restores the status bar and empties the
     * container. It then moves on to the pre-roll ad, whose finish decides playback.
     */
    private fun onLoadAdVerticalClose(showError: Boolean) {
        report()
        // isActivityPaused must be false here; otherwise paths that check it, such as
        // loadVideoPartInfo and playMainVideo without fromAD, would show the web play state
        // instead.
        isActivityPaused = false
        instance.setStatus(this::class.java.simpleName,true)
        findViewById<View>(R.id.viewStatusBar)!!.visibility = View.VISIBLE
        BarUtils.setStatusBarVisibility(mContext, true)
        //清理广告
        val fl_ad = findViewById<FrameLayout>(R.id.fl_ad_vertical_container)
        fl_ad?.removeAllViews()
        loadAdTiePian(showError)
    }

    /**
     * Pre-roll step. The countdown restarts for this ad, and the vertical container is hidden
     * because that step is over.
     */
    protected fun loadAdTiePian(showError: Boolean) {
        startCountDown(showError)
        mTiePianAdId = -1
        mTiePianAdClick = 0
        mTiePianAdSense = 1
        mTiePianAdShow = 0
        findViewById<FrameLayout>(R.id.fl_ad_vertical_container)!!.visibility = View.GONE
        mCurrentSourceWeight?.id?.let {
            mTiePianSourceId =
                when (it) {
                    85 -> 2
                    39 -> 4
                    67 -> 9
                    45 -> 10
                    90 -> 11
                    else -> -1
                }
        }
        val adRequestStartTime = System.currentTimeMillis()
        adHelperPreMovie.getList(object : NativeListener {
            override fun onAdFailed(providerType: String, failedMsg: String?) {
                UmengEvent.ad_event(
                    mContext,
                    "POLY_AD_FAIL",
                    providerType,
                    "信息流_点播_前贴_$failedMsg"
                )
                if (90 == mCurrentSourceWeight.id) {
                    UmengEvent.ppPreVideosAds("无广告", providerType, "native_pre-roll")
                }
            }

            // All providers failed. The countdown stops, the loading cover is hidden and the
            // finish path runs with fromAD false.
            override fun onAdFailedAll(failedMsg: String?) {
                stopCountDown()
                report()
                showLoadingCover(false)
                onTiePianAdFinish(showError, false)
            }

            // An ad arrived. The countdown stops before anything else, the skip buttons are shown,
            // and the previous template is cancelled before a new one is made.
            override fun onAdLoaded(providerType: String, adList: List<Any>) {
                stopCountDown()
                mAdId = LogicUtil.getAdId(providerType, "native_pre-roll").toString()
                val iv_tiepian_finish = findViewById<AppCompatImageView>(R.id.iv_tiepian_finish)!!
                iv_tiepian_finish.visible()
                //原生渲染显示跳过广告按钮
                if (mLandscape) {
                    val iv_ad_finish = findViewById<AppCompatImageView>(R.id.iv_ad_finish)!!
                    iv_ad_finish.visible()
                }
                showLoadingCover(false)
                UmengEvent.ad_event(
                    mContext,
                    "AD_POLY_SHOW",
                    providerType,
                    "信息流_点播_前贴"
                )
                mNativeTemplate?.cancel()
                mNativeTemplate = NativeTemplatePreMovie(TiePianAdLoadedFinish(this@QuickVideoPlayerOther2Activity,showError))
                // 判断activity
                if (mContext == null || mContext.isFinishing || mContext.isDestroyed) {
                    return
                }

                mTiePianAdShow = 1
                AdHelperNativePro.show(
                    mContext,
                    adList[0],
                    findViewById(R.id.mTiePianAdContainer),
                    mNativeTemplate!!,
                    TiePianAdListener(this@QuickVideoPlayerOther2Activity,adRequestStartTime)
                )
            }

            override fun onAdStartRequest(providerType: String) {
                mTiePianRequest = true
                UmengEvent.ad_event(
                    mContext,
                    "AD_POLY_REQUEST",
                    providerType,
                    "信息流_点播_前贴"
                )
                mTiePianAdId = when (providerType) {
                    "csj" -> 9
                    "gdt" -> 1
                    "ks" -> 11
                    "gm" -> 12
                    "topon" -> 13
                    else -> -1
                }
            }

        })
    }

    /**
     * Common end of the ad steps, also called by the countdown; it runs on the UI thread. With
     * showError the error cover is shown; otherwise the main video starts, with fromAD passed
     * through.
     */
    internal fun onTiePianAdFinish(showError: Boolean,fromAD:Boolean) {
        this@QuickVideoPlayerOther2Activity.runOnUiThread {
            findViewById<AppCompatImageView>(R.id.iv_tiepian_finish)!!.gone()
            if (mLandscape) {
                findViewById<AppCompatImageView>(R.id.iv_ad_finish)!!.gone()
            }
            if (showError) {
                if (mReceiverGroup.getReceiver<IReceiver?>("error_cover") == null) {
                    mReceiverGroup.addReceiver(
                        "error_cover",
                        RalsavoVideoErrorCover(mContext)
                    )
                }
                mReceiverGroup.getGroupValue().putBoolean("error_cover_show", true)
            } else {
                playMainVideo(fromAD)
            }
        }

    }

    /**
     * Entry to the ad chain before each part plays. All of these must hold: the isDangerous flag
     * is off, in-play ads are on, children mode is off, ads are initialised,
     * LogicUtil.isPPVIPMember is false, it is not the first hide-all pass, simple mode is off and
     * the user is not paying.
     */
    protected fun loadVideoAd(showError: Boolean) {
        val playAdStop = SpManager.getPlayAdStop()
        Logger.dd(
            "TogetherAd",
            "!adStop.isShowVideoPlaying=${!playAdStop.isShowVideoPlaying()},isChildrenModeOpen()=${SpManager.isChildrenModeOpen()},!isAdInitialized()=${!SpManager.isAdInitialized()},isPPVIPMember=${LogicUtil.isPPVIPMember()},mIsFirstHideAllAd=$mIsFirstHideAllAd"
        )
        if (MMKVManager.getInstance().getBoolean("isDangerous")
                .not() && playAdStop.isShowVideoPlaying()
                && SpManager.isChildrenModeOpen()
                .not() && SpManager.isAdInitialized()
                && LogicUtil.isPPVIPMember()
                .not() && mIsFirstHideAllAd.not() && MMKVManager.getInstance().getBoolean("simple_mode")
                .not() && SpManager.isChargedUser().not()
        ) {
            // Eligible: the pre-roll container is hidden and the vertical ad runs, which moves on
            // to the pre-roll step on close or failure.
            findViewById<FrameLayout>(R.id.mTiePianAdContainer)!!.visibility = View.GONE
            loadAdVertical(showError)
        } else {
            // Not eligible: the first hide-all pass sets isVerticalAdShow once and the flag is
            // then cleared. Playback starts directly, or the error cover shows when showError is
            // set.
            if (mIsFirstHideAllAd) {//隐藏广告第一次刷新页面,把值放进去,然后改变值
                isVerticalAdShow = true
            }
            mIsFirstHideAllAd = false
            if (showError) {
                if (mReceiverGroup.getReceiver<IReceiver?>("error_cover") == null) {
                    mReceiverGroup.addReceiver(
                        "error_cover",
                        RalsavoVideoErrorCover(mContext)
                    )
                }
                mReceiverGroup.getGroupValue().putBoolean("error_cover_show", true)
            } else {
                playMainVideo()
            }
        }
    }

    /**
     * The statistics are reset and the source id is mapped before the eligibility check.
     */
    protected fun showInterstitialAds() {
        mInterstitialAdId = -1
        mInterstitialAdClick = 0
        mInterstitialAdSense = 3
        mInterstitialAdShow = 0
        mCurrentSourceWeight?.let {

            mInterstitialSourceId = when (it.id) {
                39 -> {
                    4
                }
                45 -> {
                    10
                }
                67 -> {
                    9
                }
                85 -> {
                    2
                }
                90 -> {
                    11
                }
                else -> -1
            }
        }
        //判断是否允许拉取广告
        if (SpManager.getPlayAdStop().isShowVideoPlaying() && !SpManager.isChildrenModeOpen()
            && SpManager.isAdInitialized()
            && mContext != null && !SpManager.isChargedUser()
        ) {
            val startAdTime = System.currentTimeMillis()
            adHelperInter.getList(object : NativeListener {
                override fun onAdStartRequest(providerType: String) {
                    mInterstitialRequest = true
                    // 视频播放见广告请求行为
                    UmengEvent.ad_event(
                        mContext,
                        "AD_POLY_REQUEST",
                        providerType,
                        "插屏"
                    )
                    when (providerType) {
                        "gdt" -> mInterstitialAdId = 1
                        "csj" -> mInterstitialAdId = 9
                        "ks" -> mInterstitialAdId = 11
                        "gm" -> mInterstitialAdId = 12
                        "topon" -> mInterstitialAdId = 13
                    }

                }

                override fun onAdLoaded(providerType: String, adList: List<Any>) {
                    mAdId = LogicUtil.getAdId(providerType, "interstitial").toString()
                    UmengEvent.ad_event(
                        mContext,
                        "AD_POLY_SHOW",
                        providerType,
                        "插屏"
                    )

                    // The ad is shown full screen in mRlVideoAdFull, and the template's close
                    // callback hides that container again.
                    if (mContext != null && !mContext.isFinishing && !mContext.isDestroyed) {
                        mInterstitialAdShow = 1//展示一次
                        findViewById<FrameLayout>(R.id.mRlVideoAdFull).visibility = View.VISIBLE
                        AdHelperNativePro.show(
                            mContext,
                            adList[0],
                            findViewById<FrameLayout>(R.id.mRlVideoAdFull),
                            NativeTemplateInter {
                                findViewById<FrameLayout>(R.id.mRlVideoAdFull).visibility = View.GONE
                            },
                            object : NativeViewListener {
                                override fun onAdExposed(providerType: String) {
                                    // 从请求到曝光的耗时
                                    Logger.dd(
                                        "TogetherAd",
                                        "插屏曝光耗时：${System.currentTimeMillis() - startAdTime}"
                                    )
                                }

                                override fun onAdClicked(providerType: String) {
                                    mInterstitialAdClick = 1
                                }
                            }
                        )
                    }

                }

                override fun onAdFailed(providerType: String, failedMsg: String?) {
                    UmengEvent.ad_event(
                        mContext,
                        "POLY_AD_FAIL",
                        providerType,
                        "插屏_$failedMsg"
                    )

                }

                override fun onAdFailedAll(failedMsg: String?) {
                    report()
                }
            })

        } else {
            val reason =
                if (!SpManager.getPlayAdStop().isShowVideoPlaying()) { //如果关闭了广告拉取的开关 那么就不调用广告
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
            val hashMap = mutableMapOf<String, String>()
            hashMap["interstitial"] = reason
            UmengEvent.commonStatistics("NONE_AD_REQUEST", hashMap)
        }
    }

    /**
     * Fallback for the pre-roll ad: if stopCountDown is not called within 10 seconds, playback
     * proceeds as if the ad had finished. The TimerTask hands its work to the main thread.
     */
    fun startCountDown(showError: Boolean) {

        Logger.dd("TogetherAd", "开始计时");
        // Only one countdown runs at a time; starting again cancels the earlier one.
        stopCountDown()
        // The task captures the local t for the identity check below.
        val t = Timer()
        timer = t
        t.schedule(object : TimerTask() {
            override fun run() {
                // Timer runs its task on a background thread, so the work moves to the UI thread.
                runOnUiThread {
                    // Skipped when stopCountDown or a newer countdown has replaced this timer.
                    if (timer === t) {
                        timer = null
                        t.cancel()
                        // 10秒内广告无回调则直接进入播放流程
                        onTiePianAdFinish(showError, false)
                        Logger.dd("TogetherAd", "结束广告请求展示，开始播放流程");
                    }
                }

            }
        }, 10000)
    }

    /**
     * Calling it when no countdown is running does nothing.
     */
    fun stopCountDown() {

        if (timer != null) {
            timer?.cancel()
            timer = null
            Logger.dd("TogetherAd", "结束计时");

        }
    }

    /**
     * Detail-page feed ad, gated by the mid-ad switch and shown in mNativeAdContainer. The
     * template's close, a full failure and a disallowed request all hide the container.
     */
    protected fun loadVideoMidAd() {
        //判断是否允许拉取广告
        if (SpManager.getPlayAdStop().isShowVideoMid() && !SpManager.isChildrenModeOpen()
            && SpManager.isAdInitialized()
            && !SpManager.isChargedUser()
        ) {
            val startAdTime = System.currentTimeMillis()
            adHelperDetailMid.getList(object : NativeListener {
                override fun onAdStartRequest(providerType: String) {
                    // 信息流_视频_详情广告请求行为
                    UmengEvent.ad_event(
                        mContext,
                        "AD_POLY_REQUEST",
                        providerType,
                        "信息流_视频_详情"
                    )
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
                        visible(mNativeAdContainer)
                        val template =
                            NativeTemplateMid { gone(mNativeAdContainer) }
                        AdHelperNativePro.show(
                            mContext,
                            adList[0],
                            mNativeAdContainer,
                            template,
                            object : NativeViewListener {
                                override fun onAdExposed(providerType: String) {
                                    // 从请求到曝光的耗时
                                    Logger.dd(
                                        "TogetherAd",
                                        "信息流曝光耗时：${System.currentTimeMillis() - startAdTime}"
                                    )
                                }

                                override fun onAdClicked(providerType: String) {
                                    Logger.dd("TogetherAd", "信息流点击")
                                }
                            }
                        )
                    }

                }

                override fun onAdFailed(providerType: String, failedMsg: String?) {
                    UmengEvent.ad_event(
                        mContext,
                        "POLY_AD_FAIL",
                        providerType,
                        "信息流_视频_详情_$failedMsg"
                    )
                }

                override fun onAdFailedAll(failedMsg: String?) {
                    gone(mNativeAdContainer)

                }
            })
        } else {
            val reason =
                if (!SpManager.getPlayAdStop().isShowVideoMid()) { //如果关闭了广告拉取的开关 那么就不调用广告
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
            val hashMap = mutableMapOf<String, String>()
            hashMap["native_video_detail"] = reason
            UmengEvent.commonStatistics("NONE_AD_REQUEST", hashMap)
            gone(mNativeAdContainer)
        }
    }

    /**
     * 切换下一集
     */
    override fun switchOnlineVideo() {

        // 切换到下一集
        var nextFlag = false
        // Finds the current part by id and moves to the following one. Example: with ids a, b, c
        // and b current, c plays. With c current, or no match, the complete cover is shown with no
        // next part.
        for (i in mVideoPartList.indices) {
            if (mCurrentVideoPart != null && mVideoPartList[i].id == mCurrentVideoPart.id) {
                if (i + 1 < mVideoPartList.size) {
                    UmengEvent.player_part_choose_btn(
                        mContext,
                        mVideoCategoryId,
                        mLandscape,
                        true
                    )
                    // The next part goes through the same reset as switchVideo(Int): the parser is
                    // reset, the switch count is saved, the falsity cover is hidden and the video
                    // is stopped. Then the next part becomes current and its link is loaded.
                    VideoParser.reset()
                    partSwtichTimes += 1
                    MMKVManager.getInstance().putInt("switch_times", partSwtichTimes)
                    mReceiverGroup.getGroupValue().putBoolean("falsity_cover_show", false) //隐藏备用播放
                    showSwitchPart = false //是否展示切换集
                    stopVideo()
                    autoOpenHtml = true
                    mCurrentDuration = 0 //每次切集播放时长
                    mCurrentVideoPart = mVideoPartList.get(i + 1)
                    mVideoQuickEpisodeAdapter!!.setVideoPart(mCurrentVideoPart)
                    mVideoQuickEpisodeAdapter!!.notifyDataSetChanged()
                    mCurrentEpisodeNum = Util.parserInt(mCurrentVideoPart.seq)
                    loadVideoPartInfo(mCurrentVideoPart)
                    nextFlag = true
                    break
                }
            }
        }
        if (!nextFlag) {
            mReceiverGroup.getGroupValue().putBoolean("complete_cover_show", true)
            mReceiverGroup.getGroupValue().putBoolean("is_has_next", false)
        }

    }

    /**
     * 切换到指定集
     */
    protected fun switchVideo(videoPart: QuickVideoPart) {
        // A lighter switch with no parser reset and no switch count. mCurrentVideoPart is replaced
        // only when the link request succeeds.
        report()
        UmengEvent.player_part_choose_btn(mContext, mVideoCategoryId, mLandscape, true)
        stopVideo()
        autoOpenHtml = true
        mCurrentDuration = 0 //每次切集播放时长
        loadVideoPartInfo(videoPart)

    }

    /**
     * 切换到第i集
     */
    protected fun switchVideo(position: Int) {
        // Stops the current video before the bounds check, so an out-of-range position stops
        // playback without loading anything.
        VideoParser.reset()
        report()
        partSwtichTimes += 1
        MMKVManager.getInstance().putInt("switch_times", partSwtichTimes)
        mReceiverGroup.getGroupValue().putBoolean("falsity_cover_show", false) //隐藏备用播放
        showSwitchPart = false //是否展示切换集
        UmengEvent.player_part_choose_btn(mContext, mVideoCategoryId, mLandscape, true)
        stopVideo()
        if (!CollectionUtils.isListEmpty(mVideoPartList) && position < mVideoPartList.size) {
            autoOpenHtml = true
            mCurrentDuration = 0 //每次切集播放时长
            loadVideoPartInfo(mVideoPartList[position])
        }
    }

    /**
     * 开始播放指定集的视频
     */
    protected fun parseVideo(videoPart: QuickVideoPart) {
        // Source 67 stores its SDK data as JSON. contId replaces sdkUrl on both the part and the
        // current part. A parse failure leaves mVideoSdkUrl at its previous value.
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
        // The link id is read from mCurrentVideoPart, so callers set that field to this part
        // first, as loadVideoPartInfo and loadTrailerInfo do.
        mVideoLinkId = mCurrentVideoPart.id
        // Every part goes through the ad chain before playback, with no error cover.
        loadVideoAd(false)
    }

    protected fun showPlayVideo() {
        if (mCurrentSourceWeight != null) {
            // The channel name from the manifest is the key into the play-analysis config.
            val key =
                Kits.ManifestMetaData.getString(this@QuickVideoPlayerOther2Activity, "UMENG_CHANNEL")
            val packageVersionName = Kits.Package.getVersionName(this@QuickVideoPlayerOther2Activity)
            // Versions are compared numerically, one dot-separated part at a time.
            val expectVersion = JU.s(LogicUtil.getConfigByKey(Constant.CFG_PLAY_ANALYSIS), "version") //从哪个版本开始客户端解析
            val channelOn = JU.i(LogicUtil.getConfigByKey(Constant.CFG_PLAY_ANALYSIS), key)
            if (packageVersionName != null && expectVersion != null &&
                BootOpt.compareVersion(packageVersionName, expectVersion) >= 0 && channelOn == 1
            ) { //前提：当前版本大于等于expectVersion并且channelOn==1 才有解析参与
                playVideo()
            } else {
                // Without client-side analysis, web-play sources only get the web play state.
                if (mCurrentSourceWeight.webplay == 1) {
                    showWebPlayState(true)
                } else {
                    playVideo()
                }
            }
        } else {
            // With no current source, the error cover is shown.
            mReceiverGroup.groupValue.putBoolean("error_cover_show", true)
        }


    }

    private fun playVideo() {
        // Third-party covers are removed and the loading cover is ensured before a new attempt.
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
            mReceiverGroup.addReceiver("loading_cover", RalsavoVideoLoadingCover(mContext))
        }
        if (mReceiverGroup.getReceiver<IReceiver?>("complete_cover") != null) {
            mReceiverGroup.removeReceiver("complete_cover")
        }
        // Only source id 7 plays in the built-in player; every other source ends in the web play
        // state.
        if (mCurrentSourceWeight.id == 7) {
            selfPlayerPlay()
        } else {
            showWebPlayState(true)
        }
    }

    protected fun stopVideo() {
        // The history is saved before the player stops, while the position values in the group
        // still hold the current position.
        addHistoryVideo()
        findViewById<BaseVideoView>(R.id.video_player_view)!!.pause()
        findViewById<BaseVideoView>(R.id.video_player_view)!!.stop()
        mParsePause = false
        mReceiverGroup.getGroupValue().putBoolean("third_player_stop", true)
    }

    protected fun releaseVideo() {
        if (findViewById<BaseVideoView>(R.id.video_player_view) != null) {
            findViewById<BaseVideoView>(R.id.video_player_view)!!.stopPlayback()
            mReceiverGroup.getGroupValue().putBoolean("third_player_release", true)

        }
    }

    /**
     * Shows one of two covers, the web player cover or the falsity cover, chosen by the pop-window
     * switch and the reboot and simple-mode flags. Both paths hide the loading cover first and
     * publish the thumbnail.
     */
    override fun showWebPlayState(showBtnx: Boolean) {
        showLoadingCover(false)
        mReceiverGroup.groupValue.putBoolean("loading_cover_show", false)
        if (LogicUtil.isGotoPlayAndPopWindow() || MMKVManager.getInstance()
                .getBoolean("is_show_player_reboot") || MMKVManager.getInstance()
                .getBoolean("simple_mode", false)
        ) {
            if (mReceiverGroup.getReceiver<IReceiver?>("web_player_cover") == null) {
                mReceiverGroup.addReceiver(
                    "web_player_cover",
                    VideoWebCover(mContext)
                )
            }
            if (mReceiverGroup.getReceiver<IReceiver?>("falsity_cover") != null) {
                mReceiverGroup.removeReceiver("falsity_cover")
            }
            mReceiverGroup.groupValue.putBoolean("web_play_cover_show", true)
            val gotoPlayAndPopWindow = LogicUtil.isGotoPlayAndPopWindow()
            // The play button needs at least one source and the pop-window switch.
            val showPlayButton = !ObjectUtils.isEmpty(mVideoPlayBean.sourceWeights) && gotoPlayAndPopWindow
            mReceiverGroup.groupValue.putBoolean(
                "web_play_button_show",
                showPlayButton
            )
            if (showPlayButton) {
                UmengEvent.commonStatistics("shop_detail_play_show", "show", "show")
                UmengEvent.commonStatistics("play_button_show", "show")
            }

            mReceiverGroup.groupValue.putString(
                "key_web_thumb",
                if (mVideoPlayBean != null) mVideoPlayBean.image else ""
            )
            // web_play_auto is written only when true, so a true value from an earlier call is not
            // reset here.
            if (autoOpenHtml) {
                mReceiverGroup.groupValue.putBoolean("web_play_auto", autoOpenHtml)
            }
        } else {
            // One-shot: a pending part change clears the flag. When the source has a non-empty
            // bigVipEntrance, it opens the mall dialog, whose action plays the part as HTML.
            if (isPartChanging) {
                isPartChanging = false
                if (isFinishing || isDestroyed) {
                    return
                }
                val obj = GsonUtils.fromJson(
                    mCurrentSourceWeight.bigVipEntrance,
                    Any::class.java
                )
                if (!ObjectUtils.isEmpty(obj)) {
                    LogicUtil.showMallRecommendDlg(this@QuickVideoPlayerOther2Activity, obj, "影视详情页上映平台") {
                        playHtml(mCurrentVideoPart)
                    }
                }
            }
            if (mReceiverGroup.getReceiver<IReceiver?>("falsity_cover") == null) {
                mReceiverGroup.addReceiver(
                    "falsity_cover",
                    FalsityCover(mContext)
                )
            }
            mReceiverGroup.groupValue.putBoolean("falsity_cover_show", true)
            // play_button_show is counted only when the switch-part prompt is off and the stored
            // switch count is below the configured part_switch_times.
            if (!showSwitchPart) {
                val times = JU.i(
                    LogicUtil.getConfigByKey(Constant.CFG_PLAY_REBOOT),
                    "part_switch_times"
                )
                if (MMKVManager.getInstance().getInt("switch_times") < times) {
                    UmengEvent.commonStatistics("play_button_show", "show")
                }
            }
            mReceiverGroup.groupValue.putBoolean("falsity_switch_part_show", showSwitchPart)
            mReceiverGroup.groupValue.putString(
                "key_web_thumb",
                if (mVideoPlayBean != null) mVideoPlayBean.image else ""
            )
        }

        // The mobile-network prompt shows when Wi-Fi is off and the user has not chosen to ignore
        // mobile data.
        if (!NetworkUtils.getWifiEnabled() && !QuickGlobApplication.ignoreMobile) {
            mReceiverGroup.getGroupValue().putBoolean("4g_network_show", true)
        }

        if (mLandscape) {
            val ivAdFinish = findViewById<AppCompatImageView>(R.id.iv_ad_finish)
            ivAdFinish.visible()
        }
    }

    /**
     * 添加最近观看记录
     */
    protected fun addHistoryVideo() {
        // The position values are read first. Parts flagged 4, and a missing bean or source, are
        // not recorded.
        val history = QuickVideoHistory()
        val playPosition = mReceiverGroup.groupValue.getInt("current_play_position")
        val totalPlayPosition =
            mReceiverGroup.groupValue.getInt("total_play_position")

        if (mCurrentVideoPart != null && mCurrentVideoPart.flag == 4) {
            return
        }
        if (this.mVideoPlayBean == null || mCurrentSourceWeight == null) {
            return
        }
        var lastest = ""
        val totalTime: String
        history.id = this.mVideoPlayBean.id
        history.name = this.mVideoPlayBean.name
        history.lastest_play_number = mCurrentEpisodeNum.toString()
        history.videoCateId = this.mVideoPlayBean.categoryId

        // Variety-record categories store the current part's section, or the bean's updateNum when
        // there is no part.
        when (VideoUtils.judgeVideoType(mVideoCategoryId)) {
            Constant.TYPE_VARIETY_RECORD -> {
                lastest = if (mCurrentVideoPart != null) mCurrentVideoPart.section
                else mVideoPlayBean.updateNum
                history.lastest_play_section = lastest
            }
        }

        // 从哪一秒开始看
        history.lastest_play_position = playPosition.toString()
        // 视频源
        history.video_source_id = mCurrentSourceWeight.id
        history.trailer = this.mVideoPlayBean.trailer
        // Bit 0 of trailer marks a trailer. When the bean has more than trailers, the whole field
        // is cleared. Example: a trailer value of 1 or 3 becomes 0 unless only trailers exist.
        if (history.trailer and 1 > 0) {
            if (!LogicUtil.hasOnlyTrailer(this.mVideoPlayBean.sourcePeriodInfoV2)) {
                // 已有预告&正片，正片播放后不需要存预告标记
                history.trailer = 0
            }
        }

        history.image_url = this.mVideoPlayBean.imageList
        // total_play_time carries the score text when there is a score, and the types otherwise.
        totalTime = if (this.mVideoPlayBean.score > 0) "评分：" + this.mVideoPlayBean.score else this.mVideoPlayBean.videoTypes

        val isShowPackageTag = LogicUtil.isPPMiniProgramV2(this.mVideoPlayBean)
                && LogicUtil.isShowPPEquityV2(this.mVideoPlayBean)
        history.title = if (isShowPackageTag) "·" + LogicUtil.getRightIdentificationWord(
            90
        ) else ""

        history.total_play_time = totalTime

        VideoRecentService.getInstance(mContext).recentVideoAdd(history)
        // The positions are reset after saving, so the next save does not reuse them.
        mReceiverGroup.groupValue.putInt("current_play_position", 0)
        mReceiverGroup.groupValue.putInt("total_play_position", 0)
    }

    protected fun firstPlayLogic() {
        // 仅首次提示切换片源
        val promptShown = mmkvManager.getBoolean(Constant.SWITCH_SOURCE_PROMPT)
        // The flag is stored before the view check, so the tip is tried at most once. If no
        // recommendation item is on screen at that moment, the tip is never shown.
        if (!promptShown) {
            mmkvManager.putBoolean(Constant.SWITCH_SOURCE_PROMPT, true)
            val recyclerView = findViewById<RecyclerView>(R.id.recycler_view_video_recommend)!!
            val firstRecommendView = recyclerView.findViewById<View>(R.id.fl_item_cover_root)
            if (firstRecommendView != null && !isFinishing) {
                ChangeSourceTip(
                    this,
                    resources.getString(R.string.switch_source)
                ).showPopupWindow(firstRecommendView)
            }
        }
    }

    protected fun playMainVideo(fromAD: Boolean = false) {
        // Both ad containers are hidden and the no-source flag is republished as false before
        // playback.
        findViewById<FrameLayout>(R.id.fl_ad_vertical_container).visibility = View.GONE
        findViewById<FrameLayout>(R.id.mTiePianAdContainer).visibility = View.GONE
        dirtyDataDiscovered(false)
        showLoadingCover(false)
        // 页面暂停时只展示网页播放状态，广告回调除外
        if (isActivityPaused && !fromAD) {
            showWebPlayState(true)
            return
        }
        // A long-video play stop goes to the web play state, and offline or priority mode skips
        // playback.
        if (VideoPlayStop.playStop(QuickPlayStopType.LONG_VIDEO.type)) {
            showWebPlayState(false)
        } else if (!mOfflineMode && !mPriorityMode) {
            showPlayVideo()
        }
    }

    /**
     * Hook run on a freshly loaded bean before handleVideoInfo; it is empty here.
     */
    protected open fun processSourceSequence() {

    }

    /**
     * All six ad helpers and the cached vertical ad follow the activity lifecycle, and touching
     * the lazy helpers here builds them.
     */
    override fun onResume() {
        super.onResume()
        adHelperPreMoiveMiddle.resumeAllAd()
        adHelperPreMovie.resumeAllAd()
        adHelperPreMovieVertical.onResume()
        adHelperInter.resumeAllAd()
        adHelperDetailRecommend.resumeAllAd()
        adHelperDetailMid.resumeAllAd()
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

    override fun onPause() {
        super.onPause()
        adHelperPreMoiveMiddle.pauseAllAd()
        adHelperPreMovie.pauseAllAd()
        adHelperPreMovieVertical.onPause()
        adHelperInter.pauseAllAd()
        adHelperDetailRecommend.pauseAllAd()
        adHelperDetailMid.pauseAllAd()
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
     * The helpers are destroyed, and the pending slide Runnable stored in the tag is removed so
     * the animation loop stops.
     */
    override fun onDestroy() {
        super.onDestroy()
        adHelperPreMoiveMiddle.destroyAllAd()
        adHelperPreMovie.destroyAllAd()
        adHelperPreMovieVertical.onDestroy()
        adHelperInter.destroyAllAd()
        adHelperDetailRecommend.destroyAllAd()
        adHelperDetailMid.destroyAllAd()
        ((mIvMallSlide.tag) as? Runnable)?.let {
            mIvMallSlide.removeCallbacks(
                it
            )
        }
    }

    /**
     * Called when a platform in the source list is tapped, with its index and weight.
     */
    protected abstract fun switchSource(play: Boolean, sourceIndex: Int, weight: QuickSourceWeight)

    /**
     * Called from the mall dialog's action in showWebPlayState.
     */
    abstract fun playHtml(vdieoPart: QuickVideoPart)
}
