package cn.ralsavo.android.activity.player

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import cn.ralsavo.android.R
import cn.ralsavo.android.adapter.QuickVideoListClassifyAdapter
import cn.ralsavo.android.bean.AdsResult
import cn.ralsavo.android.bean.QuickVideoMultiBean
import cn.ralsavo.android.bean.QuickVideoPart
import cn.ralsavo.android.bean.QuickVideoPlayBean
import cn.ralsavo.android.common.CollectionUtils
import cn.ralsavo.android.common.ProtocolAddress
import cn.ralsavo.android.common.UmengEvent
import cn.ralsavo.android.http.Api
import cn.ralsavo.android.manager.SpManager
import com.blankj.utilcode.util.ObjectUtils
import com.kk.taurus.playerbase.widget.BaseVideoView
import com.welbevia.ads.core.helper.AdHelperNativePro
import com.welbevia.ads.core.listener.NativeListener
import com.welbevia.ads.gromore.provider.GroMoreProvider
import com.welbevia.ads.gromore.util.UIUtils

abstract class QuickVideoPlayerOtherActivity : QuickSelfPlayActivity() {
    protected var locationPointer = 0
    protected var mCurrentAdLocation = 0
    protected var mAdIndex = 0

    // 上次重新加载视频连接的次数
    protected var reloadPartInfoTimes = 0
    protected var mRelativeRecommendList: List<QuickVideoPlayBean>? = null
    protected var mRecommendListAdapter: QuickVideoListClassifyAdapter? = null
    protected var mRecommendPage = 1

    private val adHelperPreMoiveMiddle: AdHelperNativePro by lazy {
        val builder = AdHelpersProvider.getNativeAdHelperBuilder(mContext, NativeType.VIDEO_PAUSE)
            .setParentView(fl_tiepian_ad)
            .setR(240)
            .setLoadMode(LoadMode.LOAD_PRIORITY)
        builder.build()
    }

    protected fun requestAd() {
        val playAdStop: AdsResult = SpManager.getPlayAdStop()
        if (playAdStop.isAdVideoRecommend && !SpManager.isChildrenModeOpen && SpManager.isAdInitialized && !SpManager.isChargedUser) {
            // This is the start time for the load duration reported in onAdLoaded.
            val startAdTime = System.currentTimeMillis()
            val params = FrameLayout.LayoutParams(
                UIUtils.dp2px(this@QuickVideoPlayerOtherActivity, 36.0f),
                UIUtils.dp2px(this@QuickVideoPlayerOtherActivity, 14.0f)
            )
            params.bottomMargin = UIUtils.dp2px(this@QuickVideoPlayerOtherActivity, 35.0f)
            params.rightMargin = UIUtils.dp2px(this@QuickVideoPlayerOtherActivity, 5.0f)
            params.gravity = Gravity.BOTTOM or Gravity.RIGHT
            // The 36x14 dp logo position is set before the list request so it applies to the ads
            // that come back.
            GroMoreProvider.Native.setJustGdtAdLogo(params)
            getAdHelperDetailRecommend().getList(object : NativeListener {
                override fun onAdLoaded(providerType: String, adList: List<Any>) {
                    UmengEvent.statisticAdShowTime(
                        mContext,
                        "native_video_detail_recommend",
                        System.currentTimeMillis() - startAdTime
                    )
                    UmengEvent.ad_event(mContext, "AD_POLY_SHOW", providerType, "信息流_推荐_列表")
                    // Page 1 replaces the adapter contents, and later pages append to them.
                    if (mRecommendPage == 1) {
                        mRecommendListAdapter!!.setList(handleDataAndAd(adList))
                    } else {
                        mRecommendListAdapter!!.addData(handleDataAndAd(adList))
                    }

                    mRecommendListAdapter!!.loadMoreModule.loadMoreComplete()
                }

                // This is one provider's failure and is only logged. onAdFailedAll handles the
                // fallback.
                override fun onAdFailed(providerType: String, failedMsg: String?) {
                    UmengEvent.ad_event(mContext, "POLY_AD_FAIL", providerType, "信息流_推荐_列表_$failedMsg")
                }

                // Every provider has failed, so the page is filled with recommended videos only.
                override fun onAdFailedAll(failedMsg: String?) {
                    if (mRecommendPage == 1) {
                        mRecommendListAdapter!!.setList(handleDataAndAd(null))
                    } else {
                        mRecommendListAdapter!!.addData(handleDataAndAd(null))
                    }
                    mRecommendListAdapter!!.loadMoreModule.loadMoreComplete()
                }

                override fun onAdStartRequest(providerType: String) {
                    UmengEvent.ad_event(mContext, "AD_POLY_REQUEST", providerType, "信息流_推荐_列表")
                }
            })
        } else {
            // The reason logged is the first condition that fails, checked in the same order as
            // the request guard.
            val msg: String =
                if (playAdStop.isAdVideoRecommend.not()) "区域屏蔽" else if (SpManager.isChildrenModeOpen) "青少年模式" else if (!SpManager.isAdInitialized) "初始化失败" else if (SpManager.isChargedUser) "付费会员" else "其它原因"
            val data: MutableMap<String, String> = LinkedHashMap()
            data["native_video_detail_recommend"] = msg
            UmengEvent.commonStatistics("NONE_AD_REQUEST", data)
            mRecommendListAdapter!!.loadMoreModule.loadMoreComplete()
            if (mRecommendPage == 1) {
                mRecommendListAdapter!!.setList(handleDataAndAd(null))
            } else {
                mRecommendListAdapter!!.addData(handleDataAndAd(null))
            }
        }
    }

    /**
     * 将推荐视频与广告合并为列表数据，每隔 10 个位置插入一条广告
     */
    protected fun handleDataAndAd(adList: List<*>?): List<QuickVideoMultiBean> {
        val data = ArrayList<QuickVideoMultiBean>()
        if (!CollectionUtils.isListEmpty(mRelativeRecommendList)) {
            var i = 0
            val size = mRelativeRecommendList!!.size
            while (i < size) {
                // Ad slots are counted across calls, so positions continue over later pages. With
                // a first slot of 0, an ad goes at 0 and then at 10, 20, and so on, with 9 videos
                // between ads.
                if (locationPointer == mCurrentAdLocation) {
                    // A null adList places no ad and leaves mCurrentAdLocation unchanged. The
                    // result is videos only.
                    if (adList != null) {
                        // Ads are reused round-robin once every ad in the list has been placed.
                        if (mAdIndex > adList.size - 1) mAdIndex = 0
                        // 5588004: 广告条目类型
                        data.add(QuickVideoMultiBean(5588004, adList[mAdIndex]!!))
                        mCurrentAdLocation += 10
                        mAdIndex++
                        locationPointer++
                    }
                }
                // 5588003: 视频条目类型
                data.add(QuickVideoMultiBean(5588003, mRelativeRecommendList!![i]))
                locationPointer++
                i++
            }
        }
        // This is empty when there are no recommended videos, even if ads were loaded.
        return data
    }

    /**
     * 获取视频片源地址
     */
    protected fun loadVideoPartInfo(videoPart: QuickVideoPart?) {
        if (videoPart == null) return
        // The reload counter starts again for each new part.
        reloadPartInfoTimes = 0
        // No link request is made while paused. The web play state is shown instead, and the page
        // does not open automatically.
        if (isActivityPaused) {
            showWebPlayState(true)
            autoOpenHtml = false
            return
        }
        showLoadingCover(true)
        mReceiverGroup.groupValue.putBoolean("loading_cover_show", true)
        mPriorityMode = false
        val url = String.format(ProtocolAddress.VIDEO_LINK_INFO, videoPart.id)
        Api.getVideoLinkInfo(url, object : Api.CommonCallback<QuickVideoPart?>() {
            override fun onSuccess(videoPart: QuickVideoPart?) {
                if (videoPart != null) {
                    //赋值权重
                    videoPart.sourceWeight = mCurrentSourceWeight
                    mCurrentVideoPart = videoPart
                    addHistoryVideo()
                    parseVideo(videoPart)
                } else {
                    // A null part is treated as an error, and the video ad still loads.
                    isShowError = true
                    loadVideoAd()
                }
                // This runs after both success outcomes. onError does not count.
                videoDetailCount()
            }

            override fun onError(errMsg: String) {
                showWebPlayState(true)
            }
        })
    }

    /**
     * 累计次数
     */
    private fun videoDetailCount() {
        val recyclerViewVideoRecommend =
            findViewById<RecyclerView>(R.id.recycler_view_video_recommend)
        // The "used" tag limits the count to once per recommend view. If the view is absent, the
        // tag stays empty and every call counts.
        if (ObjectUtils.isEmpty(recyclerViewVideoRecommend?.tag) && mVideoPlayBean != null) {
            if (recyclerViewVideoRecommend != null) {
                recyclerViewVideoRecommend.tag = "used"
            }
            // -1 is used when there is no current part.
            val flag = if (mCurrentVideoPart != null) mCurrentVideoPart!!.flag else -1
            UmengEvent.video_detail_count(
                mContext,
                mVideoPlayBean,
                mLocation,
                mCurrentSourceWeight,
                flag
            )
        }
    }

    /**
     * 播放视频
     */
    protected fun resumeVideo(byHand: Boolean) {
        // 广告容器都已隐藏且为空时才恢复播放
        if (findViewById<FrameLayout>(R.id.fl_ad_vertical_container).visibility == View.GONE && findViewById<FrameLayout>(R.id.mTiePianAdContainer).visibility == View.GONE && findViewById<FrameLayout>(R.id.fl_ad_vertical_container).childCount == 0 && findViewById<FrameLayout>(R.id.mTiePianAdContainer).childCount == 0) {
            // The error cover is cleared before playback resumes.
            mReceiverGroup.groupValue.putBoolean("error_cover_show", false)
            val mVideoView = findViewById<BaseVideoView>(R.id.video_player_view)!!
            mVideoView.resume()
            //视频播放标志
            if (mCurrentSourceWeight != null && (mCurrentSourceWeight!!.id == 67 ||
                        mCurrentSourceWeight!!.id == 39 || mCurrentSourceWeight!!.id == 45 && byHand
                        || mCurrentSourceWeight!!.id == 85)
            ) {
                mReceiverGroup.groupValue.putBoolean(
                    "third_player_start", true
                )
                mReceiverGroup.groupValue.putBoolean(
                    "key_third_player_start_by_hand", byHand
                )
                mReceiverGroup.groupValue.putBoolean("key_video_play_state", false)
                mReceiverGroup.groupValue.putBoolean(
                    "third_player_pause", false
                )
            }
        }
    }
}
