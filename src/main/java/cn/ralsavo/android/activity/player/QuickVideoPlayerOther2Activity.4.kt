package cn.ralsavo.android.activity.player

import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import cn.ralsavo.android.R
import cn.ralsavo.android.adapter.QuickEpisodeListProviderMultiAdapter
import cn.ralsavo.android.adapter.QuickTitbitListAdapter
import cn.ralsavo.android.adapter.QuickTrailerListAdapter
import cn.ralsavo.android.bean.QuickVideoHistory
import cn.ralsavo.android.bean.QuickVideoPlayBean
import cn.ralsavo.android.common.CollectionUtils
import cn.ralsavo.android.common.CommonUtil
import cn.ralsavo.android.common.DimenConstant
import cn.ralsavo.android.common.LogicUtil
import cn.ralsavo.android.common.UmengEvent
import cn.ralsavo.android.common.Util
import cn.ralsavo.android.database.VideoFavorService
import cn.ralsavo.android.database.VideoRecentService
import cn.ralsavo.android.happy.ResourceUtils
import cn.ralsavo.android.util.gone
import cn.ralsavo.android.widget.QuickOnRcvScrollListener
import cn.ralsavo.android.widget.recycler.QuickPlayerEpisodeItemDecoration
import com.blankj.utilcode.util.ObjectUtils
import java.util.HashMap

abstract class QuickVideoPlayerOther2Activity : QuickSelfPlayActivity() {

    protected var mQuickTitbitListAdapter: QuickTitbitListAdapter? = null
    protected lateinit var mTrailerAdapter: QuickTrailerListAdapter
    protected lateinit var mTvVideoType: AppCompatTextView
    protected lateinit var mTvVideoNewEpisode: AppCompatTextView
    protected var showSwitchPart = false
    protected var mVideoQuickEpisodeAdapter: QuickEpisodeListProviderMultiAdapter? = null

    /**
     * 视频信息回调通知
     */
    protected fun handleVideoInfo(videoPlayBean: QuickVideoPlayBean?) {
        // The favourite state goes both to the icon and to the receiver group, so player
        // components read the same value.
        val videoFavor = VideoFavorService.getInstance(mContext).isVideoFavor(mVideoId)
        mIvVideoFavor.isSelected = videoFavor

        // 通知是否收藏状态
        mReceiverGroup.groupValue.putBoolean("video_favor_state", videoFavor)

        if (videoPlayBean != null) {
            reportPlay()

            mTvVideoTitle.text = videoPlayBean.name
            val builder = StringBuilder()
            if (videoPlayBean.score > 0) {
                builder.append(videoPlayBean.score).append(".")
            }
            if (!videoPlayBean.areaId.isNullOrEmpty()) {
                builder.append(CommonUtil.getAreaCN(videoPlayBean.areaId)).append(" · ")
            }
            // A release date of "0" counts as missing, so no empty date segment is shown.
            if (!videoPlayBean.releaseDate.isNullOrEmpty() && videoPlayBean.releaseDate != "0") {
                builder.append(videoPlayBean.releaseDate).append(" · ")
            }
            if (!videoPlayBean.videoTypes.isNullOrEmpty()) {
                builder.append(videoPlayBean.videoTypes)
            }

            mTvVideoType.text = builder.toString()

            // 选 资源类型 列表数据
            processSourceList(videoPlayBean)

            val sourcesList = videoPlayBean.sourceWeights
            val isDirty = sourcesList.isNullOrEmpty()
            dirtyDataDiscovered(isDirty)
            // With no sources, the sections are hidden and the method returns early, so the
            // loading view is hidden here because the final call below is skipped.
            if (isDirty) {
                gone(mConstraintEpisode)
                gone(mConstraintTrailer)
                gone(mSourcWeightConstraint)
                showLoadingView(false)
                videoDetailCount()
                return
            }
            // A stored index can outlive a shorter source list; falling back to 0 keeps the lookup
            // below in range, e.g. index 3 with 2 sources selects source 0.
            if (mCurrentSourceIndex >= videoPlayBean.sourceWeights.size) {
                mCurrentSourceIndex = 0
            }

            mCurrentSourceWeight = videoPlayBean.sourceWeights[mCurrentSourceIndex]
            processProductRegion()
            updateSourceWeight()
            updateVideoPartData()

            //是否播放竖屏电视
            mReceiverGroup.groupValue.putBoolean(
                "key_player_screen_tv_state",
                listOf(45, 39).contains(mCurrentSourceWeight?.id) == false
            )
        }
        // Runs for a null bean too, so loading never stays visible.
        showLoadingView(false)
    }

    protected fun applyEpisodeVisibility() {
        mConstraintEpisode.visibility =
            if (LogicUtil.isHideVideoEpisode()) View.GONE else View.VISIBLE
    }

    /**
     * 更新选集和预告片数据
     */
    protected fun updateVideoPartData() {
        showLoadingCover(true)
        // Drops the decoration added by an earlier call before adding a new one; otherwise spacing
        // would stack on every refresh.
        if (mRecyclerViewVideoEpisode.itemDecorationCount > 0) {
            mRecyclerViewVideoEpisode.removeItemDecorationAt(0)
        }

        if (QuickVideoPlayBean.isCircleEpisode(mVideoCategoryId)) {
            mRecyclerViewVideoEpisode.addItemDecoration(
                QuickPlayerEpisodeItemDecoration(
                    0,
                    ResourceUtils.dip2px(this, 16),
                    ResourceUtils.dip2px(this, 10),
                    0,
                    0
                )
            )
        } else {
            mRecyclerViewVideoEpisode.addItemDecoration(
                QuickPlayerEpisodeItemDecoration(
                    0,
                    DimenConstant.RECYCLER_ITEM_LINEAR_SPACE,
                    DimenConstant.RECYCLER_ITEM_LINEAR_SPACE,
                    0,
                    0
                )
            )
        }
        gone(mConstraintTrailer)

        // Category 3 with a feature or VIP flag hides both episode and trailer sections, but an
        // adapter is still created and loaded below.
        if (mVideoCategoryId == 3 && (mCurrentSourceWeight.hasFeautre() || mCurrentSourceWeight.hasVip())) {
            pageSize = 15
            gone(mConstraintTrailer)
            gone(mConstraintEpisode)

            mVideoQuickEpisodeAdapter =
                QuickEpisodeListProviderMultiAdapter(4399, null, null, null)
        } else {
            applyEpisodeVisibility()
            if (QuickVideoPlayBean.isCircleEpisode(mVideoCategoryId)) {
                gone(mConstraintTrailer)
                mTvVideoNewEpisode.visibility = View.VISIBLE
                // Circle-episode pages hold 50 items; the top-scroll handler divides the first seq
                // by 50 to find the previous page.
                pageSize = 50
                if (mCurrentSourceWeight.partSize > 0) {
                    mTvVideoNewEpisode.text = getEpisodText(mVideoPartList)
                } else {
                    gone(mTvVideoNewEpisode)
                }

                mVideoQuickEpisodeAdapter =
                    QuickEpisodeListProviderMultiAdapter(4399, null, null, null)
            } else {
                pageSize = 15
                mVideoQuickEpisodeAdapter =
                    QuickEpisodeListProviderMultiAdapter(4398, null, null, null)

                if (mCurrentSourceWeight.partSize > 0 && mCurrentSourceWeight?.lastest_section != null) {
                    mTvVideoNewEpisode.visibility = View.VISIBLE
                    mTvVideoNewEpisode.text = "更新至第${mCurrentSourceWeight?.lastest_section?.toString()}期"
                } else {
                    mTvVideoNewEpisode.visibility = View.GONE
                }

                if (mVideoCategoryId == 7 || mVideoCategoryId == 26) {
                    if (mCurrentSourceWeight.hasTrailer()) {
                        mTrailerAdapter = QuickTrailerListAdapter(
                            R.layout.v3_item_titblit_trailer,
                            mTrailerList
                        )
                        mRecyclerViewVideoTrailer.adapter = mTrailerAdapter

                        // mVideoQuickEpisodeAdapter is assigned earlier in this branch, so the
                        // forced unwrap holds. Choosing a trailer clears any episode selection
                        // first.
                        mTrailerAdapter.setOnItemClickListener { _, _, currentIndex ->
                            mVideoQuickEpisodeAdapter!!.setVideoPart(null)
                            mVideoQuickEpisodeAdapter!!.setSelectIndex(-1)

                            mCurrentTrailerPosition = currentIndex
                            mTrailerAdapter.setSelectIndex(currentIndex)

                            mPriorityMode = false
                            autoOpenHtml = true
                            loadTrailerInfo(mTrailerList[currentIndex])
                        }

                        // 为预告片列表添加滑动监听事件
                        mRecyclerViewVideoTrailer.addOnScrollListener(object :
                            QuickOnRcvScrollListener() {
                            override fun onBottom() {
                                super.onBottom()

                                // loading加载完 并且 数据没加载完
                                if (!mTrailerLoading && !mTrailerFinish) {
                                    loadTrailer(++mTrailerPage)
                                }
                            }
                        })

                        // Pre-increment: the first request is for the page after the current
                        // counter.
                        loadTrailer(++mTrailerPage)
                    }
                }
            }

            // 非会员电影或电视剧 且没有试看资格
            if (!mCurrentSourceWeight.hasFeautre() && !mCurrentSourceWeight.hasVip()
                && (mVideoCategoryId == 7 || mVideoCategoryId == 26)
            ) {
                gone(mConstraintEpisode)
                mEposideFinish = true
                return
            }

            // 恢复上次播放的位置和集数
            val lastVideoRecentBean: QuickVideoHistory? =
                VideoRecentService.getInstance(mContext).recentVideoGet(mVideoId)
            if (lastVideoRecentBean != null) {
                mLastPlayPosition = Util.parserInt(lastVideoRecentBean.lastest_play_position)
            }
            if (lastVideoRecentBean != null) {
                mCurrentEpisodeNum = lastVideoRecentBean.lastest_play_number.toInt()
            }

            mVideoQuickEpisodeAdapter?.setOnItemClickListener { _, _, index ->
                if (!CollectionUtils.isListEmpty(mVideoQuickEpisodeAdapter!!.data) && index < mVideoQuickEpisodeAdapter!!.data.size) {
                    val type = mVideoQuickEpisodeAdapter!!.data[index]
                    // Items without an id do nothing when clicked.
                    if (ObjectUtils.isEmpty(type.id)) return@setOnItemClickListener
                    // mTrailerAdapter exists only for categories 7 and 26 with trailers, so this
                    // guard is needed before touching it.
                    if (::mTrailerAdapter.isInitialized) {
                        mTrailerAdapter.setTrailer(null)
                        mTrailerAdapter.setSelectIndex(-1)
                    }
                    mQuickTitbitListAdapter?.apply {
                        setTitbit(null)
                        setSelectIndex(-1)
                    }

                    try {
                        val part = mVideoQuickEpisodeAdapter!!.data[index]
                        mCurrentVideoPart = part
                        mCurrentEpisodeNum = part.seq.toInt()
                        mVideoQuickEpisodeAdapter!!.setVideoPart(part)
                        mVideoQuickEpisodeAdapter!!.notifyDataSetChanged()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                    // Maps the clicked adapter position to the matching seq in mVideoPartList.
                    // With no match, the adapter position is used unchanged.
                    var index = index
                    for ((i, item) in mVideoPartList.withIndex()) {
                        if (ObjectUtils.isNotEmpty(mCurrentVideoPart.seq) && mCurrentVideoPart.seq == item.seq) {
                            index = i
                            break
                        }
                    }
                    showSwitchPart = false
                    UmengEvent.commonStatistics(
                        "episodes_clickcount", HashMap<String, String>().apply {
                            put(
                                "source",
                                if (ObjectUtils.isEmpty(mVideoPlayBean.sourceWeights)) "未知" else mCurrentSourceWeight.name
                            )
                            put("name", mVideoPlayBean.name)
                        }
                    )

                    switchVideo(index)
                }
            }

            mRecyclerViewVideoEpisode.addOnScrollListener(object : QuickOnRcvScrollListener() {
                override fun onBottom() {
                    super.onBottom()

                    if (!mEposideLoading && !mEposideFinish) {
                        mEposidePage++
                        loadEpisod(mEposidePage, 2, false)
                    }
                }

                override fun onTop() {
                    super.onTop()

                    // Circle-episode lists also page backwards. An empty list reloads page 1.
                    // Otherwise the first seq picks the earlier page, e.g. seq 151 loads page 3
                    // with direction 1. A first seq of 50 or less means the start is already
                    // loaded.
                    if (!mEposideLoading && QuickVideoPlayBean.isCircleEpisode(mVideoCategoryId)) {
                        if (CollectionUtils.isListEmpty(mVideoPartList)) {
                            loadEpisod(1, 2, false)
                        } else {
                            val seq = mVideoPartList[0].seq.toInt()
                            if (seq > 50) {
                                loadEpisod(seq / 50, 1, false)
                            }
                        }
                    }
                }
            })
        }

        // Every path that reaches here has assigned the adapter, so the forced unwrap holds.
        mVideoQuickEpisodeAdapter!!.setList(mVideoPartList)
        mRecyclerViewVideoEpisode.adapter = mVideoQuickEpisodeAdapter

        // Starts episode loading with play set to true; later scroll loads pass false.
        loadEpisod(++mEposidePage, 2, true)
    }

    /**
     * 加载 选集信息
     */
    protected fun loadEpisod(page: Int, direction: Int, play: Boolean) {
        // Circle-episode categories use the wrapper loader, which takes a direction. Other
        // categories page forward only.
        if (QuickVideoPlayBean.isCircleEpisode(mVideoCategoryId)) {
            loadEpisodWrappers(page, direction, play)
        } else {
            loadOtherEpisod(page, play)
        }
    }
}
