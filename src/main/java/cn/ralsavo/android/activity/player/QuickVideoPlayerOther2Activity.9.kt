package cn.ralsavo.android.activity.player

import android.view.View
import android.widget.FrameLayout
import cn.ralsavo.android.R
import cn.ralsavo.android.adapter.QuickEpisodeListProviderMultiAdapter
import cn.ralsavo.android.bean.QuickVideoPart
import cn.ralsavo.android.common.CollectionUtils
import cn.ralsavo.android.common.Constant
import cn.ralsavo.android.common.JU
import cn.ralsavo.android.common.Kits
import cn.ralsavo.android.common.Logger
import cn.ralsavo.android.common.LogicUtil
import cn.ralsavo.android.common.UmengEvent
import cn.ralsavo.android.cover.RalsavoVideoLoadingCover
import cn.ralsavo.android.manager.MMKVManager
import cn.ralsavo.android.manager.SpManager
import cn.ralsavo.android.parser.VideoParser
import cn.ralsavo.android.util.gone
import cn.ralsavo.android.util.visible
import com.kk.taurus.playerbase.receiver.IReceiver
import com.kk.taurus.playerbase.widget.BaseVideoView
import com.welbevia.ads.core.helper.AdHelperNativePro
import com.welbevia.ads.core.listener.NativeListener
import com.welbevia.ads.core.listener.NativeViewListener
import com.welbevia.extend.ad.native_.inter.NativeTemplateInter
import com.welbevia.extend.ad.native_.mid.NativeTemplateMid
import java.util.Timer
import java.util.TimerTask
import org.json.JSONObject

abstract class QuickVideoPlayerOther2Activity : QuickSelfPlayActivity() {

    companion object {
        fun getGFromPlayDetail(): String = gFromPlayDetail
        fun getGFromPlayDetailPop(): String = gFromPlayDetailPop

    }

    protected var mVideoQuickEpisodeAdapter: QuickEpisodeListProviderMultiAdapter? = null

    protected var partSwtichTimes: Int = 0 //切集次数
    protected var showSwitchPart: Boolean = false //是否展示切换集


    var timer: Timer? = null

    protected var mAdId = ""

    protected fun showInterstitialAds() {
        // Per-request tracking fields are reset before each request so values from the previous
        // interstitial never carry into this one's reporting.
        mInterstitialAdId = -1
        mInterstitialAdClick = 0
        mInterstitialAdSense = 3
        mInterstitialAdShow = 0
        mCurrentSourceWeight?.let {

            // Maps the current source id to the interstitial source id, and any id not listed
            // gives -1. If mCurrentSourceWeight is null, mInterstitialSourceId keeps whatever
            // value it had from an earlier call.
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
                    // Provider names not listed here leave mInterstitialAdId at the -1 set at the
                    // start of showInterstitialAds.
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

                    // The load callback can arrive after the activity has begun finishing, so the
                    // ad is only attached to a live window.
                    if (mContext != null && !mContext.isFinishing && !mContext.isDestroyed) {
                        mInterstitialAdShow = 1//展示一次
                        findViewById<FrameLayout>(R.id.mRlVideoAdFull).visibility = View.VISIBLE
                        // Only the first ad in the loaded list is shown.
                        AdHelperNativePro.show(
                            mContext,
                            adList[0],
                            findViewById<FrameLayout>(R.id.mRlVideoAdFull),
                            NativeTemplateInter {
                                // Closing the template hides the full-screen container again.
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

                // Runs only once every provider has failed, so report() is called once per request
                // rather than once per provider.
                override fun onAdFailedAll(failedMsg: String?) {
                    report()
                }
            })

        } else {
            // Reasons are tested in the same order as the guard above, so the first failing
            // condition is the one recorded. A null mContext falls through to the last branch.
            val str =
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
            hashMap["interstitial"] = str
            UmengEvent.commonStatistics("NONE_AD_REQUEST", hashMap)
        }
    }

    /**
     * Fallback for the pre-roll ad: if stopCountDown is not called within 10 seconds, playback
     * proceeds as if the ad had finished. The TimerTask runs on the Timer's own background thread,
     * not the main thread.
     */
    fun startCountDown(showError: Boolean) {

        Logger.dd("TogetherAd", "开始计时");
        timer = Timer()
        timer?.schedule(object : TimerTask() {
            override fun run() {
                // 10秒内广告无回调则直接进入播放流程
                onTiePianAdFinish(showError, false)
                // Cleared after firing so a later stopCountDown does nothing.
                timer = null
                Logger.dd("TogetherAd", "结束广告请求展示，开始播放流程");

            }
        }, 10000)
    }

    fun stopCountDown() {

        // Cancelling before the 10 seconds elapse keeps onTiePianAdFinish from running.
        if (timer != null) {
            timer?.cancel()
            timer = null
            Logger.dd("TogetherAd", "结束计时");

        }
    }

    /**
     * Created on first use, so the helper exists only once a mid ad is requested.
     */
    private val adHelperDetailMid: AdHelperNativePro by lazy {
        AdHelperNativePro("native_video_detail")
    }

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
            val str =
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
            hashMap["native_video_detail"] = str
            UmengEvent.commonStatistics("NONE_AD_REQUEST", hashMap)
            // The container is hidden whenever no request is made, matching the behaviour when
            // every provider fails.
            gone(mNativeAdContainer)
        }
    }

    /**
     * 切换下一集
     */
    override fun switchOnlineVideo() {

        // 切换到下一集
        var nextFlag = false
        // Finds the current part by id and advances to the one after it. If the current part is
        // the last one, has no match, or is null, nothing is loaded and the completion cover is
        // shown instead.
        for (i in mVideoPartList.indices) {
            if (mCurrentVideoPart != null && mVideoPartList[i].id == mCurrentVideoPart.id) {
                if (i + 1 < mVideoPartList.size) {
                    UmengEvent.player_part_choose_btn(
                        mContext,
                        mVideoCategoryId,
                        mLandscape,
                        true
                    )
                    // Parser state, switch counters and covers are reset before stopVideo.
                    // stopVideo runs while mCurrentVideoPart still points at the outgoing part.
                    VideoParser.reset()
                    partSwtichTimes += 1
                    // The switch count is persisted, so it survives beyond this activity.
                    MMKVManager.getInstance().putInt("switch_times", partSwtichTimes)
                    mReceiverGroup.getGroupValue().putBoolean("falsity_cover_show", false) //隐藏备用播放
                    showSwitchPart = false //是否展示切换集
                    stopVideo()
                    autoOpenHtml = true
                    mCurrentDuration = 0 //每次切集播放时长
                    // The adapter is updated before loading so the episode list highlights the new
                    // part right away.
                    mCurrentVideoPart = mVideoPartList.get(i + 1)
                    mVideoQuickEpisodeAdapter!!.setVideoPart(mCurrentVideoPart)
                    mVideoQuickEpisodeAdapter!!.notifyDataSetChanged()
                    mCurrentEpisodeNum = mCurrentVideoPart.seq.toInt()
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
        // Unlike switchVideo(position), this neither resets VideoParser nor counts a switch.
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
        VideoParser.reset()
        report()
        partSwtichTimes += 1
        MMKVManager.getInstance().putInt("switch_times", partSwtichTimes)
        mReceiverGroup.getGroupValue().putBoolean("falsity_cover_show", false) //隐藏备用播放
        showSwitchPart = false //是否展示切换集
        UmengEvent.player_part_choose_btn(mContext, mVideoCategoryId, mLandscape, true)
        stopVideo()
        // An empty list or a position at or beyond its size leaves playback stopped with nothing
        // loaded.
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
        mVideoLinkUrl = videoPart.webUrl
        // For source 67, sdkUrl holds JSON, and only its contId is kept. It is written back into
        // both the current part and the argument. If parsing fails, mVideoSdkUrl keeps its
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
        // The link id comes from mCurrentVideoPart, not from the videoPart argument.
        mVideoLinkId = mCurrentVideoPart.id
        loadVideoAd(false)
    }

    protected fun showPlayVideo() {
        if (mCurrentSourceWeight != null) {
            val key =
                Kits.ManifestMetaData.getString(this@QuickVideoPlayerOther2Activity, "UMENG_CHANNEL")
            val packageVersionName = Kits.Package.getVersionName(this@QuickVideoPlayerOther2Activity)
            // Versions are compared as text, so "1.10.0" sorts before "1.9.0".
            val expectVersion = JU.s(LogicUtil.getConfigByKey(Constant.CFG_PLAY_ANALYSIS), "version") //从哪个版本开始客户端解析
            // The manifest channel name is the key, and a value of 1 enables client-side parsing
            // for that channel.
            val channelOn = JU.i(LogicUtil.getConfigByKey(Constant.CFG_PLAY_ANALYSIS), key)
            if (packageVersionName != null && expectVersion != null &&
                packageVersionName.compareTo(expectVersion) >= 0 && channelOn == 1
            ) { //前提：当前版本大于等于expectVersion并且channelOn==1 才有解析参与
                playVideo()
            } else {
                // Without client-side parsing, sources marked webplay == 1 go straight to web
                // playback.
                if (mCurrentSourceWeight.webplay == 1) {
                    showWebPlayState(true)
                } else {
                    playVideo()
                }
            }
        } else {
            // Without a source there is nothing to play, so the error cover is shown.
            mReceiverGroup.groupValue.putBoolean("error_cover_show", true)
        }


    }


    private fun playVideo() {
        // Covers left over from third-party players and from the completion state are removed. The
        // loading cover is added only if it is absent, so it is never registered twice.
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
        // Only source id 7 uses the built-in player. Every other source is played through the web
        // view.
        if (mCurrentSourceWeight.id == 7) {
            selfPlayerPlay()
        } else {
            showWebPlayState(true)
        }
    }

    protected fun stopVideo() {
        // History is recorded before the player is stopped.
        addHistoryVideo()
        findViewById<BaseVideoView>(R.id.video_player_view)!!.pause()
        findViewById<BaseVideoView>(R.id.video_player_view)!!.stop()
        mParsePause = false
        // Covers watching this flag stop any third-party player they host.
        mReceiverGroup.getGroupValue().putBoolean("third_player_stop", true)
    }

    protected fun releaseVideo() {
        // The view may be absent, so stopPlayback is only called when it is found.
        if (findViewById<BaseVideoView>(R.id.video_player_view) != null) {
            findViewById<BaseVideoView>(R.id.video_player_view)!!.stopPlayback()
            mReceiverGroup.getGroupValue().putBoolean("third_player_release", true)

        }
    }

}
