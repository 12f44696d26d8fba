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

abstract class QuickVideoPlayerOther2Activity : QuickSelfPlayActivity() {

    /**
     * ButterKnife fills these fields only when the view is bound. Reading one earlier throws
     * UninitializedPropertyAccessException.
     */
    @BindView(R.id.mIvAdFinish)
    lateinit var mIvAdFinish: AppCompatImageView

    @BindView(R.id.mIvTiepianFinish)
    lateinit var mIvTiepianFinish: AppCompatImageView

    @BindView(R.id.mVideoPlayEmptyView)
    lateinit var mVideoPlayEmptyView: QuickEmptyView

    @BindView(R.id.tv_toast)
    lateinit var mTvToast: TextView

    protected lateinit var mRelativeRecommendList: List<QuickVideoPlayBean>
    protected lateinit var mRcySource: RecyclerView
    protected lateinit var mRecommendListAdapter: QuickVideoListClassifyAdapter
    @BindView(R.id.mRecyclerViewVideoRecommend)
    lateinit var mRecyclerViewVideoRecommend: RecyclerView
    protected lateinit var mRecyclerViewVideoEpisode: RecyclerView
    protected lateinit var mVideoEpisodeLayoutManager: LinearLayoutManager
    protected lateinit var mRecyclerViewVideoTitbit: RecyclerView
    protected lateinit var mVideoTitbitLayoutManager: LinearLayoutManager

    protected lateinit var mRecyclerViewVideoTrailer: RecyclerView
    protected lateinit var mVideoTrailerLayoutManager: LinearLayoutManager

    protected lateinit var mViewClickRegion: View
    protected lateinit var mPlayerBottomMenu: ConstraintLayout
    protected lateinit var mTvVideoTitle: AppCompatTextView
    protected var mRecommendPage: Int = 0
    /**
     * Nullable, unlike the other view fields, so callers must check it before use.
     */
    protected var mVipSourceImageView: AppCompatImageView? = null
    protected lateinit var mVipDescTextView: AppCompatTextView
    protected lateinit var mVipPriceTextView: AppCompatTextView
    protected lateinit var mVipProductIv: ImageView

    protected lateinit var mTvBrief: AppCompatTextView
    protected lateinit var mTvVideoType: AppCompatTextView
    protected lateinit var mTvVideoNewEpisode: AppCompatTextView
    protected lateinit var mConstraintEpisode: ConstraintLayout
    protected lateinit var mConstraintTitbit: ConstraintLayout
    protected lateinit var mConstraintTrailer: ConstraintLayout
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
    protected lateinit var mTrailerAdapter: QuickTrailerListAdapter
    protected lateinit var mQuickTitbitListAdapter: QuickTitbitListAdapter
    protected lateinit var mSourcWeightConstraint: ConstraintLayout
    protected lateinit var mNativeAdContainer: FrameLayout
    protected var mHistorySourceId: Int = 0
    protected var partSwtichTimes: Int = 0
    private var repeated: Boolean = false
    protected var reloadPartInfoTimes: Int = 0
    protected var isPartChanging: Boolean = false
    protected var showSwitchPart: Boolean = false
    private var sourceWeightAdapter: PlatformAdapter? = null

    private var isRcommendRepeated: Boolean = false
    protected var mAdIndex: Int = 0

    protected var mVideoQuickEpisodeAdapter: QuickEpisodeListProviderMultiAdapter? = null

    private var showError: Boolean = false
    protected var isPlayerPaused: Boolean = false
    protected var locationPointer = 0
    private var mNativeTemplate: NativeTemplatePreMovie? = null
    private var timer: Timer? = null
    private var startAdTime: Long = 0
    private var useCachedAd: Boolean = false

    protected var mAdId = ""

    /**
     * Each ad helper is built lazily on first use. mContext must be an Activity, or the cast
     * throws ClassCastException.
     */
    private val adHelperDetailRecommend by lazy {
        AdHelperNativePro(
            mContext as Activity,
            "native_video_detail_recommend",
            AdConfigUtil.prepareAdConfig("native_video_detail_recommend"),
            3
        )
    }

    protected var mCurrentAdLocation = 2

    private val adHelperPreMoiveMiddle by lazy {
        AdHelperNativePro(
            mContext as Activity,
            "native_pre_roll_middle",
            AdConfigUtil.prepareAdConfig("native_pre_roll_middle"),
            1
        )
    }

    /**
     * Created on first use, so the first access must come after the layout holding
     * fl_ad_vertical_container is set. Before that, findViewById gives null and the cast to
     * ViewGroup throws.
     */
    private val adHelperPreMovieVertical by lazy {
        AdHelperHybridVerticalPreMovie(
            mContext as Activity,
            "native_video_verticalscreen",
            findViewById<FrameLayout>(R.id.fl_ad_vertical_container) as ViewGroup,
            AdConfigUtil.prepareAdConfig("native_video_verticalscreen")
        )
    }

    private val verticalAdListener: VerticalPremoveAdListener = object : VerticalPremoveAdListener {
        override fun onAdLoaded(providerType: String) {
            // A loaded ad ends the countdown and the loading cover. The status bar and its
            // placeholder view are hidden while the ad shows.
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
            // Clicks on a cached ad are also reported per position, with an empty extra field.
            if (useCachedAd) {
                AdUmengEvent.adPositionAction("native_video_verticalscreen", AdActionType.Click, "")
            }
        }

        // For a cached ad, the start request and the show are reported from here. The two MMKV
        // timestamps record this exposure under both the shared pop-ad key and this position's
        // key.
        override fun onAdExpose(providerType: String) {
            if (useCachedAd) {
                useCacheStartAdRequest(providerType)
                AdUmengEvent.adPositionAction("native_video_verticalscreen", AdActionType.Show, "")
            }
            Logger.dd("TogetherAd", "播放前视频爆光")
            QuickGlobApplication.getInstance().mIsInterceptHotStartAd = true
            MMKVManager.getInstance().putLong("all_pop_ad", System.currentTimeMillis())
            MMKVManager.getInstance().putLong("native_video_verticalscreen", System.currentTimeMillis())
            // The details-ad report is sent only when the current source weight id is 90.
            if (90 == mCurrentSourceWeight.id) {
                UmengEvent.ppBeforeDetailsAds("广告展示", providerType, "native_video_verticalscreen")
            }
            // Time from startAdTime to exposure. For example, startAdTime 1_000 and a current time
            // of 4_500 report 3_500 ms.
            UmengEvent.statisticAdShowTime(
                mContext,
                "native_video_verticalscreen",
                System.currentTimeMillis() - startAdTime
            )
        }

        override fun onAdClose(providerType: String) {
            onLoadAdVerticalClose(getShowError())

            // Clears the hot-start intercept flag that onAdExpose set. The RELOAD event then asks
            // for the next vertical ad to be preloaded, so a later play has one ready.
            QuickGlobApplication.getInstance().mIsInterceptHotStartAd = false
            EventBus.getDefault().post(QuickAdPreloadEvent("native_video_verticalscreen", RalsavoAdEventType.RELOAD.type, null, null))

        }

        override fun onAdFailed(providerType: String, failedMsg: String?) {
            // failedMsg is joined into the label through a string template, so a null message ends
            // the label with "_null".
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

        // Every provider failed. The countdown stops and the tiepian ad is tried instead, with the
        // same error-display flag.
        override fun onAdFailedAll(failedMsg: String?) {
            AdUmengEvent.adPositionAction("native_video_verticalscreen", AdActionType.Fail, failedMsg)
            stopCountDown()
            loadAdTiePian(getShowError())
        }

        override fun onAdStartRequest(providerType: String) {
            mVerticalRequest = true
            UmengEvent.ad_event(
                mContext,
                "AD_POLY_REQUEST",
                providerType,
                "信息流_点播_竖屏_前貼"
            )
            // Maps the requesting provider to the numeric id kept in mVerticalAdId. Any provider
            // not listed gives -1.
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

    /**
     * Entry labels that tell apart playback opened from the detail page and playback opened from
     * the detail pop-up.
     */
    companion object {

        val gFromPlayDetail = "影视详情页入口"
        val gFromPlayDetailPop = "影视详情页弹窗"
    }


}
