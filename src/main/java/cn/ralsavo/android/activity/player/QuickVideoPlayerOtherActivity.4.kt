package cn.ralsavo.android.activity.player

import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import cn.ralsavo.android.R
import cn.ralsavo.android.adapter.QuickEpisodeListProviderMultiAdapter
import cn.ralsavo.android.adapter.QuickTitbitListAdapter
import cn.ralsavo.android.adapter.QuickTrailerListAdapter
import cn.ralsavo.android.bean.QuickVideoPart
import cn.ralsavo.android.bean.QuickVideoPlayBean
import cn.ralsavo.android.common.CollectionUtils
import cn.ralsavo.android.common.CommonUtil
import cn.ralsavo.android.common.Constant
import cn.ralsavo.android.common.DimenConstant
import cn.ralsavo.android.common.LogicUtil
import cn.ralsavo.android.common.LogsEnterReportUtils
import cn.ralsavo.android.common.UmengEvent
import cn.ralsavo.android.common.Util
import cn.ralsavo.android.database.VideoFavorService
import cn.ralsavo.android.database.VideoRecentService
import cn.ralsavo.android.happy.ResourceUtils
import cn.ralsavo.android.manager.MMKVManager
import cn.ralsavo.android.util.gone
import cn.ralsavo.android.widget.QuickOnRcvScrollListener
import cn.ralsavo.android.widget.recycler.QuickPlayerEpisodeItemDecoration
import com.blankj.utilcode.util.ObjectUtils

abstract class QuickVideoPlayerOtherActivity : QuickSelfPlayActivity() {
    protected var mShowSwitchPart = false

    protected var mVideoQuickEpisodeAdapter: QuickEpisodeListProviderMultiAdapter? = null

    protected lateinit var mTvVideoType: AppCompatTextView
    protected lateinit var mTvVideoNewEpisode: AppCompatTextView
    protected lateinit var mTrailerAdapter: QuickTrailerListAdapter
    protected var mQuickTitbitListAdapter: QuickTitbitListAdapter? = null

    protected fun handleVideoInfo(videoPlayBean: QuickVideoPlayBean?) {

        val videoFavor = VideoFavorService.getInstance(mContext).isVideoFavor(mVideoId)
        mIvVideoFavor.isSelected = videoFavor

        mReceiverGroup.groupValue.putBoolean("video_favor_state", videoFavor)

        videoPlayBean?.run {

            reportPlay()

            mTvVideoTitle.text = name

            mTvVideoType.text = StringBuilder().apply {
                if (score > 0) {
                    append(score).append(".")
                }
                if (areaId.isNullOrEmpty().not()) {
                    append(CommonUtil.getAreaCN(areaId)).append(" · ")
                }
                if (releaseDate.isNullOrEmpty().not() && releaseDate != "0") {
                    append(releaseDate).append(" · ")
                }
                if (videoTypes.isNullOrEmpty().not()) {
                    append(videoTypes)
                }
            }.toString()

            processSourceList(this)

            val dirtyData = sourceWeights.isNullOrEmpty()
            // 标记脏数据
            dirtyDataDiscovered(dirtyData)

            // Empty source list: hide the source and trailer areas, report, and return before any
            // source is picked.
            if (dirtyData) {

                mConstraintTrailer.gone()
                mSourcWeightConstraint.gone()
                showLoadingView(false)

                videoDetailCount()
                return
            }

            // Clamp the saved index before indexing, so a shorter source list from a new response
            // falls back to the first source instead of going out of range.
            if (mCurrentSourceIndex >= sourceWeights.size) {
                mCurrentSourceIndex = 0
            }

            // With this switch on, the source with id 54 is moved to the front unless it already
            // is first; the loop breaks right after changing the list, so the for-each never
            // resumes over a modified list.
            if (MMKVManager.getInstance().getBoolean(Constant.CFG_TRA_PLAY_ANALYSIS)) {
                var i = 0
                for (sourceWeight in sourceWeights) {
                    if (i != 0 && sourceWeight.id == 54) {
                        val qSourceWeight = sourceWeights.removeAt(i)
                        sourceWeights.add(0, qSourceWeight)
                        break
                    }
                    i++
                }
            }

            // Read after the reorder, so the same index can now point at a different source.
            mCurrentSourceWeight = sourceWeights[mCurrentSourceIndex]

            processProductRegion()

            updateSourceWeight()

            updateVideoPartData()

            // False only when the current source id is 45 or 39; a null source or id also gives
            // true.
            mReceiverGroup.groupValue.putBoolean("key_player_screen_tv_state", !listOf(45, 39).contains(mCurrentSourceWeight?.id))
        }

        showLoadingView(false)
    }

    protected fun applyEpisodeVisibility() {
        mConstraintEpisode.visibility = if (LogicUtil.isHideVideoEpisode()) View.GONE else View.VISIBLE
    }

    protected fun updateVideoPartData() {
        // 集合数据，无论如何都需要加载视频分集数据
        showLoadingCover(true)

        // Each call adds exactly one decoration, so removing the first keeps at most one and
        // spacing does not stack across calls.
        if (mRecyclerViewVideoEpisode.itemDecorationCount > 0) {
            mRecyclerViewVideoEpisode.removeItemDecorationAt(0)
        }

        if (QuickVideoPlayBean.isCircleEpisode(mVideoCategoryId)) {
            mRecyclerViewVideoEpisode.addItemDecoration(
                QuickPlayerEpisodeItemDecoration(0, ResourceUtils.dip2px(this, 16), ResourceUtils.dip2px(this, 10), 0, 0)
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

        mConstraintTrailer.gone()

        // Category 3 with feature or vip parts uses the 4399 layout with 15 per page, and no
        // trailers.
        if (mVideoCategoryId == 3 && (mCurrentSourceWeight.hasFeautre() || mCurrentSourceWeight.hasVip())) {
            mConstraintTrailer.gone()
            if (LogicUtil.isHideVideoEpisode()) {
                mConstraintEpisode.gone()
            }
            pageSize = 15
            mVideoQuickEpisodeAdapter = QuickEpisodeListProviderMultiAdapter(4399, null, null, null)
        } else {
            applyEpisodeVisibility()
            if (QuickVideoPlayBean.isCircleEpisode(mVideoCategoryId)) {
                mConstraintTrailer.gone()
                mTvVideoNewEpisode.visibility = View.VISIBLE
                // Circle episodes are paged 50 at a time; onTop relies on this size to work out
                // which earlier page to request.
                pageSize = 50
                // 播控数据存在
                if (mCurrentSourceWeight.partSize > 0) {
                    mTvVideoNewEpisode.text = getEpisodText(mVideoPartList)
                } else {
                    mTvVideoNewEpisode.gone()
                }

                mVideoQuickEpisodeAdapter = QuickEpisodeListProviderMultiAdapter(4399, null, null, null)

            } else {
                pageSize = 15
                mVideoQuickEpisodeAdapter = QuickEpisodeListProviderMultiAdapter(4398, null, null, null)
                // 集合数据不为空
                if (mCurrentSourceWeight.partSize > 0) {
                    // 播控还有metaData数据
                    if (mCurrentSourceWeight.lastest_section != null) {
                        mTvVideoNewEpisode.visibility = View.VISIBLE
                        mTvVideoNewEpisode.text = StringBuilder().run {
                            append("更新至第")
                            append(mCurrentSourceWeight.lastest_section.toString())
                            append('期')

                            return@run toString()
                        }
                    } else {
                        // 播控没有metaData数据
                        mTvVideoNewEpisode.visibility = View.GONE
                    }

                } else {
                    // 说明集合数据为空
                    mTvVideoNewEpisode.visibility = View.GONE
                }

                if (mVideoCategoryId == 7 || mVideoCategoryId == 26) {
                    // 判断花絮是否为空
                    if (mCurrentSourceWeight.hasTrailer()) {
                        // Trailers load only for categories 7 and 26, so mTrailerAdapter stays
                        // uninitialised for other categories.
                        mTrailerAdapter = QuickTrailerListAdapter(
                            R.layout.v3_item_titblit_trailer,
                            mTrailerList
                        )
                        mRecyclerViewVideoTrailer.adapter = mTrailerAdapter
                        // Choosing a trailer clears the episode selection so only one list shows a
                        // selected item.
                        mTrailerAdapter.setOnItemClickListener { _, _, position ->
                            mVideoQuickEpisodeAdapter!!.setVideoPart(null)
                            mVideoQuickEpisodeAdapter!!.setSelectIndex(-1)
                            mCurrentTrailerPosition = position
                            mTrailerAdapter.setSelectIndex(position)
                            mPriorityMode = false
                            autoOpenHtml = true
                            loadTrailerInfo(mTrailerList[position])
                        }

                        mRecyclerViewVideoTrailer.addOnScrollListener(object :
                            QuickOnRcvScrollListener() {
                            override fun onBottom() {
                                super.onBottom()
                                // 花絮
                                if (!mTrailerLoading && !mTrailerFinish) {
                                    mTrailerPage++
                                    loadTrailer(mTrailerPage)
                                }

                            }
                        })

                        // The page counter goes up before each request, so it always holds the
                        // page last requested.
                        mTrailerPage++
                        loadTrailer(mTrailerPage)
                    }
                }
            }

            // Categories 7 and 26 with neither feature nor vip parts stop here, so no episode
            // click or scroll listener is added and the list and first page at the end are never
            // set up.
            if (!mCurrentSourceWeight.hasFeautre() && !mCurrentSourceWeight.hasVip() && (mVideoCategoryId == 7 || mVideoCategoryId == 26)) {
                mEposideFinish = true
                return
            }

            // The last position and episode number are restored from the recent-play record when
            // one exists.
            var history =
                VideoRecentService.getInstance(mContext).recentVideoGet(mVideoId)
            if (history != null) {
                mLastPlayPosition = Util.parserInt(history.lastest_play_position)
            }

            if (history != null) {
                // Throws if the stored number is not a plain integer.
                mCurrentEpisodeNum = history.lastest_play_number.toInt()
            }

            // 这里是前台点击换集选择的
            mVideoQuickEpisodeAdapter?.setOnItemClickListener { _, _, position ->

                if (!CollectionUtils.isListEmpty(mVideoQuickEpisodeAdapter!!.data)) {

                    // Clicks past the end of the adapter data are ignored.
                    if (position >= mVideoQuickEpisodeAdapter!!.data.size) {
                        return@setOnItemClickListener
                    }

                    // Parts with an empty id cannot be played, so the click is dropped.
                    if (ObjectUtils.isEmpty((mVideoQuickEpisodeAdapter!!.data[position] as QuickVideoPart).id)) {
                        return@setOnItemClickListener
                    }

                    // Needed because mTrailerAdapter is only created on the trailer path.
                    if (this::mTrailerAdapter.isInitialized) {
                        mTrailerAdapter.setTrailer(null)
                        mTrailerAdapter.setSelectIndex(-1)
                    }

                    mQuickTitbitListAdapter?.run {
                        setTitbit(null)
                        setSelectIndex(-1)
                    }

                    // A failed cast or seq parse is only logged, and mCurrentVideoPart keeps its
                    // previous value for the search below.
                    try {
                        mCurrentVideoPart = mVideoQuickEpisodeAdapter!!.data[position] as QuickVideoPart
                        mCurrentEpisodeNum = mCurrentVideoPart.seq.toInt()
                        mVideoQuickEpisodeAdapter!!.setVideoPart(mCurrentVideoPart)
                        mVideoQuickEpisodeAdapter!!.notifyDataSetChanged()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                    // 在分集列表中找到选中的分集，找不到时沿用点击的位置
                    var index = position
                    var i = 0
                    for (part in mVideoPartList) {
                        // When seq is empty nothing matches, so the clicked position is used.
                        if (ObjectUtils.isNotEmpty(mCurrentVideoPart.seq)) {
                            if (mCurrentVideoPart.seq == part.seq) {
                                index = i
                                break
                            }
                        }
                        i++
                    }

                    mShowSwitchPart = false

                    val infos = HashMap<String, String>().apply {
                        this["source"] =
                            if (ObjectUtils.isEmpty(mVideoPlayBean.sourceWeights)) "未知" else mCurrentSourceWeight.name
                        this["name"] = mVideoPlayBean.name
                    }

                    UmengEvent.commonStatistics("episodes_clickcount", infos)

                    switchVideo(index)

                    // 切换剧集统计
                    LogsEnterReportUtils.report("20061")
                }
            }

            // 这里可以滑动 加载数据
            mRecyclerViewVideoEpisode.addOnScrollListener(object : QuickOnRcvScrollListener() {
                override fun onBottom() {
                    super.onBottom()
                    // 底部需要加载下一页数据
                    if (!mEposideLoading && !mEposideFinish) {
                        mEposidePage++
                        loadEpisod(mEposidePage, 2, false)
                    }
                }

                override fun onTop() {
                    super.onTop()
                    if (!mEposideLoading) {
                        if (QuickVideoPlayBean.isCircleEpisode(mVideoCategoryId)) {

                            if (CollectionUtils.isListEmpty(mVideoPartList)) {
                                loadEpisod(1, 2, false)
                            } else {

                                // If the first loaded part has seq 120, page 120 / 50 = 2 is
                                // requested with direction 1. At seq 50 or below nothing is
                                // requested.
                                val seq =
                                    mVideoPartList[0].seq.toInt()
                                if (seq > 50) {
                                    loadEpisod(seq / 50, 1, false)
                                }
                            }
                        }
                    }
                }
            })
        }

        // The adapter gets the list held so far, then the first page is requested with play set to
        // true.
        mVideoQuickEpisodeAdapter!!.setList(mVideoPartList)
        mRecyclerViewVideoEpisode.adapter = mVideoQuickEpisodeAdapter
        mEposidePage++
        loadEpisod(mEposidePage, 2, true)

    }

    /**
     * Circle categories load through the wrapper path, which takes a direction; all other
     * categories ignore it.
     */
    protected fun loadEpisod(page: Int, direction: Int, play: Boolean) {
        if (QuickVideoPlayBean.isCircleEpisode(mVideoCategoryId)) {
            loadEpisodWrappers(page, direction, play)
        } else {
            loadOtherEpisod(page, play)
        }
    }
}
