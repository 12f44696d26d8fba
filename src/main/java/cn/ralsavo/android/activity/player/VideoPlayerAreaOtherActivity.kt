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

abstract class VideoPlayerAreaOtherActivity : QuickSelfPlayActivity() {

    companion object {
        val gFromPlayDetail = "影视详情页入口"
        val gFromPlayDetailPop = "影视详情页弹窗"
    }

    protected lateinit var mConstraintRecommend: ConstraintLayout

    // 换源
    protected lateinit var mRcySource: RecyclerView

    /**
     * 播放区-选择集数
     */
    protected lateinit var mConstraintEpisode: ConstraintLayout// 播放源 + 剧集 区域
    protected lateinit var mTvVideoNewEpisode: androidx.appcompat.widget.AppCompatTextView //  已更新至x集
    protected lateinit var mTvVideoNewEpisode2: androidx.appcompat.widget.AppCompatTextView // 较多集数或者完结
    protected lateinit var mRecyclerViewVideoEpisode: RecyclerView


    protected lateinit var mConstraintTrailer: ConstraintLayout // 预 片花区域
    protected lateinit var mRecyclerViewVideoTrailer: RecyclerView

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
    protected lateinit var mConstraintTitbit: ConstraintLayout
    protected lateinit var mRecyclerViewVideoTitbit: RecyclerView



    /**
     * 广告位
     */
    @BindView(R.id.mIvAdFinish)
    lateinit var mIvAdFinish: AppCompatImageView
    @BindView(2131297523)
    lateinit var mIvTiepianFinish: AppCompatImageView
    protected lateinit var mNativeAdContainer: FrameLayout



    /**
     * 空布局
     */
    @BindView(R.id.mVideoPlayEmptyView)
    lateinit var mVideoPlayEmptyView: QuickEmptyView

    /** 一级片花Adapter */
    protected lateinit var mTrailerAdapter: QuickTrailerListAdapter
    protected lateinit var mVideoTrailerLayoutManager: LinearLayoutManager
    /** 花絮Adapter */
    protected lateinit var mQuickTitbitListAdapter: QuickTitbitListAdapter
    protected lateinit var mVideoTitbitLayoutManager: LinearLayoutManager

    /** 剧集 **/
    protected lateinit var mVideoQuickEpisodeAdapter: QuickEpisodeListProviderMultiAdapter
    protected lateinit var mVideoEpisodeLayoutManager: LinearLayoutManager

    /******************* 精彩推荐 数据 区域 *************************/
    protected lateinit var mRecommendListAdapter: QuickVideoListClassifyAdapter

    @JvmField
    protected var mAdId: String = ""
    private var sourceWeightAdapter: PlatformAdapter? = null

    @JvmField
    protected var showSwitchPart = false// 显示切换片头片尾功能

    @JvmField
    protected var isPartChanging = false// 是否正在切换 切换片头片尾

    @JvmField
    protected var isPlayerPaused = false
    @JvmField
    protected var reloadPartInfoTimes = 0
    @JvmField
    protected var partSwtichTimes = 0// 切换次数

    @JvmField
    protected var locationPointer= 0// 选集指针


    @JvmField
    protected var mRelativeRecommendList: List< QuickVideoPlayBean>? = null

    private var timer: Timer? = null

    @JvmField
    protected var mHistorySourceId = 0

    private var isRcommendRepeated = false
    private var repeated = false
    @JvmField
    protected var mRecommendPage = 0
    private var mNativeTemplate: NativeTemplatePreMovie? = null
    private var startAdTime: Long = 0
    /**
     * Created on first use with mContext. The last argument is 3 here and 1 for the other native
     * helpers.
     */
    private val adHelperDetailRecommend: AdHelperNativePro by lazy {
        AdHelperNativePro(mContext, "native_video_detail_recommend", AdConfigUtil.prepareAdConfig(
            "native_video_detail_recommend"
        ), 3)
    }
    @JvmField
    protected var mCurrentAdLocation = 2
    private val adHelperPreMoiveMiddle: AdHelperNativePro by lazy {
        AdHelperNativePro(mContext, "native_pre_roll_middle", AdConfigUtil.prepareAdConfig(
            "native_pre_roll_middle"
        ), 1)
    }
    /**
     * This calls findViewById when first accessed, so it must not be used before the content view
     * is set.
     */
    private val adHelperPreMovieVertical: AdHelperHybridVerticalPreMovie by lazy {
        AdHelperHybridVerticalPreMovie(mContext, "native_video_verticalscreen", findViewById(R.id.fl_ad_vertical_container), AdConfigUtil.prepareAdConfig(
            "native_video_verticalscreen"
        ))
    }


    /**
     * When true, the listener records request, show and click at the position level itself.
     */
    private var useCachedAd = false

    /**
     * Callbacks for the vertical pre-roll placement "native_video_verticalscreen". Each one
     * reports to the statistics events under this placement key, so the key strings here must stay
     * in sync.
     */
    private val verticalAdListener = object : VerticalPremoveAdListener() {
        // The countdown is stopped first so it cannot end the ad while it is on screen. The status
        // bar is hidden for the full-screen vertical ad.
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
            // A click on a cached ad is also recorded at the position level, in the same way as
            // its exposure.
            if (useCachedAd) {
                AdUmengEvent.adPositionAction("native_video_verticalscreen", AdActionType.Click, "")
            }
        }

        // When a cached ad is shown, no request callback runs for it, so the request and the show
        // are both recorded here. Otherwise only the normal exposure path below runs.
        override fun onAdExpose(providerType: String) {
            if (useCachedAd) {
                useCacheStartAdRequest(providerType)
                AdUmengEvent.adPositionAction("native_video_verticalscreen", AdActionType.Show, "")
            }
            Logger.dd("TogetherAd", "播放前视频爆光")
            // Stays true from exposure until onAdClose, so a hot start does not show a second ad
            // over this one.
            QuickGlobApplication.getInstance().mIsInterceptHotStartAd = true
            // Writes the exposure time under both the shared key and the placement key. Both are
            // written on every exposure.
            MMKVManager.getInstance().putLong("all_pop_ad", System.currentTimeMillis())
            MMKVManager.getInstance().putLong("native_video_verticalscreen", System.currentTimeMillis())
            // The extra detail-page event is sent only when the current source id is 90.
            if (90 == mCurrentSourceWeight.id){
                UmengEvent.ppBeforeDetailsAds("广告展示", providerType, "native_video_verticalscreen")
            }
            // 统计广告流信息
            UmengEvent.statisticAdShowTime(mContext,"native_video_verticalscreen",System.currentTimeMillis()-startAdTime)
        }

        // Posts a RELOAD event for this placement so the next ad can be prepared once this one
        // closes.
        override fun onAdClose(providerType: String) {
            onLoadAdVerticalClose(isShowError)
            QuickGlobApplication.getInstance().mIsInterceptHotStartAd = false
            EventBus.getDefault().post(QuickAdPreloadEvent("native_video_verticalscreen", RalsavoAdEventType.RELOAD.type,null, null))
        }

        // Runs for each provider that fails. This only records the event. Closing and the
        // countdown are left to onAdFailedAll.
        override fun onAdFailed(providerType: String, failedMsg: String?) {
            UmengEvent.ad_event(mContext, "POLY_AD_FAIL", providerType, "信息流_点播_竖屏_前貼_$failedMsg")

            if (90 == mCurrentSourceWeight.id) {
                UmengEvent.ppBeforeDetailsAds("无广告", providerType, "native_video_verticalscreen")
            }
        }

        // Runs once after every provider has failed. The position-level failure is recorded here,
        // and then the ad area is closed and the countdown stopped.
        override fun onAdFailedAll(failedMsg: String?) {
            AdUmengEvent.adPositionAction("native_video_verticalscreen", AdActionType.Fail, failedMsg)
            onLoadAdVerticalClose(isShowError)
            stopCountDown()
        }

        override fun onAdStartRequest(providerType: String) {
            mVerticalRequest = true
            UmengEvent.ad_event(mContext,  "AD_POLY_REQUEST", providerType, "信息流_点播_竖屏_前貼")
            // Maps the provider name to a numeric id kept in mVerticalAdId. Any provider not
            // listed gets -1, so a new provider needs its own branch here or it is reported as -1.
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
}
