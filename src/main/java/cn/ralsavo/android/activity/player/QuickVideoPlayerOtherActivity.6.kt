package cn.ralsavo.android.activity.player

import android.view.View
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
import cn.ralsavo.android.common.Constant
import cn.ralsavo.android.common.GlideUtil
import cn.ralsavo.android.common.Kits
import cn.ralsavo.android.common.LogicUtil
import cn.ralsavo.android.common.ProtocolAddress
import cn.ralsavo.android.common.Util
import cn.ralsavo.android.cover.RalsavoVideoErrorCover
import cn.ralsavo.android.http.Api
import cn.ralsavo.android.util.changeVisible
import cn.ralsavo.android.util.gone
import cn.ralsavo.android.util.setVisible
import cn.ralsavo.android.util.visible
import com.blankj.utilcode.util.ObjectUtils
import com.blankj.utilcode.util.SpanUtils
import com.welbevia.ads.core.helper.AdHelperNativePro

abstract class QuickVideoPlayerOtherActivity : QuickSelfPlayActivity() {
    protected var mRecommendListAdapter: QuickVideoListClassifyAdapter? = null
    protected var mRelativeRecommendList: List<QuickVideoPlayBean>? = null
    protected var mRecommendPage = 0

    protected var mQuickTitbitListAdapter: QuickTitbitListAdapter? = null

    var isRcommendRepeated = false

    private val adHelperDetailRecommend: AdHelperNativePro by lazy {
        AdHelperNativePro(this)
    }

    internal fun loadEpisodWrappers(page: Int, direction: Int, play: Boolean) {
        // Pages hold 50 episodes, so page 1 covers 1..50 and page 3 covers 101..150.
        val position = (page - 1) * 50 + 1
        val end = page * 50
        var updateN = 0
        try {
            updateN = mVideoPlayBean?.updateNum?.toInt() ?: 0
        } catch (e: Exception) {
            e.printStackTrace()
        }
        //起始集超出更新集数或更新集数异常时，结束分集加载
        if (updateN > 0 && !(position <= mVideoPlayBean?.updateNum?.toInt()!! && mVideoPlayBean?.updateNum?.toInt()!! <= 10000)) {
            mEposideFinish = true
            mEposideLoading = false
            if (mVideoPartList.isEmpty()) {
                gone(mConstraintEpisode)
            }
            // With no episodes left to load, playback falls back to the first titbit, if any.
            if (play) {
                if (!mTitbitList.isNullOrEmpty()) {
                    mCurrentTitbitPosition = 0
                    mCurrentVideoPart = mTitbitList[mCurrentTitbitPosition]
                    mQuickTitbitListAdapter!!.setSelectIndex(mCurrentTitbitPosition)
                    loadVideoPartInfo(mCurrentVideoPart)
                }
            }
            return
        }
        mEposideLoading = true
        val ablistUrl =
            String.format(
                ProtocolAddress.VIDEO_PART_LIST_TELEPLAY_AB_TEST,
                mVideoId,
                mCurrentSourceWeight.id,
                position,
                end,
                "0",
                "5"
            )
        Api.getVideoPartWrapper(
            ablistUrl,
            object : Api.CommonCallback<QuickVideoPartWrapper?> {
                override fun onSuccess(videoPartWrapper: QuickVideoPartWrapper?) {
                    mEposideLoading = false
                    if (videoPartWrapper == null) {
                        mEposideFinish = true
                        return
                    }
                    // previewPageNum is the last page of main episodes, so reaching it marks
                    // loading finished.
                    mEposideFinish = page >= videoPartWrapper.previewPageNum
                    val videoParts = mutableListOf<QuickVideoPart>()
                    // Past the last main page, only VIP parts and leftover trailers are appended,
                    // and loading is marked finished.
                    if (videoPartWrapper.previewPageNum < page) {
                        //正片页已取完，只剩会员和预告
                        mEposideFinish = true
                        showVipTrailer(videoPartWrapper, videoParts)
                    } else {
                        videoParts.addAll(videoPartWrapper.convertVideoPart())
                    }
                    mVideoPartList.addAll(videoParts)
                    videoPartWrapper.calculateSourcePartSize(direction, mTitbitList)
                    // This plays the first part of the whole accumulated list, not of the page
                    // just fetched.
                    if (play && mVideoPartList.isNotEmpty()) {
                        mCurrentVideoPart = mVideoPartList[0]
                        loadVideoPartInfo(mCurrentVideoPart)
                    }
                }

                override fun onError(errMsg: String) {
                    mEposideLoading = false
                    mEposideFinish = true
                    if (mVideoPartList.isEmpty()) {
                        gone(mConstraintEpisode)
                    }
                    // Mirrors the early-exit fallback so a failed request still starts a titbit
                    // when asked to play.
                    if (play) {
                        if (!mTitbitList.isNullOrEmpty()) {
                            mCurrentTitbitPosition = 0
                            mCurrentVideoPart = mTitbitList[mCurrentTitbitPosition]
                            mQuickTitbitListAdapter!!.setSelectIndex(mCurrentTitbitPosition)
                            loadVideoPartInfo(mCurrentVideoPart)
                        }
                    }
                    videoDetailCount()
                }
            }
        )
    }

    private fun showVipTrailer(videoPartWrapper: QuickVideoPartWrapper, videoParts: MutableList<QuickVideoPart>) {
        // -1 means there are no VIP parts, so every trailer is kept.
        var vipCurrentSeq = -1
        if (videoPartWrapper.vipSize > 0) {
            vipCurrentSeq = Util.parserInt(
                videoPartWrapper.vips[videoPartWrapper.vipSize - 1].seq
            )
        }
        //预告中序号不超过最后一集会员的部分不再重复显示
        var currentSeqPos = 0
        for (trailer in videoPartWrapper.trailers) {
            if (Util.parserInt(trailer.seq) <= vipCurrentSeq) {
                ++currentSeqPos
            }
        }
        videoParts.addAll(videoPartWrapper.vips)
        if (currentSeqPos < videoPartWrapper.trailerSize) {
            videoParts.addAll(
                videoPartWrapper.trailers.subList(
                    currentSeqPos,
                    videoPartWrapper.trailerSize
                )
            )
        }
    }

    protected fun loadTrailer(page: Int) {
        // The flag is cleared on both success and error, so a failed request never leaves loading
        // stuck on.
        mTrailerLoading = true
        val url = String.format(
            ProtocolAddress.VIDEO_PART_VARITY_TRAILER,
            mVideoId,
            mCurrentSourceWeight.id,
            1,
            page,
            15
        )
        Api.getVartityTrailers(url, object : Api.CommonCallback<List<QuickTrailer>> {
            override fun onSuccess(trailers: List<QuickTrailer>) {
                mTrailerLoading = false
            }

            override fun onError(errMsg: String) {
                mTrailerLoading = false
            }
        })
    }


    /**
     * Exactly one of text and exUpdate ends up non-empty. Every branch assigns text, so "null"
     * never appears in the result.
     */
    fun getEpisodText(videoParts: List<QuickVideoPart>?): String {
        var text: String?
        var exUpdate: String? = ""
        if (ObjectUtils.isNotEmpty(videoParts)) {
            val nowLastVp = videoParts!![videoParts.size - 1]
            val firstVp = videoParts[0]
            if (QuickVideoPlayBean.isCircleEpisode(mVideoPlayBean.categoryId)) {
                // For example, last seq 24, partSize 30 and bean seq 40 give "更新至30集", while bean
                // seq 28 gives "30集全".
                val maxSeq =
                    Math.max(nowLastVp.seq.toInt(), mCurrentSourceWeight.partSize)
                if (mVideoPlayBean.seq.toInt() > maxSeq) {
                    exUpdate = "更新至" + maxSeq + "集"
                    text = ""
                } else {

                    text = maxSeq.toString() + "集全"
                }
            } else {
                // Variety-style parts use the first part's section, shown as "更新至N期". A section of
                // "0" counts as absent.
                if (!firstVp.section.isNullOrEmpty() && firstVp.section != "0") {
                    exUpdate = "更新至" + firstVp.section + "期"
                    text = ""
                } else {
                    // This uses the list size rather than seq values, so it assumes one entry per
                    // episode.
                    val maxSeq =
                        Math.max(videoParts.size, mCurrentSourceWeight.partSize)
                    if (Math.max(
                            videoParts.size,
                            mVideoPlayBean.seq.toInt()
                        ) > maxSeq
                    ) {
                        exUpdate = "更新至" + maxSeq + "集"
                        text = ""
                    } else {

                        text = maxSeq.toString() + "集全"
                    }
                }
            }
        } else {
            val tvSeq = LogicUtil.getMaxSeq(
                mVideoPlayBean.sourcePeriodInfoV2,
                1,
                mCurrentSourceWeight.id,
                0
            )
            // The type-1 result is passed into the type-2 lookup.
            val maxSerSeq = LogicUtil.getMaxSeq(
                mVideoPlayBean.sourcePeriodInfoV2,
                2,
                mCurrentSourceWeight.id,
                tvSeq
            )
            if (Math.max(
                    videoParts?.size ?: 0,
                    mVideoPlayBean.seq.toInt()
                ) > maxSerSeq
            ) {
                exUpdate = "更新至" + maxSerSeq + "集"
                text = ""
            } else {
                text = maxSerSeq.toString() + "集全"
            }
        }
        return text + exUpdate
    }

    protected fun loadTrailerInfo(trailer: QuickTrailer) {
        val url = String.format(ProtocolAddress.VIDEO_LINK_INFO, trailer.id)
        Api.getVideoLinkInfo(url, object : Api.CommonCallback<QuickVideoPart?> {
            override fun onSuccess(videoPart: QuickVideoPart?) {
                if (null != videoPart) {
                    videoPart.sourceWeight = mCurrentSourceWeight
                    mCurrentVideoPart = videoPart
                    mCurrentVideoPart.flag = 3
                    videoDetailCount()
                    parseVideo(videoPart)
                } else {
                    isShowError = true
                    loadVideoAd();
                }
            }

            override fun onError(errMsg: String) {
                showWebPlayState(true)
            }
        })
    }

    protected fun loadRecommendVideoList(videoId: String?) {
        if (CollectionUtils.isEmpty(videoId)) return
        // The pre-increment makes the first call request page 1. onError decrements it so a retry
        // asks for the same page.
        val recommentUrl =
            String.format(
                ProtocolAddress.VIDEO_RELATIVE, videoId,
                ++mRecommendPage
            )

        //如果是pp，取PP的推荐接口
        val eRecommentUrl = if (Constant.gIsPpPage) {
            Constant.gPpAreaUrl
        } else {
            recommentUrl
        }
        Api.getVideoPlayBeanList(eRecommentUrl, object :
            Api.CommonCallback<List<QuickVideoPlayBean>> {
            override fun onSuccess(videoPlayBeans: List<QuickVideoPlayBean>) {

                if (Kits.Empty.check(videoPlayBeans)) {
                    // An empty first page hides the whole section. Empty later pages only end
                    // load-more.
                    if (mRecommendPage == 1) {
                        mConstraintRecommend.visibility = View.GONE
                    }
                    mRecommendListAdapter!!.loadMoreModule.loadMoreEnd()
                } else {
                    mRelativeRecommendList = videoPlayBeans
                    requestAd()
                    mConstraintRecommend.visibility = View.VISIBLE

                }
            }

            override fun onError(errMsg: String) {
                mRecommendPage--;
                // Only one retry happens. Once the flag is set, every later error hides the
                // section without retrying.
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
        val loadingCl: ConstraintLayout? =
            findViewById(R.id.constraint_video_loading)
        if (loadingCl != null) {
            changeVisible(loadingCl, show)
        }
    }


    protected fun dirtyDataDiscovered(dirty: Boolean) {
        // The cover is added only when absent, so repeated calls never stack error covers.
        if (mReceiverGroup.getReceiver("error_cover") == null) {
            mReceiverGroup.addReceiver(
                    "error_cover",
                RalsavoVideoErrorCover(this@QuickVideoPlayerOtherActivity)
            )
        }
        mReceiverGroup.groupValue.putObject("error_cover_show_no_source", dirty)
        setVisible(mTvBrief, !dirty)
        val briefView: TextView? = findViewById(R.id.tvBriefIntroduction)
        if (briefView != null) {
            SpanUtils.with(briefView).append(mVideoPlayBean.intro).create()
        }


        // The VIP icon is hidden when data is dirty but not shown again when dirty is false.
        if (dirty) {
            setVisible(mVipProductIv, !dirty)
        }

    }

    protected fun updateSourceWeight() {
        if (mCurrentSourceWeight == null) {
            gone(mSourcWeightConstraint)
            return
        }
        visible(mSourcWeightConstraint)
        GlideUtil.loadCircleImg(this, mCurrentSourceWeight.image, mIvVideoSource, true)
        mTvVideoSourceName.text = mCurrentSourceWeight.name
        //综艺类显示会员或预告标识
        if (mVideoPlayBean != null && mVideoPlayBean.categoryId == 3) {
            changeVisible(mIvVideoTrailer, mCurrentSourceWeight.isVip || mCurrentSourceWeight.isTrailer)
            mIvVideoTrailer.setImageResource(
                if (mCurrentSourceWeight.hasVip()) R.drawable.v3_icon_part_property_vip
                else R.drawable.v3_icon_part_property_trailer
            )
        }
    }
}
