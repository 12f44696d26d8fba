package cn.ralsavo.android.activity.player

import android.app.Activity
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import cn.ralsavo.android.R
import cn.ralsavo.android.adapter.QuickEpisodeListProviderMultiAdapter
import cn.ralsavo.android.bean.QuickVideoHistory
import cn.ralsavo.android.bean.QuickVideoPart
import cn.ralsavo.android.common.CollectionUtils
import cn.ralsavo.android.common.Constant
import cn.ralsavo.android.common.JU
import cn.ralsavo.android.common.Kits
import cn.ralsavo.android.common.LogicUtil
import cn.ralsavo.android.common.QuickGlobApplication
import cn.ralsavo.android.common.UmengEvent
import cn.ralsavo.android.common.VideoPlayStop
import cn.ralsavo.android.common.VideoUtils
import cn.ralsavo.android.cover.RalsavoVideoLoadingCover
import cn.ralsavo.android.cover.VideoWebCover
import cn.ralsavo.android.database.VideoRecentService
import cn.ralsavo.android.manager.MMKVManager
import cn.ralsavo.android.manager.SpManager
import cn.ralsavo.android.parser.VideoParser
import cn.ralsavo.android.pop.ChangeSourceTip
import cn.ralsavo.android.util.gone
import cn.ralsavo.android.util.visible
import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.ObjectUtils
import com.kk.taurus.playerbase.widget.BaseVideoView
import com.welbevia.ads.core.helper.AdHelperNativePro
import com.welbevia.ads.core.listener.NativeListener
import com.welbevia.ads.core.listener.NativeViewListener
import com.welbevia.ads.core.model.AdModel
import com.welbevia.extend.ad.native_.mid.NativeTemplateMid
import org.json.JSONObject
import kotlin.math.roundToInt

abstract class QuickVideoPlayerOtherActivity : QuickSelfPlayActivity() {

    protected var mRewardTimes: Int = 0
    protected var mShowSwitchPart: Boolean = false
    protected var mVideoQuickEpisodeAdapter: QuickEpisodeListProviderMultiAdapter? = null
    protected var partSwtichTimes: Int = 0
    protected var mAdId = ""

    protected fun loadVideoMidAd() {
        // When any of these blocks the SDK ad, the reason is reported and the container is hidden
        // without requesting.
        if (!SpManager.getPlayAdStop().isShowVideoMid || SpManager.isChildrenModeOpen() ||
            !SpManager.isAdInitialized() || SpManager.isChargedUser()
        ) {
            // SDK广告不显示时：
            val type = when {
                // The first matching reason wins, so a charged user in children mode is reported
                // as "青少年模式".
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

        // Taken before the request so AD_SHOW_TIME covers the whole load, not just rendering.
        val startReqTime = System.currentTimeMillis()
        getAdHelperDetailMid().getList(object :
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
                // Success events above are logged even when the screen is already gone. Nothing is
                // attached to a finishing or destroyed activity.
                if (mContext == null || mContext.isFinishing || mContext.isDestroyed) return
                visible(mNativeAdContainer)
                val extendNative = NativeTemplateMid { gone(mNativeAdContainer) }
                // Only the first ad of the returned list is shown.
                AdHelperNativePro.show(mContext as Activity,  adList[0], mNativeAdContainer, extendNative, object : NativeViewListener {
                    override fun onAdClick(adModel: AdModel) {
                    }

                    override fun onAdPrivacyClick(adModel: AdModel) {
                    }

                    override fun onAdClose(adModel: AdModel, reason: String?) {
                        gone(mNativeAdContainer)
                    }

                    override fun onAdShow(adModel: AdModel) {
                        // 统计从请求到展示的耗时（秒）
                        if (startReqTime > 0) {
                            // Milliseconds to seconds with two decimals, e.g. 2345 ms gives 234.5,
                            // which rounds to 235 and then becomes 2.35.
                            val consumeTime =
                                ((System.currentTimeMillis() - startReqTime) / 1000F * 100).roundToInt() / 100F
                            UmengEvent.commonStatistics(
                                "AD_SHOW_TIME",
                                "high",
                                "native_video_detail=$consumeTime"
                            )
                        }
                    }

                    override fun onAdShowFailed(adModel: AdModel, code: Int, message: String) {
                    }

                    override fun onAdExposure(adModel: AdModel) {
                    }
                })
            }

            override fun onAdStartRequest(providerType: String) {
                UmengEvent.ad_event(mContext, "AD_POLY_REQUEST", providerType, "信息流_视频_详情")
            }

        })


    }


    override fun switchOnlineVideo() {
        // Only the part right after the current one in list order is taken. If the current part is
        // last, missing from the list or null, the complete cover is shown and "is_has_next" is
        // cleared.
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
                    // The switch-part prompt is allowed only while no reward has been earned.
                    mShowSwitchPart = mRewardTimes == 0
                    // stopVideo() runs before mCurrentVideoPart and mCurrentEpisodeNum change, so
                    // the history entry it writes records the part being left, not the next one.
                    stopVideo()
                    autoOpenHtml = true
                    mCurrentDuration = 0
                    val items = mVideoPartList[index]
                    mCurrentVideoPart = items
                    mVideoQuickEpisodeAdapter!!.videoPart = items
                    mVideoQuickEpisodeAdapter!!.notifyDataSetChanged()
                    mCurrentEpisodeNum = items.seq.toInt()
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
     * Unlike the position overload, this neither resets VideoParser nor counts the switch.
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
     * The switch is counted and playback is stopped before the bounds checks. An empty list or a
     * position past the end leaves nothing loaded.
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


    protected fun parseVideo(videoPart: QuickVideoPart) {
        mVideoLinkUrl = videoPart.webUrl
        // For source 67, sdkUrl holds JSON. Its contId replaces sdkUrl on both part objects.
        // optString gives "" when contId is absent. On a parse failure mVideoSdkUrl keeps its
        // previous value.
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





    protected fun showPlayVideo() {
        // A null source weight leaves only the error cover.
        if (mCurrentSourceWeight != null) {
            val channelId = Kits.ManifestMetaData.getString(this, "UMENG_CHANNEL")
            val versionName = Kits.Package.getVersionName(this)
            val version = JU.s(LogicUtil.getConfigByKey(Constant.CFG_PLAY_ANALYSIS), "version")
            val status = JU.i(LogicUtil.getConfigByKey(Constant.CFG_PLAY_ANALYSIS), channelId)
            // compareTo here compares the version strings character by character, not numerically.
            // The global analysis flag overrides both the version check and the channel status.
            if (MMKVManager.getInstance().getBoolean(Constant.CFG_TRA_PLAY_ANALYSIS) || (versionName != null && version != null &&
                            versionName.compareTo(version) >= 0 && status == 1)) {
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

    private fun playVideo() {
        //删除所有第三方的CoverView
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
        if (mReceiverGroup.getReceiver("loading_cover") == null) {
            mReceiverGroup.addReceiver("loading_cover",
                    RalsavoVideoLoadingCover(mContext))
        }
        if (mReceiverGroup.getReceiver("complete_cover") != null) {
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

    protected fun stopVideo() {
        // History is saved first, while the current part and the stored play position still
        // describe what was playing.
        addHistoryVideo()
        findViewById<BaseVideoView>(R.id.video_player_view)!!.pause()
        findViewById<BaseVideoView>(R.id.video_player_view)!!.stop()
        mParsePause = false
        mReceiverGroup.groupValue.putBoolean("third_player_stop", true)
    }

    protected fun releaseVideo() {
        if (findViewById<BaseVideoView>(R.id.video_player_view) != null) {
            findViewById<BaseVideoView>(R.id.video_player_view)!!.stopPlayback()
            mReceiverGroup.groupValue.putBoolean("third_player_release", true)
        }
    }


    override fun showWebPlayState(showBtnx: Boolean) {
        showLoadingCover(false)
        mReceiverGroup.groupValue.putBoolean("loading_cover_show", false)
        if (mReceiverGroup.getReceiver("web_player_cover") == null) {
            mReceiverGroup.addReceiver("web_player_cover",
                    VideoWebCover(mContext))
        }
        if (mReceiverGroup.getReceiver("falsity_cover") != null) {
            mReceiverGroup.removeReceiver("falsity_cover")
        }
        mReceiverGroup.groupValue.putBoolean("web_play_cover_show", true)

        val showPlayButton = !ObjectUtils.isEmpty(mVideoPlayBean.sourceWeights)
        // The play button appears only when the bean has source weights.
        mReceiverGroup.groupValue.putBoolean("web_play_button_show", showPlayButton)
        if (showPlayButton) {
            UmengEvent.commonStatistics("shop_detail_play_show", "show", "show")
            UmengEvent.commonStatistics("play_button_show", "show")
        }

        mReceiverGroup.groupValue.putString("key_web_thumb", if (mVideoPlayBean == null) "" else mVideoPlayBean?.image)
        // Only ever set to true here. Nothing in this method clears it.
        if (autoOpenHtml)
            mReceiverGroup.groupValue.putBoolean("web_play_auto", autoOpenHtml)

        // Warns about mobile data only when Wi-Fi is disabled and the user has not chosen to
        // ignore mobile use.
        if (!NetworkUtils.getWifiEnabled() && !QuickGlobApplication.ignoreMobile) {
            mReceiverGroup.groupValue
                    .putBoolean("4g_network_show", true)
        }
        //全屏
        if (mLandscape) {
            visible(findViewById<AppCompatImageView>(R.id.iv_ad_finish))
        }
    }


    protected fun addHistoryVideo() {
        val video = QuickVideoHistory()
        val position = mReceiverGroup.groupValue.getInt("current_play_position")
        mReceiverGroup.groupValue.getInt("total_play_position")

        // Parts with flag 4 are never written to history.
        if (mCurrentVideoPart != null && mCurrentVideoPart.flag == 4) return

        if (mVideoPlayBean != null && mCurrentSourceWeight != null) {
            video.id = mVideoPlayBean.id
            video.name = mVideoPlayBean.name
            video.lastest_play_number = mCurrentEpisodeNum.toString()
            video.videoCateId = mVideoPlayBean.categoryId
            if (VideoUtils.judgeVideoType(mVideoCategoryId) == Constant.TYPE_VARIETY_RECORD) {
                // Only variety records store a section. It falls back to the bean's updateNum when
                // there is no current part.
                video.lastest_play_section = if (mCurrentVideoPart != null) mCurrentVideoPart.section else mVideoPlayBean.updateNum
            }
            video.lastest_play_position = position.toString()
            video.video_source_id = mCurrentSourceWeight.id
            video.trailer = mVideoPlayBean.trailer
            // Trailer bit 1 is kept only when the periods contain nothing but trailers.
            if ((video.trailer and 1) > 0 && !LogicUtil.hasOnlyTrailer(mVideoPlayBean.sourcePeriodInfoV2)) {
                video.trailer = 0
            }
            video.image_url = mVideoPlayBean.imageList
            video.title = if (LogicUtil.isPPMiniProgramV2(mVideoPlayBean) && LogicUtil.isShowPPEquityV2(mVideoPlayBean))
                "·${LogicUtil.getRightIdentificationWord(90)}"
            else
                ""
            // This field holds the score text when a score exists, and the video types otherwise.
            video.total_play_time = if (mVideoPlayBean.score > 0) "评分：${mVideoPlayBean.score}" else mVideoPlayBean.videoTypes
            VideoRecentService.getInstance(mContext).recentVideoAdd(video)
            // Positions are zeroed after saving so the next part's history entry does not inherit
            // this part's position.
            mReceiverGroup.groupValue.putInt("current_play_position", 0)
            mReceiverGroup.groupValue.putInt("total_play_position", 0)
        }
    }

    protected fun firstPlayLogic() {
        // The flag is set before the anchor and isFinishing checks, so the tip is attempted at
        // most once even if it never appears.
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

    override fun enterPlayMode(fromAD: Boolean) {
        //关闭聚合广告
        gone(findViewById<FrameLayout>(R.id.fl_ad_vertical_container))
        gone(findViewById<FrameLayout>(R.id.mTiePianAdContainer))

        dirtyDataDiscovered(false)

        showLoadingCover(false)
        // While paused, entry not triggered by an ad shows the web state instead of starting
        // playback.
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
}
