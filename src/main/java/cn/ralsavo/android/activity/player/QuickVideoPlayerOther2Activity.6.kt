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
import kotlin.math.max

abstract class QuickVideoPlayerOther2Activity : QuickSelfPlayActivity() {
    var isRcommendRepeated = false
    protected var mRecommendPage = 0
    protected var mRecommendListAdapter: QuickVideoListClassifyAdapter? = null
    protected var mRelativeRecommendList: List<QuickVideoPlayBean>? = null

    protected var mQuickTitbitListAdapter: QuickTitbitListAdapter? = null

    fun getEpisodText(videoParts: List<QuickVideoPart>?): String {
        var rstStr = ""
        var uplstStr = ""
        val firstPart: QuickVideoPart?
        if (ObjectUtils.isNotEmpty(videoParts)) {
            // The last entry's seq is used as the top episode, and the first entry's section
            // (below) as the latest period. A non-numeric seq makes toInt() throw.
            firstPart = videoParts!![videoParts.size - 1]
            val lastPart = videoParts[0]
            if (QuickVideoPlayBean.isCircleEpisode(mVideoPlayBean.categoryId)) {
                // Worked example: parts reaching seq 12, partSize 10 and current seq 8 give
                // "12集全". A current seq of 15 gives "更新至12集".
                val maxSeq =
                    max(firstPart.seq.toInt(), mCurrentSourceWeight.partSize)
                if (mVideoPlayBean.seq.toInt() > maxSeq) {
                    uplstStr = "更新至${maxSeq}集"
                } else {
                    rstStr += "$maxSeq"
                    rstStr += "集全"
                }
            } else {
                // A section of "0" counts as no section and falls back to counting episodes.
                if (!lastPart.section.isNullOrEmpty() && lastPart.section != "0") {
                    uplstStr = "更新至${lastPart.section}期"
                } else {
                    val maxSeq = max(
                        videoParts.size,
                        mCurrentSourceWeight.partSize
                    )
                    if (max(
                            videoParts.size,
                            mVideoPlayBean.seq.toInt()
                        ) > maxSeq
                    ) {
                        uplstStr = "更新至${maxSeq}集"
                    } else {
                        rstStr += maxSeq
                        rstStr += "集全"
                    }

                }
            }
        } else {
            // With no parts loaded, the counts come from sourcePeriodInfoV2. The second lookup
            // receives the first result as its default.
            val lastSeq = LogicUtil.getMaxSeq(
                mVideoPlayBean.sourcePeriodInfoV2,
                1,
                mCurrentSourceWeight.id,
                0
            )
            val realLastSeq = LogicUtil.getMaxSeq(
                mVideoPlayBean.sourcePeriodInfoV2,
                2,
                mCurrentSourceWeight.id,
                lastSeq
            )
            if (max(videoParts?.size ?: 0,
                    mVideoPlayBean.seq.toInt()) > realLastSeq) {
                uplstStr = "更新至${realLastSeq}集"
            } else {
                rstStr += realLastSeq
                rstStr += "集全"
            }
        }
        // Each branch sets only one of the two strings, so the result is either "N集全" or "更新至N…".
        return "$rstStr$uplstStr"
    }
    protected fun loadEpisodWrappers(page: Int, direction: Int, play: Boolean) {
        // Pages hold 50 episodes each: page 1 requests 1..50 and page 3 requests 101..150.
        val from = (page - 1) * 50 + 1
        val to = from + 49
        var updateNum = 0
        try {
            // An unparsable updateNum leaves 0. The `updateNum <= 0` test below then
            // short-circuits before updateNum is parsed again, and the page is requested anyway.
            updateNum = mVideoPlayBean.updateNum.toInt()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Pages past the known episode count, or an implausibly large count, end the loading
        if ((updateNum <= 0) || ((from <= mVideoPlayBean.updateNum.toInt()) && (mVideoPlayBean.updateNum.toInt() <= 10000))) {
            mEposideLoading = true
            Api.getVideoPartWrapper(String.format(ProtocolAddress.VIDEO_PART_LIST_TELEPLAY_AB_TEST, mVideoId,
                mCurrentSourceWeight.id,
                from,
                to,
                "0",
                "5"),
                loadEpisodWrappersCallback(page, this@QuickVideoPlayerOther2Activity, direction, play))
        } else {
            // Loading stops here, and the episode section is hidden only if no page produced any
            // part.
            mEposideFinish = true
            mEposideLoading = false
            if (mVideoPartList.isEmpty()) {
                mConstraintEpisode.gone()
            }
            // With nothing left to load, playback falls back to the first titbit, if there is one.
            if (play) {
                if (!mTitbitList.isNullOrEmpty()) {
                    mCurrentTitbitPosition = 0
                    mCurrentVideoPart = mTitbitList!![mCurrentTitbitPosition]
                    mQuickTitbitListAdapter!!.setSelectIndex(mCurrentTitbitPosition)
                    loadVideoPartInfo(mCurrentVideoPart)
                }
            }
        }

    }

    /**
     * Appends the VIP parts, then only the trailers after the last VIP seq.
     */
    private fun showVipTrailer(
        videoPartWrapper: QuickVideoPartWrapper,
        videoParts: MutableList<QuickVideoPart>,
    ) {
        var start = 0
        val lastVipSeq: Int
        if (videoPartWrapper.vipSize > 0) {
            lastVipSeq = Util.parserInt(videoPartWrapper.vips[videoPartWrapper.vipSize - 1].seq)
        } else {
            lastVipSeq = -1
        }
        // start counts trailers at or below the last VIP seq, and that many are dropped from the
        // front of trailers. For example, VIP seqs 1..5 and trailer seqs 4,5,6,7 give start 2, so
        // 6 and 7 are appended. With no VIPs, lastVipSeq is -1 and trailers with seq 0 or above
        // are kept.
        for (trailer in videoPartWrapper.trailers) {
            if (Util.parserInt(trailer.seq) <= lastVipSeq) {
                start++
            }
        }
        videoParts.addAll(videoPartWrapper.vips)
        if (start < videoPartWrapper.trailerSize) {
            videoParts.addAll(videoPartWrapper.trailers.subList(start, videoPartWrapper.trailerSize))
        }
    }

    protected fun loadTrailer(page: Int) {
        mTrailerLoading = true
        Api.getVartityTrailers(
            String.format(
                ProtocolAddress.VIDEO_PART_VARITY_TRAILER, mVideoId, mCurrentSourceWeight.id,
                1, page, 15
            ),
            loadTrailerCallback(page, this@QuickVideoPlayerOther2Activity)
        )
    }

    protected fun loadTrailerInfo(trailer: QuickTrailer) {
        Api.getVideoLinkInfo(String.format(ProtocolAddress.VIDEO_LINK_INFO, trailer.id),
            object : Api.CommonCallback<QuickVideoPart>() {
                override fun onSuccess(videoPart: QuickVideoPart?) {
                    if (videoPart != null) {
                        videoPart.let {
                            it.sourceWeight = mCurrentSourceWeight
                            mCurrentVideoPart = it
                            // flag 3 marks the current part as a trailer.
                            mCurrentVideoPart.flag = 3
                            videoDetailCount()
                            parseVideo(it)
                        }
                    } else loadVideoAd(true)
                }

                override fun onError(errMsg: String) {
                    showWebPlayState(true)
                }
            })
    }

    protected fun loadRecommendVideoList(videoId: String) {
        if (CollectionUtils.isEmpty(videoId)) return
        // The page is advanced before the request, and onError rolls it back so that the retry
        // asks for the same page.
        Api.getVideoPlayBeanList(String.format(ProtocolAddress.VIDEO_RELATIVE, videoId, ++mRecommendPage),
            object : Api.CommonCallback<List<QuickVideoPlayBean>>() {
                override fun onSuccess(videoPlayBeans: List<QuickVideoPlayBean>) {
                    if (Kits.Empty.check(videoPlayBeans)) {
                        // An empty first page hides the whole section. An empty later page only
                        // ends load-more.
                        if (mRecommendPage == 1) {
                            mConstraintRecommend.visibility = View.GONE
                        }
                        mRecommendListAdapter!!.loadMoreModule.loadMoreEnd()
                        return
                    }
                    mRelativeRecommendList = videoPlayBeans
                    requestAd()
                    mConstraintRecommend.visibility = View.VISIBLE
                }
                override fun onError(errMsg: String) {
                    mRecommendPage--
                    if (isRcommendRepeated) {
                        mConstraintRecommend.visibility = View.GONE
                        mRecommendListAdapter!!.loadMoreModule.loadMoreComplete()
                        return
                    }
                    // Only one retry happens while isRcommendRepeated stays set. Any further
                    // failure hides the section.
                    isRcommendRepeated = true
                    loadRecommendVideoList(videoId)
                }
            })
    }
    protected fun showLoadingView(show: Boolean) {
        val videoLoadingLayout = findViewById<ConstraintLayout>(R.id.constraint_video_loading)
        videoLoadingLayout?.changeVisible(show)
    }

    protected fun dirtyDataDiscovered(dirty: Boolean) {
        // The error cover is registered only once and is reused on later calls.
        if (mReceiverGroup.getReceiver("error_cover") == null) mReceiverGroup.addReceiver(
            "error_cover",
            RalsavoVideoErrorCover(this)
        )
        mReceiverGroup.groupValue.putObject(
            "error_cover_show_no_source",
            dirty
        )

        mTvBrief.setVisible(!dirty)
        findViewById<TextView>(R.id.tvBriefIntroduction)?.apply {
            SpanUtils.with(this).append(mVideoPlayBean.intro).create()
        }
        // The VIP icon is only ever hidden here, never shown again.
        if (dirty) mVipProductIv.setVisible(!dirty)
    }

    protected fun updateSourceWeight() {
        if (mCurrentSourceWeight == null) {
            mSourcWeightConstraint.gone()
            return
        }
        mSourcWeightConstraint.visible()
        GlideUtil.loadCircleImg(this@QuickVideoPlayerOther2Activity, mCurrentSourceWeight.image, mIvVideoSource, true)
        mTvVideoSourceName.text = mCurrentSourceWeight.name
        // The trailer badge appears only for category 3. It shows the VIP icon when the source has
        // VIP parts, and the trailer icon otherwise.
        if (mVideoPlayBean != null && mVideoPlayBean.categoryId == 3) {
            mIvVideoTrailer.changeVisible(mCurrentSourceWeight.isVip || mCurrentSourceWeight.isTrailer)
            mIvVideoTrailer.setImageResource(if (mCurrentSourceWeight.hasVip()) R.drawable.v3_icon_part_property_vip else R.drawable.v3_icon_part_property_trailer)
        }
    }

    /**
     * The ad helper is built on first access to adHelperDetailRecommend, not when the activity is
     * created.
     */
    private val adHelperDetailRecommendDelegate: Lazy<AdHelperNativePro> = lazy {
        AdHelperNativePro(
            this@QuickVideoPlayerOther2Activity,
            containerId = AdProp.QUICK_TV_DETAL_RCMD_TOP_FEED.containerId,
            positionId = AdProp.QUICK_TV_DETAL_RCMD_TOP_FEED.positionId,
            adSize = AdSize(520, 304)
        )
    }
    private val adHelperDetailRecommend: AdHelperNativePro
        get() = adHelperDetailRecommendDelegate.value
}
