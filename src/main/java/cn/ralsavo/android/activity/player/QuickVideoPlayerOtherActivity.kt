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

/**
 * 剧集详情页播放器页面
 */
abstract class QuickVideoPlayerOtherActivity : QuickSelfPlayActivity() {
    companion object {
        // 影视详情页入口
        val gFromPlayDetail: String = "影视详情页入口"

        // 影视详情页弹窗
        val gFromPlayDetailPop: String = "影视详情页弹窗"
    }

    protected lateinit var mViewClickRegion: View

    protected lateinit var mConstraintVideoDownload: View

    protected lateinit var mCtVideoFavor: View

    protected lateinit var mIvVideoFavor: AppCompatImageView
    protected lateinit var mIvVideoDownload: AppCompatImageView

    protected lateinit var mPlayerBottomMenu: ConstraintLayout

    protected lateinit var mIvVideoSource: AppCompatImageView
    protected lateinit var mTvVideoSourceName: AppCompatTextView
    protected lateinit var mVipSourceImageView: AppCompatImageView

    protected lateinit var mRecyclerViewVideoEpisode: RecyclerView

    protected lateinit var mConstraintEpisode: ConstraintLayout

    protected lateinit var mConstraintTrailer: ConstraintLayout
    protected lateinit var mVideoTrailerLayoutManager: LinearLayoutManager
    protected lateinit var mTrailerAdapter: QuickTrailerListAdapter
    protected lateinit var mRecyclerViewVideoTrailer: RecyclerView

    protected lateinit var mConstraintTitbit: ConstraintLayout
    protected lateinit var mRecyclerViewVideoTitbit: RecyclerView
    protected lateinit var mQuickTitbitListAdapter: QuickTitbitListAdapter
    protected lateinit var mVideoTitbitLayoutManager: LinearLayoutManager

    protected lateinit var mNativeAdContainer: FrameLayout

    protected lateinit var mVideoQuickEpisodeAdapter: QuickEpisodeListProviderMultiAdapter

    protected lateinit var mVideoEpisodeLayoutManager: LinearLayoutManager

    protected lateinit var mSourcWeightConstraint: ConstraintLayout
    protected lateinit var mRcySource: RecyclerView
    private lateinit var sourceWeightAdapter: PlatformAdapter


    /**
     * ButterKnife binds these fields after the layout is inflated, so they cannot be private and
     * must not be read before binding.
     */
    @BindView(R.id.mRecyclerViewVideoRecommend)
    lateinit var mRecyclerViewVideoRecommend: RecyclerView

    protected lateinit var mRecommendListAdapter: QuickVideoListClassifyAdapter

    /**
     * Starts at 0, the first page of recommendations.
     */
    protected var mRecommendPage = 0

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

    @BindView(R.id.mVideoPlayEmptyView)
    lateinit var mVideoPlayEmptyView: QuickEmptyView

    protected lateinit var mIvMallSlide: ImageView

    private var mNativeTemplate: NativeTemplatePreMovie? = null

    private var timer: Timer? = null

    protected var mAdId: String = ""
    //----------end------------
    /**
     * init ad
     */
    // 详情页推荐
    private val adHelperDetailRecommend by lazy {
        // Each helper prepares its config with the same position key it is built with; lazy delays
        // this and the mContext cast until first use.
        val preparedIdMap: LinkedHashMap<String, Int> =
            AdConfigUtil.prepareAdConfig("native_video_detail_recommend")
        AdHelperNativePro(mContext as Activity, "native_video_detail_recommend", preparedIdMap, 3)
    }

    protected var mCurrentAdLocation: Int = 2

    // 播前_中贴
    private val adHelperPreMoiveMiddle by lazy {
        val preparedIdMap: LinkedHashMap<String, Int> =
            AdConfigUtil.prepareAdConfig("native_pre_roll_middle")
        AdHelperNativePro(mContext as Activity, "native_pre_roll_middle", preparedIdMap, 1)
    }

    // 播前广告：竖版
    private val adHelperPreMovieVertical by lazy {
        val preparedIdMap: LinkedHashMap<String, Int> =
            AdConfigUtil.prepareAdConfig("native_video_verticalscreen")
        // findViewById runs on first access of this lazy value, so it must not be read before the
        // content view is set. A null result fails the cast to ViewGroup.
        AdHelperHybridVerticalPreMovie(
            mContext as Activity,
            "native_video_verticalscreen",
            findViewById<FrameLayout>(
                R.id.fl_ad_vertical_container
            ) as ViewGroup, preparedIdMap
        )
    }

    private var mIsReward = false
    protected var mRewardTimes = 0

    /**
     * Callbacks for the vertical pre-roll ad. mIsReward tracks whether the current showing earned
     * a reward, which decides the toast on close.
     */
    private val rewardListener = object : RewardListener {
        override fun onAdLoaded(providerType: String) {
            // Reset on every load, so a reward from an earlier ad cannot hide the failure toast
            // for this one.
            mIsReward = false
            stopCountDown()
            mAdId = LogicUtil.getAdId(providerType, "native_video_verticalscreen").toString()
            findViewById<View>(R.id.viewStatusBar).visibility = View.GONE
            // Hides the status bar and its placeholder view while the full-screen vertical ad is
            // shown.
            BarUtils.setStatusBarVisibility(mContext as Activity, false)
            mVerticalAdShow = 1
            showLoadingCover(false)
            UmengEvent.ad_event(
                mContext as Context,
                "AD_POLY_SHOW", providerType,
                "信息流_点播_竖屏_前貼"
            )
        }

        override fun onAdExpose(providerType: String) {
            // region E_CLICK_日志上报: 广告创意展示
            if (useCachedAd) {
                useCacheStartAdRequest(providerType)

                AdUmengEvent.adPositionAction(
                    "native_video_verticalscreen",
                    AdActionType.Show,
                    ""
                )
            }
            // endregion E_CLICK_日志上报: 广告创意展示

            Logger.dd("TogetherAd", "播放前视频爆光")
            // Set on exposure and cleared in onAdClose; the two must stay paired, or the flag
            // remains set after the ad is gone.
            QuickGlobApplication.getInstance().mIsInterceptHotStartAd = true
            // 全局弹窗监控
            MMKVManager.getInstance().putLong("all_pop_ad", System.currentTimeMillis())
            MMKVManager.getInstance()
                .putLong("native_video_verticalscreen", System.currentTimeMillis())
            // The extra detail-page event is sent only when the current source weight id is 90;
            // onAdFailed uses the same check.
            if (90 == mCurrentSourceWeight.id) {
                UmengEvent.ppBeforeDetailsAds(
                    "广告展示",
                    providerType,
                    "native_video_verticalscreen"
                )
            }

            // Milliseconds from startAdTime to exposure, e.g. a start of 1000 and an exposure at
            // 4500 report 3500. If startAdTime is still 0, the full epoch time is reported.
            UmengEvent.statisticAdShowTime(
                mContext as Context,
                "native_video_verticalscreen",
                System.currentTimeMillis() - startAdTime
            )
        }

        override fun onAdClose(providerType: String) {
            onLoadAdVerticalClose(isShowError)
            QuickGlobApplication.getInstance().mIsInterceptHotStartAd = false

            // Requests a reload of this position after every close, so the next playback can use a
            // fresh vertical ad.
            EventBus.getDefault().post(
                QuickAdPreloadEvent(
                    "native_video_verticalscreen",
                    RalsavoAdEventType.RELOAD.type, null, null
                )
            )
            // Shown whenever the ad closes before onAdRewardVerify fired for it, including when
            // the user closes early.
            if (!mIsReward) {
                ToastUtils.showShort("奖励领取失败！")
            }
        }

        // Runs once every provider has failed. The countdown stops before falling back to
        // loadAdTiePian, so it does not keep running during the fallback.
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

        override fun onAdRewardVerify(providerType: String) {
            mIsReward = true
            // Decremented once per verified reward with no lower bound here, so repeated rewards
            // can take it below zero.
            mRewardTimes--
        }

        override fun onAdStartRequest(providerType: String) {
            mVerticalRequest = true
            UmengEvent.ad_event(
                mContext as Context, "AD_POLY_REQUEST",
                providerType,
                "信息流_点播_竖屏_前貼"
            )

            // Maps the provider name to a numeric id stored in mVerticalAdId; any provider not
            // listed gets -1.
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
        val preparedIdMap: LinkedHashMap<String, Int> =
            AdConfigUtil.prepareAdConfig("native_pre-roll")
        AdHelperNativePro(mContext as Activity, "native_pre-roll", preparedIdMap, 1)
    }

    private val adHelperInter by lazy {
        val preparedIdMap: LinkedHashMap<String, Int> =
            AdConfigUtil.prepareAdConfig("interstitial")
        AdHelperNativePro(mContext as Activity, "interstitial", preparedIdMap, 1)
    }
    private val adHelperDetailMid by lazy {
        val preparedIdMap: LinkedHashMap<String, Int> =
            AdConfigUtil.prepareAdConfig("native_video_detail")
        AdHelperNativePro(mContext as Activity, "native_video_detail", preparedIdMap, 1)
    }

    private val adHelperNewInterstitial by lazy {
        val preparedIdMap: LinkedHashMap<String, Int> =
            AdConfigUtil.prepareAdConfig("home_interstitial")
        // The container is a new LinearLayout that is never attached to the layout.
        AdHelperHybridVerticalPreMovie(
            mContext as Activity,
            "home_interstitial",
            LinearLayout(mContext as Context),
            preparedIdMap
        )
    }

    private val interListener: InterListener = InterListener()
    private var repeated = false
    protected var locationPointer = 0
    protected var mAdIndex = 0
    protected var mShowSwitchPart = false
    protected var mHistorySourceId = 0
    protected var isPlayerPaused = false
    protected var reloadPartInfoTimes = 0
    protected var partSwtichTimes = 0
    protected var isPartChanging = false

    //存储推荐电影
    protected lateinit var mRelativeRecommendList: List<QuickVideoPlayBean>

    private var startAdTime: Long = 0
    private var useCachedAd = false

    private var isRcommendRepeated = false
}
