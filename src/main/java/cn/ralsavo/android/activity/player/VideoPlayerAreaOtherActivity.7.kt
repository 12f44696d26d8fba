package cn.ralsavo.android.activity.player

import android.app.Activity
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import cn.ralsavo.android.R
import cn.ralsavo.android.bean.QuickVideoMultiBean
import cn.ralsavo.android.bean.QuickVideoPart
import cn.ralsavo.android.bean.QuickVideoPlayBean
import cn.ralsavo.android.bean.event.QuickAdPreloadEvent
import cn.ralsavo.android.common.CollectionUtils
import cn.ralsavo.android.common.Logger
import cn.ralsavo.android.common.LogicUtil
import cn.ralsavo.android.common.ProtocolAddress
import cn.ralsavo.android.common.UmengEvent
import cn.ralsavo.android.enum_.RalsavoAdEventType
import cn.ralsavo.android.http.Api
import cn.ralsavo.android.listener.ICallBack
import cn.ralsavo.android.manager.SpManager
import cn.ralsavo.android.util.gone
import cn.ralsavo.android.util.visible
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.ObjectUtils
import com.kk.taurus.playerbase.widget.BaseVideoView
import com.welbevia.ads.core.helper.AdHelperNativePro
import com.welbevia.ads.core.listener.NativeListener
import com.welbevia.ads.core.listener.NativeViewListener
import com.welbevia.extend.ad.native_.premovie.NativeTemplatePreMovie
import com.welbevia.extend.ad.premovie.vertical.AdHelperHybridVerticalPreMovie
import com.welbevia.extend.ad.premovie.vertical.VerticalPremoveAdListener
import com.welbevia.extend.ad.premovie.vertical.VerticalType
import com.welbevia.extend.ad.statistics.AdActionType
import com.welbevia.extend.ad.statistics.AdUmengEvent
import org.greenrobot.eventbus.EventBus

abstract class VideoPlayerAreaOtherActivity : QuickSelfPlayActivity() {

    protected var mAdId = ""
    protected var mCurrentAdLocation = 0  // 当前显示的广告
    protected var mAdIndex = 0  //广告索引
    protected var locationPointer = 0  //当前便宜位置
    protected var mRelativeRecommendList: List<QuickVideoPlayBean>? = null
    protected var reloadPartInfoTimes = 0

    //广告
    private val adHelperPreMoiveMiddle by lazy {
        AdHelperNativePro(
            mContext as Activity,
            "native_pre_roll_middle",  //广告位
            "OTHERS",  //播放广告
            LogicUtil.getAdIdMap("native_pre_roll_middle")  //广告id本地配置
        )
    }
    private var startAdTime = 0L

    private var useCachedAd = false  //是否使用缓存广告
    private val adHelperPreMovieVertical by lazy {
        AdHelperHybridVerticalPreMovie(
            mContext as Activity, "ad") {
            SpManager.getOfferAdsConfig()
        }
    }


    val verticalAdListener: VerticalPremoveAdListener = object : VerticalPremoveAdListener {
        override fun onAdFailed(providerType: String, adUnit: String) {
            UmengEvent.ad_event(mContext, "POLY_AD_FAIL", providerType, "信息流_点播_片前广告_失败")
            AdUmengEvent.adPositionAction("native_video_verticalscreen", AdActionType.Error, "")
        }

        override fun onAdFailedAll(providerType: String, adUnit: String) {
            // true makes the close path try a local ad in place of the failed ones.
            onLoadAdVerticalClose(true)
        }

        /**
         * 加载成功
         * @param providerType 广告
         */
        override fun onAdLoaded(view: View, providerType: String, type: VerticalType) {
            // Callbacks can arrive after the activity is closing, so no views are touched then.
            if (mContext.isFinishing || mContext.isDestroyed) return
            val container = findViewById<FrameLayout>(R.id.fl_ad_vertical_container)
            // A view that already has a parent cannot be added again, because ViewGroup.addView
            // throws for it.
            if (container != null && view.parent == null) {
                container.addView(view)
            }
            container?.visible()
            // ZOMEROOM ads skip the request and show recording.
            if (type != VerticalType.ZOMEROOM) {
                useCacheStartAdRequest(providerType)
            }
            Log.d("TogetherAd", "使用广告视图：" + type.desc)
            // The close control depends on the ad type: MIDDLE uses iv_ad_finish, CSJ and ZOMEROOM
            // get none, and all other types get the close button.
            when (type) {
                VerticalType.MIDDLE -> {
                    findViewById<AppCompatImageView>(R.id.iv_ad_finish)?.visible()
                }

                VerticalType.CSJ, VerticalType.ZOMEROOM -> Unit

                else -> {
                    findViewById<View>(R.id.verticalPremoveCloseButton)?.visible()
                }
            }

            autoOpenHtml = false
        }

        override fun onFlAdVerticalContainerChanged() {
        }

        override fun onAdSkip(providerType: String) {
            report()
            runOnUiThread {
                findViewById<TextView>(R.id.tvCountDown)?.gone()
            }
        }

        override fun onAdShow(providerType: String, adUnit: String) {
            // Provider codes match the mapping used in useCacheStartAdRequest.
            val adId = when (providerType) {
                "gdt" -> 1
                "csj" -> 9
                "ks" -> 11
                else -> -1
            }
            mVerticalAdId = adId
            report()
            mVerticalAdShow = 1
        }

        override fun onAdClick(providerType: String, adUnit: String) {
            report()
            mVerticalAdClick = 1
        }

        override fun onAdFinished(providerType: String) {
            onLoadAdVerticalClose(false)
            AdUmengEvent.adPositionAction("native_video_verticalscreen", AdActionType.Close, "")
        }
    }

    /**
     * 将推荐视频和广告合并为列表数据，广告插在 mCurrentAdLocation 处，之后每隔 10 个位置再插一条
     */
    protected fun handleDataAndAd(adList: List<*>?): List<QuickVideoMultiBean> {
        val list = mutableListOf<QuickVideoMultiBean>()
        if (!CollectionUtils.isListEmpty(mRelativeRecommendList)) {
            val size = mRelativeRecommendList!!.size
            for (i in 0 until size) {
                // An ad goes in only when the pointer exactly equals mCurrentAdLocation. For
                // example, starting at 0, the ad takes slot 0, videos take slots 1 to 9, and the
                // next ad lands on slot 10, so nine videos sit between ads.
                if (locationPointer == mCurrentAdLocation && !adList.isNullOrEmpty()) {
                    // Wraps the index, so the ad list repeats in a cycle when there are more ad
                    // slots than ads.
                    if (mAdIndex > adList.size - 1) {
                        mAdIndex = 0
                    }
                    // 5588004: 广告条目
                    list.add(QuickVideoMultiBean(5588004, adList[mAdIndex]!!))
                    // The ad also advances locationPointer, so this +10 counts the ad's own slot.
                    mCurrentAdLocation += 10
                    mAdIndex++
                    locationPointer++
                }
                // 5588003: 推荐视频条目
                list.add(QuickVideoMultiBean(5588003, mRelativeRecommendList!![i]))
                locationPointer++
            }
        }
        return list
    }

    protected fun loadVideoPartInfo(videoPart: QuickVideoPart?) {
        if (videoPart == null) return
        // Each new part starts with a fresh retry count.
        reloadPartInfoTimes = 0
        // While paused, no link request is made, and the web play state is shown instead.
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
                        // The new part inherits the current source weight before it replaces
                        // mCurrentVideoPart.
                        newVideoPart.setSourceWeight(mCurrentSourceWeight)
                        mCurrentVideoPart = newVideoPart
                        addHistoryVideo()
                        parseVideo(newVideoPart)
                    } else {
                        isShowError = true
                        loadVideoAd()
                    }
                    // Runs for both success branches but not on request error.
                    videoDetailCount()
                }

                override fun onError(errMsg: String) {
                    showWebPlayState(true)
                }
            },
        )
    }

    private fun videoDetailCount() {
        // check recycle view
        val recyclerView = findViewById<RecyclerView>(R.id.recycler_view_video_recommend)
        // The recycler view's tag marks that the detail count was already sent, so it is reported
        // at most once per view instance.
        if (ObjectUtils.isEmpty(recyclerView?.tag) && mVideoPlayBean != null) {
            findViewById<RecyclerView>(R.id.recycler_view_video_recommend)?.tag = "used"
            val flag: Int = mCurrentVideoPart?.flag ?: -1
            UmengEvent.video_detail_count(mContext, mVideoPlayBean, mLocation, mCurrentSourceWeight, flag)
        }
    }

    protected fun resumeVideo(byHand: Boolean) {
        val flAdVerticalContainer = findViewById<FrameLayout>(R.id.fl_ad_vertical_container)
        val mTiePianAdContainer = findViewById<FrameLayout>(R.id.mTiePianAdContainer)
        // Playback resumes only when both ad containers are hidden and empty; otherwise an ad is
        // still on screen.
        if (flAdVerticalContainer.visibility == View.GONE && mTiePianAdContainer.visibility == View.GONE && flAdVerticalContainer.childCount == 0 && mTiePianAdContainer.childCount == 0) {
            mReceiverGroup.groupValue.putBoolean("error_cover_show", false)
            val playerVideoView = findViewById<BaseVideoView>(R.id.video_player_view)
            playerVideoView!!.resume()
            // Because && binds tighter than ||, byHand applies only to id 45; ids 67, 39 and 85
            // always set the third-player flags.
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
        // This local value shadows the field, so exposure time is measured from this call.
        val startAdTime = System.currentTimeMillis()
        // Report fields are reset before each request so values from an earlier ad are not carried
        // over.
        mTiePianAdClick = 0
        mTiePianSourceId = -1
        mTiePianAdId = -1
        mTiePianAdSense = 1
        mTiePianAdShow = 0
        // 不满足广告条件时上报原因并直接恢复播放
        if (!SpManager.getPlayAdStop().isShowVideoPlaying || SpManager.isChildrenModeOpen() || !SpManager.isAdInitialized() || SpManager.isChargedUser()) {
            // The first failing condition, checked in the same order as the guard above, becomes
            // the reported reason.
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
            // With no ad to show, playback continues at once.
            resumeVideo(true)
            return
        }

        // Maps the source weight id to a source id; a null weight or an unknown id gives -1.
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

            // When every provider fails, the same cleanup as closing the ad runs, and playback
            // resumes.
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
                // An unknown provider keeps the previous value, which is -1 after the reset above.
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
        startCountDown()
        mVerticalAdClick = 0
        mVerticalAdId = -1
        mVerticalAdSense = 4
        mVerticalAdShow = 0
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
        // First asks for a preloaded ad through EventBus. A true callback means the cached ad was
        // shown; null or false falls back to a fresh load with the same listener.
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
        // With no provider, nothing is recorded and the status bar is left unchanged.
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
        // The status bar is hidden while the vertical ad covers the screen; onLoadAdVerticalClose
        // restores it.
        findViewById<View>(R.id.viewStatusBar).visibility = View.GONE
        BarUtils.setStatusBarVisibility(mContext as Activity, false)
        mVerticalAdShow = 1
        showLoadingCover(false)
        UmengEvent.ad_event(mContext, "AD_POLY_SHOW", mProviderType, "信息流_点播_竖屏_前貼")

        // The ad arrives already loaded, so the request and loaded actions are reported together.
        AdUmengEvent.adPositionAction("native_video_verticalscreen", AdActionType.Request, "")
        AdUmengEvent.adPositionAction("native_video_verticalscreen", AdActionType.Loaded, "")
    }


    /**
     * 关闭竖屏广告
     */
    private fun onLoadAdVerticalClose(isOffer: Boolean) {
        report()
        // Clears the paused flag so the next part load is not diverted to the web play state.
        isActivityPaused = false
        instance.setStatus(this.javaClass.simpleName, true)

        // Undoes the status bar hiding done in useCacheStartAdRequest.
        findViewById<View>(R.id.viewStatusBar).visibility = View.VISIBLE
        BarUtils.setStatusBarVisibility(mContext as Activity, true)

        findViewById<FrameLayout>(R.id.fl_ad_vertical_container)?.removeAllViews()
        findViewById<FrameLayout>(R.id.fl_ad_vertical_container)?.gone()
        runOnUiThread {
            val playerView = findViewById<BaseVideoView>(R.id.video_player_view)
            playerView.resume()
            // Unlike resumeVideo, id 45 here sets the flags without needing a manual action.
            if (mCurrentSourceWeight != null && (mCurrentSourceWeight.getId() == 67 || mCurrentSourceWeight.getId() == 39 || mCurrentSourceWeight.getId() == 45 || mCurrentSourceWeight.getId() == 85)) {
                mReceiverGroup.groupValue.putBoolean("third_player_start", true)
                mReceiverGroup.groupValue.putBoolean("third_player_pause", false)
            }

            if (isOffer) {
                // Only when the pair, its helper and its item are all non-null does a local ad
                // play in priority mode. A null pair instead pauses the player and allows the page
                // to open automatically. A pair with a null member leaves the player resumed.
                val adHelperPair = LogicUtil.getLocalAd()
                if (adHelperPair != null) {
                    val adHelper = adHelperPair.first
                    if (adHelper != null) {
                        val adItem = adHelperPair.second
                        if (adItem != null) {
                            mLocalAdListener.setAdItem(adItem)
                            mLocalAdListener.resetFlagStatus()
                            mPriorityMode = true
                            loadVideoAd(true, adHelper)
                            return@runOnUiThread
                        }
                    }
                } else {
                    autoOpenHtml = true
                    playerView.pause()
                }
            } else {
                mPriorityMode = false
            }
        }
    }
}
