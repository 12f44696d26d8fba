package cn.ralsavo.android.activity.player

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import cn.ralsavo.android.R
import cn.ralsavo.android.adapter.QuickEpisodeListProviderMultiAdapter
import cn.ralsavo.android.bean.QuickSourceWeight
import cn.ralsavo.android.bean.QuickVideoHistory
import cn.ralsavo.android.bean.QuickVideoPart
import cn.ralsavo.android.bean.event.QuickAdPreloadEvent
import cn.ralsavo.android.common.CollectionUtils
import cn.ralsavo.android.common.Constant
import cn.ralsavo.android.common.JU
import cn.ralsavo.android.common.Kits
import cn.ralsavo.android.common.LogicUtil
import cn.ralsavo.android.common.UmengEvent
import cn.ralsavo.android.common.VideoPlayStop
import cn.ralsavo.android.common.VideoUtils
import cn.ralsavo.android.cover.RalsavoVideoLoadingCover
import cn.ralsavo.android.cover.VideoWebCover
import cn.ralsavo.android.database.VideoRecentService
import cn.ralsavo.android.enum_.RalsavoAdEventType
import cn.ralsavo.android.manager.MMKVManager
import cn.ralsavo.android.manager.SpManager
import cn.ralsavo.android.parser.VideoParser
import cn.ralsavo.android.pop.ChangeSourceTip
import cn.ralsavo.android.util.gone
import cn.ralsavo.android.util.visible
import com.kk.taurus.playerbase.widget.BaseVideoView
import com.welbevia.ads.core.helper.AdHelperNativePro
import com.welbevia.ads.core.listener.NativeListener
import com.welbevia.ads.core.listener.NativeViewListener
import com.welbevia.extend.ad.native_.mid.NativeTemplateMid
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

abstract class VideoPlayerAreaOtherActivity : QuickSelfPlayActivity() {

    companion object {

        /**
         * Reading either value before it is assigned throws UninitializedPropertyAccessException.
         */
        lateinit var gFromPlayDetail: String
            private set

        lateinit var gFromPlayDetailPop: String
            private set

    }

    @JvmField
    protected var mVideoQuickEpisodeAdapter: QuickEpisodeListProviderMultiAdapter? = null

    /**
     * Persisted under "switch_times" on every manual or automatic part switch.
     */
    @JvmField
    protected var partSwtichTimes: Int = 0

    @JvmField
    protected var showSwitchPart: Boolean = false

    @JvmField
    protected var mAdId: String = ""

    /**
     * 加载视频中部广告
     */
    protected fun loadVideoMidAd() {
        // All four conditions must hold to request the ad.
        if (SpManager.getPlayAdStop().isShowVideoMid && !SpManager.isChildrenModeOpen() && SpManager.isAdInitialized() && !SpManager.isChargedUser()) {
            // Taken before the request, so the exposed event reports milliseconds from request to
            // exposure.
            val startAdTime = System.currentTimeMillis()
            getAdHelperDetailMid().getList(object : NativeListener {
                override fun onAdFailed(providerType: String, failedMsg: String?) {
                    UmengEvent.ad_event(
                        mContext,
                        "POLY_AD_FAIL",
                        providerType,
                        "信息流_视频_详情_$failedMsg"
                    )
                }

                // Single-provider failures are only logged. The container hides only when every
                // provider has failed.
                override fun onAdFailedAll(failedMsg: String?) {
                    getMNativeAdContainer().gone()
                }

                override fun onAdLoaded(providerType: String, adList: MutableList<out Any>) {
                    // mAdId is overwritten on every successful load.
                    mAdId = LogicUtil.getAdId(providerType, "native_video_detail").toString()
                    UmengEvent.ad_event(
                        mContext,
                        "AD_POLY_SHOW",
                        providerType,
                        "信息流_视频_详情"
                    )
                    // The load callback can arrive after the activity has finished or been
                    // destroyed, so nothing is shown then. Only the first ad in the list is used.
                    if (mContext != null && !mContext.isFinishing && !mContext.isDestroyed) {
                        getMNativeAdContainer().visible()
                        // The template's close callback hides the container as well.
                        val template = NativeTemplateMid { getMNativeAdContainer().gone() }
                        AdHelperNativePro.show(
                            (mContext as Activity),
                            adList[0],
                            (getMNativeAdContainer() as ViewGroup?),
                            template,
                            object : NativeViewListener {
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
                                    getMNativeAdContainer().gone()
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
            // The checks run in the same order as the request condition, so only the first failing
            // reason is reported.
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
            getMNativeAdContainer().gone()
        }
    }

    /**
     * 切换视频
     */
    protected fun switchVideo(videoPart: QuickVideoPart) {
        // report() runs before stopVideo(), and stopVideo() saves history before pausing. The
        // position stored is therefore the one at the moment of the switch.
        report()
        UmengEvent.player_part_choose_btn(mContext, mVideoCategoryId, mLandscape, true)
        stopVideo()
        autoOpenHtml = true
        // The new part starts from zero instead of inheriting the old duration.
        mCurrentDuration = 0
        loadVideoPartInfo(videoPart)
    }

    /**
     * 切换视频
     */
    protected fun switchVideo(position: Int) {
        VideoParser.reset()
        report()
        // 切换视频统计
        MMKVManager.getInstance().putInt("switch_times", ++partSwtichTimes)
        // 关闭互动
        mReceiverGroup.getGroupValue().putBoolean("falsity_cover_show", false)
        showSwitchPart = false

        UmengEvent.player_part_choose_btn(mContext, mVideoCategoryId, mLandscape, true)
        stopVideo()
        // An empty list or an out-of-range position still stops playback, but loads nothing.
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
        var nextFind = false
        if (mVideoPartList.isNotEmpty()) {
            for ((index, item) in mVideoPartList.withIndex()) {
                // The current part is matched by id, and only the entry right after it is played.
                // If the current part is last, not found or null, nothing loads and the complete
                // cover shows with is_has_next false.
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
                        // mCurrentVideoPart must be updated before loadVideoPartInfo, which
                        // receives it. The adapter must already be set, or the `!!` below throws.
                        mCurrentVideoPart = mVideoPartList[index + 1]
                        // 更新剧集列表
                        mVideoQuickEpisodeAdapter!!.setVideoPart(mVideoPartList[index + 1])
                        mVideoQuickEpisodeAdapter!!.notifyDataSetChanged()
                        mCurrentEpisodeNum = mVideoPartList[index + 1].seq.toInt()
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

    protected fun parseVideo(videoPart: QuickVideoPart) {
        mVideoLinkUrl = videoPart.webUrl
        // For source id 67, sdkUrl holds JSON, and only its contId is kept. It is written back
        // into both mCurrentVideoPart and videoPart, so later reads get the plain value. On a
        // parse error the exception is only printed and mVideoSdkUrl keeps its previous value.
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
        mVideoLinkId = mCurrentVideoPart.id
        isShowError = false

        // 加载视频广告
        loadVideoAd()
    }

    protected fun showPlayVideo() {
        if (mCurrentSourceWeight != null) {
            val umengChannel =
                Kits.ManifestMetaData.getString(this, "UMENG_CHANNEL")
            val currentVersion = Kits.Package.getVersionName(this)
            val version =
                JU.s(LogicUtil.getConfigByKey(Constant.CFG_PLAY_ANALYSIS), "version")
            val need: Int =
                JU.i(LogicUtil.getConfigByKey(Constant.CFG_PLAY_ANALYSIS), umengChannel)
            // The app version and the configured version are compared as strings, character by
            // character. Parsed playback is forced only when that comparison passes and this
            // channel's config value is exactly 1. Otherwise the source's webplay flag decides.
            if (currentVersion != null && version != null && currentVersion.compareTo(version) >= 0 && need == 1) {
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

    private fun playVideo() {
        // Covers left from earlier third-party players are removed so they cannot sit over this
        // playback. The complete cover is removed too, so an earlier end screen does not reappear.
        if (mReceiverGroup.getReceiver("souhu_player_cover") != null) {
            mReceiverGroup.removeReceiver("souhu_player_cover")
        }
        if (mReceiverGroup.getReceiver("pptv_player_cover") != null) {
            mReceiverGroup.removeReceiver("pptv_player_cover")
        }
        if (mReceiverGroup.getReceiver("migu_player_cover") != null) {
            mReceiverGroup.removeReceiver("migu_player_cover")
        }
        if (mReceiverGroup.getReceiver("funshion_player_cover") != null) {
            mReceiverGroup.removeReceiver("funshion_player_cover")
        }
        // The loading cover is created only once and then reused.
        if (mReceiverGroup.getReceiver("loading_cover") == null) {
            mReceiverGroup.addReceiver(
                "loading_cover",
                RalsavoVideoLoadingCover(mContext)
            )
        }
        if (mReceiverGroup.getReceiver("complete_cover") != null) {
            mReceiverGroup.removeReceiver("complete_cover")
        }

        // Only source id 7 uses the built-in player. Every other id goes to the web-play state.
        if (mCurrentSourceWeight.id == 7) {
            selfPlayerPlay()
        } else {
            showWebPlayState(true)
        }
    }

    protected fun stopVideo() {
        addHistoryVideo()
        // The player view must exist here, or `!!` throws. releaseVideo() below tolerates its
        // absence.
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

    override fun showWebPlayState(showBtnx: Boolean) {
        showLoadingCover(false)

        mReceiverGroup.getGroupValue().putBoolean("loading_cover_show", false)
        // The web cover is added once per receiver group and reused on later calls.
        if (mReceiverGroup.getReceiver("web_player_cover") == null) {
            mReceiverGroup.addReceiver(
                "web_player_cover",
                VideoWebCover(mContext as Activity)
            )
        }
        mReceiverGroup.getGroupValue().putBoolean("web_play_cover_show", true)
        mReceiverGroup.getGroupValue().putBoolean("web_play_button_show", false)
        mReceiverGroup.getGroupValue().putString("key_web_thumb", if (mVideoPlayBean == null) "" else mVideoPlayBean.image)
        // The finish button is shown only in landscape.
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
        val mCurrentPosition = mReceiverGroup.getGroupValue().getInt("current_play_position")
        mReceiverGroup.getGroupValue().getInt("total_play_position")
        // Parts with flag 4 are never saved. The group positions are reset to 0 only after a
        // record is written, so skipped cases leave them as they were.
        if (mCurrentVideoPart != null && mCurrentVideoPart.flag == 4) {
            return
        }
        if (mVideoPlayBean != null && mCurrentSourceWeight != null) {
            history.id = mVideoPlayBean.id
            history.name = mVideoPlayBean.name
            history.lastest_play_number = mCurrentEpisodeNum.toString()
            history.videoCateId = mVideoPlayBean.categoryId
            // The section is recorded only for this video type. It falls back to updateNum when no
            // part is current.
            if (VideoUtils.judgeVideoType(mVideoCategoryId) == Constant.TYPE_VARIETY_RECORD) {
                history.lastest_play_section =
                    if (mCurrentVideoPart != null) mCurrentVideoPart.section else mVideoPlayBean.updateNum
            }
            history.lastest_play_position = mCurrentPosition.toString()
            history.video_source_id = mCurrentSourceWeight.id
            history.trailer = mVideoPlayBean.trailer
            // When bit 0 is set and the source is not trailer-only, the whole value is cleared.
            // For example, 3 becomes 0, not 2.
            if ((history.trailer and 1) > 0) {
                if (!LogicUtil.hasOnlyTrailer(mVideoPlayBean.sourcePeriodInfoV2)) {
                    history.trailer = 0
                }
            }
            history.image_url = mVideoPlayBean.imageList
            // The title holds a "·"-prefixed word only when both checks pass. Otherwise it is
            // empty.
            history.title =
                if (LogicUtil.isPPMiniProgramV2(mVideoPlayBean) && LogicUtil.isShowPPEquityV2(mVideoPlayBean)) "·" + LogicUtil.getRightIdentificationWord(
                    90
                ) else ""
            // This field stores score text when the score is positive, else the video types.
            history.total_play_time =
                if (mVideoPlayBean.score > 0) "评分：" + mVideoPlayBean.score else mVideoPlayBean.videoTypes
            VideoRecentService.getInstance(mContext).recentVideoAdd(history)
            mReceiverGroup.getGroupValue().putInt("current_play_position", 0)
            mReceiverGroup.getGroupValue().putInt("total_play_position", 0)
        }
    }

    abstract fun playHtml(vdieoPart: QuickVideoPart)
    protected abstract fun switchSource(play: Boolean, sourceIndex: Int, weight: QuickSourceWeight)

    protected open fun processSourceSequence() {

    }

    /**
     * 首次播放逻辑
     */
    protected fun firstPlayLogic() {
        // The flag is set before the anchor view is looked up. If the anchor is missing or the
        // activity is finishing, the tip is never shown again.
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
        // The ad containers are hidden before playback starts so they do not cover the player.
        val fl_ad_vertical_container: FrameLayout = findViewById(R.id.fl_ad_vertical_container)
        fl_ad_vertical_container.gone()
        val mTiePianContainer: FrameLayout = findViewById(R.id.mTiePianAdContainer)
        mTiePianContainer.gone()
        dirtyDataDiscovered(false)
        showLoadingCover(false)
        // The order matters. A paused activity not returning from an ad goes to the web state
        // first. A play-stop rule goes there without the button. Offline or priority mode starts
        // nothing.
        if (isActivityPaused && !fromAD) {
            showWebPlayState(true)
        } else if (VideoPlayStop.playStop(QuickPlayStopType.LONG_VIDEO.type)) {
            showWebPlayState(false)
        } else if (!mOfflineMode && !mPriorityMode) {
            showPlayVideo()
        }
    }

    override fun onResume() {
        super.onResume()
        // Every ad helper follows the activity lifecycle. The vertical helper uses its own
        // onResume/onPause/onDestroy calls.
        getAdHelperPreMoiveMiddle().resumeAllAd()
        getAdHelperPreMovie().resumeAllAd()
        getAdHelperPreMovieVertical().onResume()
        getAdHelperInter().resumeAllAd()
        getAdHelperDetailRecommend().resumeAllAd()
        getAdHelperDetailMid().resumeAllAd()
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

    override fun onPause() {
        super.onPause()
        getAdHelperPreMoiveMiddle().pauseAllAd()
        getAdHelperPreMovie().pauseAllAd()
        getAdHelperPreMovieVertical().onPause()
        getAdHelperInter().pauseAllAd()
        getAdHelperDetailRecommend().pauseAllAd()
        getAdHelperDetailMid().pauseAllAd()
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

    override fun onDestroy() {
        super.onDestroy()
        getAdHelperPreMoiveMiddle().destroyAllAd()
        getAdHelperPreMovie().destroyAllAd()
        getAdHelperPreMovieVertical().onDestroy()
        getAdHelperInter().destroyAllAd()
        getAdHelperDetailRecommend().destroyAllAd()
        getAdHelperDetailMid().destroyAllAd()
    }
}
