package cn.ralsavo.android.activity.player

import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import cn.ralsavo.android.R
import cn.ralsavo.android.adapter.QuickTitbitListAdapter
import cn.ralsavo.android.adapter.QuickVideoListClassifyAdapter
import cn.ralsavo.android.bean.QuickTrailer
import cn.ralsavo.android.bean.QuickVideoPart
import cn.ralsavo.android.bean.QuickVideoPartWrapper
import cn.ralsavo.android.bean.QuickVideoPlayBean
import cn.ralsavo.android.common.CollectionUtils
import cn.ralsavo.android.common.Kits
import cn.ralsavo.android.common.LogicUtil
import cn.ralsavo.android.common.ProtocolAddress
import cn.ralsavo.android.common.UmengEvent
import cn.ralsavo.android.common.Util
import cn.ralsavo.android.cover.RalsavoVideoErrorCover
import cn.ralsavo.android.http.Api
import cn.ralsavo.android.manager.SpManager
import cn.ralsavo.android.util.changeVisible
import com.blankj.utilcode.util.ObjectUtils
import com.blankj.utilcode.util.SpanUtils
import com.kk.taurus.playerbase.receiver.IReceiver
import com.welbevia.ads.core.helper.AdHelperNativePro
import com.welbevia.ads.core.listener.NativeListener
import com.welbevia.ads.gromore.provider.GroMoreProvider
import com.welbevia.ads.gromore.util.UIUtils
import kotlin.math.max

abstract class VideoPlayerAreaOtherActivity : QuickSelfPlayActivity() {
    protected var mQuickTitbitListAdapter: QuickTitbitListAdapter? = null
    var isRcommendRepeated = false

    /**
     * 推荐的页数
     */
    protected var mRecommendPage: Int = 0

    /**
     * 推荐的适配器
     */
    protected var mRecommendListAdapter: QuickVideoListClassifyAdapter? = null

    /**
     * 相关推荐列表
     */
    protected var mRelativeRecommendList: List<QuickVideoPlayBean>? = null

    /**
     * Always returns exactly one label: "N集全", "更新至N集" or "更新至X期". Each branch sets either the
     * left or the right part, never both. seq must be numeric, since toInt throws otherwise.
     */
    fun getEpisodText(videoParts: List<QuickVideoPart>? = null): String {
        var leftEpiso = ""
        var rightEpiso = ""
        if (ObjectUtils.isNotEmpty(videoParts)) {
            val lastPart = videoParts!![videoParts.size - 1]
            val firstPart = videoParts[0]
            if (QuickVideoPlayBean.isCircleEpisode(mVideoPlayBean.categoryId)) {
                // The total is the larger of the last issued part's seq and the source's partSize.
                // For example, last seq 30 and partSize 40 give 40; a current seq of 45 then gives
                // "更新至40集".
                val totalRemain =
                    max(lastPart.seq.toInt(), mCurrentSourceWeight.partSize)

                // 取下发列表最后一集跟当前集数比较
                if (mVideoPlayBean.seq.toInt() > totalRemain) {
                    rightEpiso = "更新至${totalRemain}集"
                } else {
                    leftEpiso = "${totalRemain}集全"
                }
            } else {
                // A section that is blank or "0" means numbered episodes. Any other section is
                // shown as an issue count taken from the first part.
                if (firstPart.section.isNullOrEmpty()
                    || firstPart.section == "0"
                ) {
                    val totalRemain =
                        max(videoParts.size, mCurrentSourceWeight.partSize)
                    // 取下发列表最后一集跟当前集数比较
                    if (max(videoParts.size, mVideoPlayBean.seq.toInt()) > totalRemain) {
                        rightEpiso = "更新至${totalRemain}集"
                    } else {
                        leftEpiso = "${totalRemain}集全"
                    }
                } else {
                    rightEpiso = "更新至${firstPart.section}期"
                }
            }
        } else {
            val continuousSeq = LogicUtil.getMaxSeq(
                mVideoPlayBean.sourcePeriodInfoV2, 1,
                mCurrentSourceWeight.id, 0
            )
            // The second lookup is seeded with the first one's result, so the two calls must stay
            // in this order.
            val totalRemain = LogicUtil.getMaxSeq(
                mVideoPlayBean.sourcePeriodInfoV2, 2,
                mCurrentSourceWeight.id, continuousSeq
            )
            // 取下发列表最后一集跟当前集数比较
            if (max((videoParts?.size ?: 0), mVideoPlayBean.seq.toInt()) > totalRemain) {
                rightEpiso = "更新至${totalRemain}集"
            } else {
                leftEpiso = "${totalRemain}集全"
            }
        }
        return leftEpiso + rightEpiso
    }

    /**
     * Pages hold 50 episodes and page must be at least 1. Page 1 asks for 1..50; page 3 asks for
     * 101..150.
     */
    internal fun loadEpisodWrappers(page: Int, direction: Int, play: Boolean) {
        val start = (page - 1) * 50 + 1
        val stop = page * 50
        var updateNum = 0
        // If updateNum does not parse, it stays 0. That skips the stop check, so the request is
        // always sent.
        try {
            updateNum = mVideoPlayBean.updateNum.toInt()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // 起始集数超出更新集数或更新集数过大时不再请求
        if (updateNum > 0 && (start > mVideoPlayBean.updateNum.toInt() || mVideoPlayBean.updateNum.toInt() > 10000)) {
            mEposideFinish = true
            mEposideLoading = false
            // When stopping with play set, the first part already in mTitbitList is played
            // instead.
            if (play && !mTitbitList.isNullOrEmpty()) {
                mCurrentTitbitPosition = 0
                mCurrentVideoPart = mTitbitList[mCurrentTitbitPosition]
                mQuickTitbitListAdapter!!.setSelectIndex(mCurrentTitbitPosition)
                loadVideoPartInfo(mCurrentVideoPart)
            }
            return
        }

        // Cleared in both callbacks, so a failed request never leaves loading stuck.
        mEposideLoading = true
        val urlEpisodes = String.format(
            ProtocolAddress.VIDEO_PART_LIST_TELEPLAY_AB_TEST, mVideoId,
            mCurrentSourceWeight.id, start, stop, "0", "5"
        )

        Api.getVideoPartWrapper(urlEpisodes, object : Api.CommonCallback<QuickVideoPartWrapper> {
            override fun onSuccess(videoWrapper: QuickVideoPartWrapper?) {
                mEposideLoading = false
                videoWrapper?.let { epsiondList ->
                    val mergedList =
                        mutableListOf<QuickVideoPart>()

                    // 会员在前预告片在后
                    showVipTrailer(epsiondList, mergedList)

                    // Each page replaces mTitbitList rather than appending to it. A null wrapper
                    // leaves the list as it was.
                    mTitbitList = mergedList
                    if (play && mergedList.isNotEmpty()) {
                        mCurrentTitbitPosition = 0
                        // The current source is attached before loadVideoPartInfo reads the part.
                        mCurrentVideoPart =
                            mergedList[mCurrentTitbitPosition].apply {
                                sourceWeight =
                                    mCurrentSourceWeight
                            }
                        mQuickTitbitListAdapter!!.setSelectIndex(mCurrentTitbitPosition)
                        loadVideoPartInfo(mCurrentVideoPart)
                    }
                }
            }

            override fun onError(errMsg: String) {
                mEposideLoading = false
            }
        })
    }

    /**
     * Puts all vips first, then only the trailers whose seq is above the last vip seq. subList
     * skips a leading run, so trailers must be in ascending seq order. For example, last vip seq
     * 10 and trailers 9, 10, 11, 12 give index 2, so 11 and 12 are kept. With no vips, vipSeq is
     * -1 and non-negative trailers are all kept.
     */
    private fun showVipTrailer(videoWrapper: QuickVideoPartWrapper, mergedList: MutableList<QuickVideoPart>) {
        var vipSeq = -1
        if (videoWrapper.vipSize > 0) {
            vipSeq = Util.parserInt(videoWrapper.vips[videoWrapper.vipSize - 1].seq)
        }
        // 跳过集数不大于最后一个会员集的预告片
        var indexTrailer = 0
        for (quickTrailer in videoWrapper.trailers) {
            if (Util.parserInt(quickTrailer.seq) <= vipSeq) {
                indexTrailer++
            }
        }
        mergedList.addAll(videoWrapper.vips)
        if (indexTrailer < videoWrapper.trailerSize) {
            mergedList.addAll(
                videoWrapper.trailers.subList(
                    indexTrailer,
                    videoWrapper.trailerSize
                )
            )
        }
    }

    protected fun loadTrailer(page: Int) {
        // Stays true until either callback returns.
        mTrailerLoading = true
        val url = String.format(
            ProtocolAddress.VIDEO_PART_VARITY_TRAILER,
            mVideoId,
            mCurrentSourceWeight.id, 1, page,
            15
        )

        Api.getVartityTrailers(url, object : Api.CommonCallback<List<QuickTrailer>> {
            override fun onSuccess(trailers: List<QuickTrailer>?) {
                mTrailerLoading = false
            }

            override fun onError(errMsg: String) {
                mTrailerLoading = false
            }
        })
    }

    protected fun loadTrailerInfo(trailer: QuickTrailer) {
        val url = String.format(
            ProtocolAddress.VIDEO_LINK_INFO,
            trailer.id
        )
        Api.getVideoLinkInfo(url, object : Api.CommonCallback<QuickVideoPart> {
            // A null body shows the error state and the video ad. A request failure falls back to
            // web play.
            override fun onSuccess(videoPart: QuickVideoPart?) {
                if (null != videoPart) {
                    //设置大源
                    videoPart.sourceWeight = mCurrentSourceWeight
                    mCurrentVideoPart = videoPart
                    mCurrentVideoPart.flag = 3
                    videoDetailCount()
                    parseVideo(videoPart)
                } else {
                    isShowError = true
                    loadVideoAd()
                }
            }

            override fun onError(errMsg: String) {
                showWebPlayState(true)
            }
        })
    }

    /**
     * 加载相关推荐视频
     */
    protected fun loadRecommendVideoList(videoId: String) {
        //视频id为空,取消其相关视频请求
        if (CollectionUtils.isEmpty(videoId)) {
            return
        }
        // Pre-increment makes the first call use page 1. onError decrements, so a retry asks for
        // the same page.
        val url = String.format(ProtocolAddress.VIDEO_RELATIVE, videoId, ++mRecommendPage)
        Api.getVideoPlayBeanList(url, object : Api.CommonCallback<List<QuickVideoPlayBean>> {
            override fun onSuccess(videoPlayBeans: List<QuickVideoPlayBean>) {
                if (!Kits.Empty.check(videoPlayBeans)) {
                    mRelativeRecommendList = videoPlayBeans
                    requestAd()
                    mConstraintRecommend.visibility = View.VISIBLE
                } else {
                    // Only an empty first page hides the section; a later empty page just ends
                    // load-more.
                    if (mRecommendPage == 1) {
                        mConstraintRecommend.visibility = View.GONE
                    }
                    mRecommendListAdapter!!.loadMoreModule.loadMoreEnd()
                }
            }

            override fun onError(errMsg: String) {
                mRecommendPage--
                // 失败后只重试一次
                if (isRcommendRepeated) {
                    mConstraintRecommend.visibility = View.GONE
                    mRecommendListAdapter!!.loadMoreModule.loadMoreComplete()
                } else {
                    isRcommendRepeated = true
                    loadRecommendVideoList(videoId)
                }
            }
        })
    }

    protected fun showLoadingView(show: Boolean) {
        findViewById<ConstraintLayout>(R.id.constraint_video_loading)?.changeVisible(show)
    }

    protected fun dirtyDataDiscovered(dirty: Boolean) {
        // The error cover is added only once, under the key "error_cover". The group value tells
        // it whether to show the no-source state.
        if (null == mReceiverGroup.getReceiver<IReceiver>("error_cover")) {
            mReceiverGroup.addReceiver("error_cover", RalsavoVideoErrorCover(this))
        }
        mReceiverGroup.getGroupValue().putObject("error_cover_show_no_source", dirty)

        findViewById<TextView>(R.id.tvBriefIntroduction)?.let { brief ->
            SpanUtils.with(brief).append(mVideoPlayBean.intro).create()
        }
    }

    //检测当前大源是否已经下发标记
    protected fun updateSourceWeight() {
        if (null == mCurrentSourceWeight) {
        }
    }

    /**
     * Created on the first ad request and reused for every later page.
     */
    private val adHelperDetailRecommend: AdHelperNativePro by lazy {
        AdHelperNativePro(this).apply {
            allowRecycleListAds()//开启允许回收广告(广告用作列表时最好开启允许回收)
            allowRecyclePrerequestAds() // 开启允许回收广告，允许新的广告覆盖预请求没使用到的广告
            logRecycleListAdsEnable(true)// 开启打印回收广告信息
        }
    }

    /**
     * 请求广告，添加到推荐列表中
     */
    protected fun requestAd() {
        val playAd = SpManager.getPlayAdStop()
        // When any of these holds, the list is filled without ads. reason reports the first
        // matching condition, in the same order as the checks.
        if (!playAd.isAdVideoRecommend
            || SpManager.isChildrenModeOpen
            || !SpManager.isAdInitialized
            || SpManager.isChargedUser
        ) {
            val reason = if (!playAd.isAdVideoRecommend) {
                "区域屏蔽"
            } else if (SpManager.isChildrenModeOpen) {
                "青少年模式"
            } else if (!SpManager.isAdInitialized) {
                "初始化失败"
            } else if (SpManager.isChargedUser) {
                "付费会员"
            } else {
                "其它原因"
            }
            val maps: MutableMap<String, String> = LinkedHashMap()
            maps.put("native_video_detail_recommend", reason)
            UmengEvent.commonStatistics("NONE_AD_REQUEST", maps)
            //当前视频对应推荐视频,没有广告
            mRecommendListAdapter!!.loadMoreModule.loadMoreComplete()
            // Page 1 replaces the list; later pages append to it.
            if (mRecommendPage == 1) {
                mRecommendListAdapter!!.setList(handleDataAndAd(null))
            } else {
                mRecommendListAdapter!!.addData(handleDataAndAd(null))
            }
        } else {
            // Used to report how long the ad load took.
            val startAdTime = System.currentTimeMillis()
            // Ad logo is 36×14 dp at the bottom right, 35 dp from the bottom and 5 dp from the
            // right.
            val layoutParams = FrameLayout.LayoutParams(
                UIUtils.dp2px(this, 36f), UIUtils.dp2px(
                    this,
                    14f
                )
            )
            layoutParams.bottomMargin = UIUtils.dp2px(this, 35f)
            layoutParams.rightMargin = UIUtils.dp2px(this, 5f)
            layoutParams.gravity = Gravity.BOTTOM or Gravity.RIGHT
            GroMoreProvider.Native.setJustGdtAdLogo(layoutParams)
            adHelperDetailRecommend.getList(object : NativeListener {
                override fun onAdStartRequest(providerType: String) {
                    UmengEvent.ad_event(
                        mContext,
                        "AD_POLY_REQUEST", providerType, "信息流_推荐_列表"
                    )
                }

                override fun onAdLoaded(providerType: String, adList: List<Any>) {
                    UmengEvent.statisticAdShowTime(
                        mContext,
                        "native_video_detail_recommend", System.currentTimeMillis() - startAdTime
                    )
                    UmengEvent.ad_event(
                        mContext,
                        "AD_POLY_SHOW", providerType, "信息流_推荐_列表"
                    )
                    if (mRecommendPage == 1) {
                        mRecommendListAdapter!!.setList(
                            handleDataAndAd(adList)
                        )
                    } else {
                        mRecommendListAdapter!!.addData(
                            handleDataAndAd(adList)
                        )
                    }
                    mRecommendListAdapter!!.loadMoreModule.loadMoreComplete()
                }

                // A single provider failure is only logged; onAdFailedAll is what still fills the
                // list without ads.
                override fun onAdFailed(providerType: String, failedMsg: String?) {
                    UmengEvent.ad_event(
                        mContext,
                        "POLY_AD_FAIL", providerType, "信息流_推荐_列表_$failedMsg"
                    )
                }

                override fun onAdFailedAll(failedMsg: String?) {
                    if (mRecommendPage == 1) {
                        mRecommendListAdapter!!.setList(handleDataAndAd(null))
                    } else {
                        mRecommendListAdapter!!.addData(handleDataAndAd(null))
                    }
                    mRecommendListAdapter!!.loadMoreModule.loadMoreComplete()
                }
            })
        }
    }
}
