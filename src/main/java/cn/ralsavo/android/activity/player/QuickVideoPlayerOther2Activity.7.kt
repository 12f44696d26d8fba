package cn.ralsavo.android.activity.player

import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import cn.ralsavo.android.R
import cn.ralsavo.android.adapter.QuickVideoListClassifyAdapter
import cn.ralsavo.android.bean.QuickVideoMultiBean
import cn.ralsavo.android.bean.QuickVideoPart
import cn.ralsavo.android.bean.QuickVideoPlayBean
import cn.ralsavo.android.common.CollectionUtils
import cn.ralsavo.android.common.LogicUtil
import cn.ralsavo.android.common.ProtocolAddress
import cn.ralsavo.android.common.UmengEvent
import cn.ralsavo.android.http.Api
import cn.ralsavo.android.manager.SpManager
import cn.ralsavo.android.util.gone
import cn.ralsavo.android.util.visible
import com.blankj.utilcode.util.ObjectUtils
import com.kk.taurus.playerbase.widget.BaseVideoView
import com.welbevia.ads.core.helper.AdHelperNativePro
import com.welbevia.ads.core.listener.NativeListener
import com.welbevia.ads.core.listener.NativeViewListener
import com.welbevia.ads.gromore.provider.GroMoreProvider
import com.welbevia.ads.gromore.util.UIUtils
import com.welbevia.extend.ad.native_.premovie.NativeTemplatePreMovie

abstract class QuickVideoPlayerOther2Activity : QuickSelfPlayActivity() {

    companion object {

        /**
         * 点播页面进入
         */
        val gFromPlayDetail = "play_detail"

        /**
         * 弹窗进入
         */
        val gFromPlayDetailPop = "play_detail_pop"

    }

    protected var mRecommendListAdapter: QuickVideoListClassifyAdapter? = null
    protected var mRelativeRecommendList: List<QuickVideoPlayBean>? = null
    protected var mRecommendPage = 0

    protected var reloadPartInfoTimes = 0

    // <editor-fold defaultstate="collapsed" 广告 >

    protected var mAdId: String = "" // 广告Id

    protected var mCurrentAdLocation = 0 // 当前广告位置
    protected var locationPointer = 0 // 位置游标

    // 记住广告显示的索引
    protected var mAdIndex = 0

    // 点播 推荐列表广告

    protected fun requestAd() {
        val adStop = SpManager.playAdStop
        if (adStop.isAdVideoRecommend && !SpManager.isChildrenModeOpen && SpManager.isAdInitialized && !SpManager.isChargedUser) {
            val startAdTime = System.currentTimeMillis()
            // 设置广点通广告Logo的摆位
            val lp = FrameLayout.LayoutParams(
                UIUtils.dp2px(this, 36f),
                UIUtils.dp2px(this, 14f)
            )
            lp.bottomMargin = UIUtils.dp2px(this, 35f)
            lp.rightMargin = UIUtils.dp2px(this, 5f)
            lp.gravity = Gravity.BOTTOM or Gravity.RIGHT
            // Set before the request so that GDT ads loaded by it use this logo size (36x14 dp)
            // and corner placement (5 dp right, 35 dp bottom).
            GroMoreProvider.Native.setJustGdtAdLogo(lp)

            // mRecommendListAdapter must be set before requestAd runs, because every path below
            // dereferences it with !!.
            getAdHelperDetailRecommend().getList(object : NativeListener {
                override fun onAdLoaded(providerType: String, adList: List<Any>) {
                    UmengEvent.statisticAdShowTime(mContext, "native_video_detail_recommend", System.currentTimeMillis() - startAdTime)
                    UmengEvent.ad_event(mContext, "AD_POLY_SHOW", providerType, "信息流_推荐_列表")
                    // Page 1 replaces the list; any later page is appended to it.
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

                // When every provider fails, the page still shows its videos, just without ads.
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
            // The reason is the first failing condition, checked in the same order as the request
            // guard.
            val str = when {
                !adStop.isAdVideoRecommend -> "区域屏蔽"
                SpManager.isChildrenModeOpen -> "青少年模式"
                !SpManager.isAdInitialized -> "初始化失败"
                SpManager.isChargedUser -> "付费会员"
                else -> "其它原因"
            }
            val notRequestMap = mutableMapOf<String, String>()
            notRequestMap["native_video_detail_recommend"] = str
            UmengEvent.commonStatistics("NONE_AD_REQUEST", notRequestMap)

            // With ads switched off, the video rows are still filled in, the same as when ads
            // fail.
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
        // Positions are counted across pages: locationPointer counts every row added (ads and
        // videos), and mCurrentAdLocation keeps the next ad slot between calls. With both starting
        // at 0, ads land at rows 0, 10, 20…, leaving 9 videos between ads.
        val mDatas = arrayListOf<QuickVideoMultiBean>()
        if (!CollectionUtils.isListEmpty(mRelativeRecommendList)) {
            for (i in mRelativeRecommendList!!.indices) {
                // The slot is only matched while ads are given. A call with null ads still
                // advances locationPointer past the slot.
                if (locationPointer == mCurrentAdLocation && adList != null) {
                    // Once every ad has been used, this wraps back to the first ad, so ads repeat
                    // in order.
                    if (mAdIndex > adList.size - 1) {
                        mAdIndex = 0
                    }
                    // 广告条目
                    val adBean = QuickVideoMultiBean(5588004, adList[mAdIndex]!!)
                    mDatas.add(adBean)
                    mCurrentAdLocation += 10
                    mAdIndex++
                    locationPointer++
                }
                val qvpb: QuickVideoPlayBean = mRelativeRecommendList!![i]
                // 推荐视频条目
                val bean = QuickVideoMultiBean(5588003, qvpb)
                mDatas.add(bean)
                locationPointer++
            }
        }
        return mDatas
    }

    // 异步获取视频分集
    protected fun loadVideoPartInfo(videoPart: QuickVideoPart?) {
        videoPart ?: return // 分集信息null检查
        // The retry count starts again for each new part.
        reloadPartInfoTimes = 0

        // While paused, nothing is requested. The web play state is shown and the html is not
        // opened automatically.
        if (isActivityPaused) {
            // Activity不在显示
            showWebPlayState(true)
            autoOpenHtml = false
            return
        }
        showLoadingCover(true)
        mReceiverGroup.groupValue.putBoolean("loading_cover_show", true)


        mPriorityMode = false
        val url = String.format(ProtocolAddress.VIDEO_LINK_INFO, videoPart.id)
        Api.getVideoLinkInfo(url, object : Api.CommonCallback<QuickVideoPart>() {
            override fun onSuccess(data: QuickVideoPart?) {
                if (data != null) {
                    // The current source weight is stamped on the part before it is stored, saved
                    // to history and parsed.
                    data.sourceWeight = mCurrentSourceWeight
                    mCurrentVideoPart = data // 视频播放链接
                    addHistoryVideo()
                    parseVideo(data)
                } else {
                    // A successful call with no part data falls back to loading the video ad.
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
        // The recycler view's tag works as a once-only flag, so the detail count is sent at most
        // once per page. The guard only holds if that view exists, because setting a tag on a null
        // view does nothing.
        if (ObjectUtils.isEmpty(findViewById<RecyclerView>(R.id.recycler_view_video_recommend)?.tag) && mVideoPlayBean != null) {
            findViewById<RecyclerView>(R.id.recycler_view_video_recommend)?.tag = "used"
            // -1 is reported when there is no current part.
            val partFlag = mCurrentVideoPart?.flag ?: -1
            UmengEvent.video_detail_count(mContext, mVideoPlayBean, mLocation, mCurrentSourceWeight, partFlag)
        }
    }

    /**
     * Playback resumes only when both ad containers are hidden and empty. Any ad still attached
     * keeps the video paused.
     */
    protected fun resumeVideo(byHand: Boolean) {
        // 确定没有广告存在时才重新开始
        if (findViewById<FrameLayout>(R.id.fl_ad_vertical_container).visibility == View.GONE
            && findViewById<FrameLayout>(R.id.mTiePianAdContainer).visibility == View.GONE
            && findViewById<FrameLayout>(R.id.fl_ad_vertical_container).childCount == 0
            && findViewById<FrameLayout>(R.id.mTiePianAdContainer).childCount == 0
        ) {
            mReceiverGroup.groupValue.putBoolean("error_cover_show", false)


            // Sources not listed below only resume the view, without changing any third-player
            // flags.
            findViewById<BaseVideoView>(R.id.video_player_view)!!.resume()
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
                    // For source 45, playback restarts only when the user resumes it; automatic
                    // resumes are ignored.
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

    // </editor-fold>

    private val adHelperPreMoiveMiddle by lazy { AdHelperNativePro(this, mLifecycle) }

    /**
     * 加载 点播 播放中 广告(PreRoll_Middle)
     */
    protected fun loadMiddleVideoAd() {
        // The statistics fields are reset on every call, so values from an earlier ad never carry
        // over. They stay -1 or 0 when no ad is requested.
        val startAdTime = System.currentTimeMillis()
        mTiePianSourceId = -1
        mTiePianAdId = -1
        mTiePianAdClick = 0
        mTiePianAdSense = 1
        mTiePianAdShow = 0

        if (SpManager.playAdStop.isShowVideoPlaying && !SpManager.isChildrenModeOpen && SpManager.isAdInitialized && !SpManager.isChargedUser) {
            // 统计字段
            mTiePianSourceId = if (mCurrentSourceWeight != null) {
                // Source ids are mapped to statistics ids; any unlisted id is reported as -1.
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
                    // The finish icons are shown before the activity check, so they appear even
                    // when the ad is not shown.
                    findViewById<AppCompatImageView>(R.id.iv_tiepian_finish).visible()
                    if (mLandscape) findViewById<AppCompatImageView>(R.id.iv_ad_finish).visible()
                    UmengEvent.ad_event(mContext, "AD_POLY_SHOW", providerType, "信息流_点播_播放中")

                    // 展示广告
                    if (null == mContext || mContext.isFinishing || mContext.isDestroyed) {
                        return
                    }
                    mTiePianAdShow = 1

                    // Only the first loaded ad is shown. Closing it from the template asks
                    // playback to resume as a manual resume.
                    AdHelperNativePro.show(mContext, adList[0],
                        findViewById<FrameLayout>(R.id.mTiePianAdContainer),
                        NativeTemplatePreMovie {
                            resumeVideo(byHand = true)
                        }, object : NativeViewListener {

                            override fun onAdClick(view: View, englishName: String) {
                                UmengEvent.ad_event(mContext, "AD_POLY_CLICK", englishName, "信息流_点播_播放中")

                                mTiePianAdClick = 1
                            }

                            override fun onAdClose(viewing: String, englishName: String) {
                                handleCloseTiePian()
                            }

                            override fun onAdShow(view: View, englishName: String) {
                                UmengEvent.statisticAdShowTime(mContext, "native_pre_roll_middle", System.currentTimeMillis() - startAdTime)
                                findViewById<AppCompatImageView>(R.id.iv_tiepian_finish).visible()
                                if (mLandscape) {
                                    findViewById<AppCompatImageView>(R.id.iv_ad_finish).visible()
                                }
                                report()
                            }

                            override fun onEndCardShow(view: View, englishName: String) {
                                // 片尾卡，不需要处理
                            }
                        })
                }


                override fun onAdStartRequest(providerType: String) {
                    mTiePianRequest = true
                    UmengEvent.ad_event(mContext, "AD_POLY_REQUEST", providerType, "信息流_点播_播放中")
                    // An unlisted provider leaves mTiePianAdId at -1.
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

                // The container is emptied and hidden before resuming, because resumeVideo only
                // restarts playback when no ad view is left.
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
            val str = when {
                !SpManager.playAdStop.isShowVideoPlaying -> "区域屏蔽"
                SpManager.isChildrenModeOpen -> "青少年模式"
                !SpManager.isAdInitialized -> "初始化失败"
                SpManager.isChargedUser -> "付费会员"
                else -> "其它原因"
            }
            val notRequestMap = mutableMapOf<String, String>()
            notRequestMap["native_pre_roll_middle"] = str
            UmengEvent.commonStatistics("NONE_AD_REQUEST", notRequestMap)

            // With the ad switched off, playback resumes right away as a manual resume.
            resumeVideo(byHand = true)
        }
    }


}
