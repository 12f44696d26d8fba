package cn.ralsavo.android.activity.player

import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import cn.ralsavo.android.R
import cn.ralsavo.android.bean.QuickSourceWeight
import cn.ralsavo.android.bean.QuickVideoHistory
import cn.ralsavo.android.bean.QuickVideoPart
import cn.ralsavo.android.bean.event.QuickAdPreloadEvent
import cn.ralsavo.android.common.Constant
import cn.ralsavo.android.common.JU
import cn.ralsavo.android.common.LogicUtil
import cn.ralsavo.android.common.QuickGlobApplication
import cn.ralsavo.android.common.UmengEvent
import cn.ralsavo.android.common.VideoPlayStop
import cn.ralsavo.android.common.VideoUtils
import cn.ralsavo.android.cover.FalsityCover
import cn.ralsavo.android.cover.VideoWebCover
import cn.ralsavo.android.database.VideoRecentService
import cn.ralsavo.android.enum_.RalsavoAdEventType
import cn.ralsavo.android.manager.MMKVManager
import cn.ralsavo.android.pop.ChangeSourceTip
import cn.ralsavo.android.util.visible
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.ObjectUtils
import org.greenrobot.eventbus.EventBus

abstract class QuickVideoPlayerOther2Activity : QuickSelfPlayActivity() {
    companion object {
        val gFromPlayDetail = QuickGlobApplication.HOME
        val gFromPlayDetailPop = QuickGlobApplication.HOME
    }

    @JvmField
    protected var isPartChanging = false

    @JvmField
    protected var showSwitchPart = false

    override fun showWebPlayState(showBtnx: Boolean) {
        showLoadingCover(false)
        mReceiverGroup.groupValue.putBoolean("loading_cover_show", false)
        // Any one of these three switches gives the web-player cover; otherwise the falsity cover
        // is shown. Each branch adds its cover only once.
        if (LogicUtil.isGotoPlayAndPopWindow() || MMKVManager.getInstance()
                .getBoolean("is_show_player_reboot") || MMKVManager.getInstance()
                .getBoolean("simple_mode", false)
        ) {
            if (mReceiverGroup.getReceiver("web_player_cover") == null) {
                mReceiverGroup.addReceiver(
                    "web_player_cover",
                    VideoWebCover(mContext)
                )
            }
            // The falsity cover is removed so it does not remain alongside the web cover.
            if (mReceiverGroup.getReceiver("falsity_cover") != null) {
                mReceiverGroup.removeReceiver("falsity_cover")
            }
            mReceiverGroup.groupValue.putBoolean("web_play_cover_show", true)
            val gotoPlayAndPopWindow = LogicUtil.isGotoPlayAndPopWindow()
            // The play button needs both non-empty source weights and the go-to-play-and-pop mode.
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
            // The auto flag is only ever set to true here; it is not cleared when autoOpenHtml is
            // false.
            if (autoOpenHtml) {
                mReceiverGroup.groupValue.putBoolean("web_play_auto", autoOpenHtml)
            }
        } else {
            // The flag is cleared before the finishing check, so a pending part change is used at
            // most once, even when the activity is closing.
            if (isPartChanging) {
                isPartChanging = false
                if (isFinishing || isDestroyed) {
                    return
                }
                val obj = GsonUtils.fromJson(
                    mCurrentSourceWeight.bigVipEntrance,
                    Any::class.java
                )
                // An empty or unparsable entrance gives no dialog. When shown, the dialog's
                // callback plays the current part as HTML.
                if (!ObjectUtils.isEmpty(obj)) {
                    LogicUtil.showMallRecommendDlg(this@QuickVideoPlayerOther2Activity, obj, "影视详情页上映平台") {
                        playHtml(mCurrentVideoPart)
                    }
                }
            }
            if (mReceiverGroup.getReceiver("falsity_cover") == null) {
                mReceiverGroup.addReceiver(
                    "falsity_cover",
                    FalsityCover(mContext)
                )
            }
            mReceiverGroup.groupValue.putBoolean("falsity_cover_show", true)
            // Counted only while the switch button is hidden and the stored switch_times is still
            // below the configured part_switch_times.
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

        // Set only when Wi-Fi is off and mobile data is not ignored; it is not reset to false
        // here.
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
        val history = QuickVideoHistory()
        // Positions are read before the early returns. Only a completed write resets them to 0, so
        // a skipped call leaves them for the next one.
        val playPosition = mReceiverGroup.groupValue.getInt("current_play_position")
        val totalPlayPosition =
            mReceiverGroup.groupValue.getInt("total_play_position")

        // Parts with flag 4 are never written to the recent list.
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
        // Bit 1 marks a trailer. When the source also has a main feature, the whole value is
        // zeroed, not just that bit: a trailer of 3 is stored as 0.
        if (history.trailer and 1 > 0) {
            if (!LogicUtil.hasOnlyTrailer(this.mVideoPlayBean.sourcePeriodInfoV2)) {
                // 已有预告&正片，正片播放后不需要存预告标记
                history.trailer = 0
            }
        }

        history.image_url = this.mVideoPlayBean.imageList
        // A positive score gives "评分：" plus the score; zero or below falls back to the video
        // types.
        totalTime = if (this.mVideoPlayBean.score > 0) "评分：" + this.mVideoPlayBean.score else this.mVideoPlayBean.videoTypes

        val isShowPackageTag = LogicUtil.isPPMiniProgramV2(this.mVideoPlayBean)
                && LogicUtil.isShowPPEquityV2(this.mVideoPlayBean)
        // The tag word is added only when both checks pass; otherwise the title is empty.
        history.title = if (isShowPackageTag) "·" + LogicUtil.getRightIdentificationWord(
            90
        ) else ""

        history.total_play_time = totalTime

        VideoRecentService.getInstance(mContext).recentVideoAdd(history)
        // Zeroed after saving, so a later call cannot record the same position again.
        mReceiverGroup.groupValue.putInt("current_play_position", 0)
        mReceiverGroup.groupValue.putInt("total_play_position", 0)
    }

    protected fun firstPlayLogic() {
        // 仅首次提示切换片源
        val bool = mmkvManager.getBoolean(Constant.SWITCH_SOURCE_PROMPT)
        if (!bool) {
            // The flag is saved before the view lookup, so the tip is tried only once even if no
            // item view exists yet.
            mmkvManager.putBoolean(Constant.SWITCH_SOURCE_PROMPT, true)
            // Throws if the layout lacks this RecyclerView.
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
        // Both ad containers are hidden before any play decision, on every path.
        findViewById<FrameLayout>(R.id.fl_ad_vertical_container).visibility = View.GONE
        findViewById<FrameLayout>(R.id.mTiePianAdContainer).visibility = View.GONE
        dirtyDataDiscovered(false)
        showLoadingCover(false)
        // 页面暂停时只展示网页播放状态，广告回调除外
        if (isActivityPaused && !fromAD) {
            showWebPlayState(true)
            return
        }
        if (VideoPlayStop.playStop(QuickPlayStopType.LONG_VIDEO.type)) {
            showWebPlayState(false)
        } else if (!mOfflineMode && !mPriorityMode) {
            showPlayVideo()
        }
    }

    /**
     * Empty by default; subclasses override it.
     */
    protected open fun processSourceSequence() {

    }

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
        // The vertical helper uses its own onResume/onPause/onDestroy instead of the all-ad calls,
        // in every lifecycle method.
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

    protected abstract fun switchSource(play: Boolean, sourceIndex: Int, weight: QuickSourceWeight)

    abstract fun playHtml(vdieoPart: QuickVideoPart)
}
