/*
 * Merges one page of episodes fetched through Api into the player activity. onSuccess combines
 * regular, VIP and trailer parts, sorts them and fills seq gaps with placeholders, then sets the
 * latest-episode label. It adds highlights and episodes to the activity's adapters at the end or
 * the start, according to direction. When play is set, it chooses the episode to resume, loads it
 * and scrolls to it. It reads and replaces the activity's lists and adapter data directly, and
 * clears the activity's loading flags at the end of either callback, except when it chains a
 * request for the next page.
 */
package cn.ralsavo.android.activity.player

import cn.ralsavo.android.bean.QuickVideoPart
import cn.ralsavo.android.bean.QuickVideoPartWrapper
import cn.ralsavo.android.common.LogicUtil
import cn.ralsavo.android.common.Util
import cn.ralsavo.android.database.VideoRecentService
import cn.ralsavo.android.http.Api
import cn.ralsavo.android.util.gone
import cn.ralsavo.android.util.visible

import com.blankj.utilcode.util.ObjectUtils
import com.blankj.utilcode.util.StringUtils

/**
 * Handles one page of episodes; direction 2 appends the page after loaded data, anything else
 * prepends it.
 */
class EpisodeWrappersCallbackArea(
    private val page: Int,
    private val activity: VideoPlayerAreaOtherActivity,
    private val direction: Int,
    private val play: Boolean
) : Api.CommonCallback<QuickVideoPartWrapper> {

    override fun onSuccess(videoPartWrapper: QuickVideoPartWrapper) {
        // Works on a copy so the wrapper's urls list is not mutated.
        val normals = ArrayList(videoPartWrapper.urls)
        // VIP parts join without a seq check, so a VIP part and a regular part may share a seq;
        // the sort below then orders them by flag.
        normals.addAll(videoPartWrapper.vips)
        if (ObjectUtils.isNotEmpty(videoPartWrapper.trailers)) {
            for (part in videoPartWrapper.trailers) {
                // canAdd starts true, and the loop over all parts turns it off on any seq match;
                // the loop does not stop early.
                var canAdd = true
                for (part1 in normals) {
                    // A trailer is added only if no regular or VIP part has the same numeric seq.
                    if (Util.parserInt(part1.seq) == Util.parserInt(part.seq)) canAdd =
                        false
                }
                if (canAdd) normals.add(part)
            }
        }
        // Ascending numeric seq, with the higher flag first for equal seqs. Integer.parseInt
        // throws on a non-numeric seq.
        normals.sortWith { o1: QuickVideoPart, o2: QuickVideoPart ->
            if (o1.seq
                    .equals(o2.seq)
            ) o2.flag - o1.flag else Integer.parseInt(o1.seq) - Integer.parseInt(o2.seq)
        }
        if (ObjectUtils.isNotEmpty(normals)) {
            // Fill gaps in this page's episode sequence with placeholder parts
            val lastSeq = normals[normals.size - 1].seq
            // After the sort the last part has the highest seq, so gaps are filled up to it.
            val last = Util.parserInt(lastSeq)
            // Pages hold 50 seqs, so page 2 starts at seq 51. Each seq i+1 from the page start
            // should be present; extra parts sharing a seq are stepped over. For example, seqs
            // 1,2,4 on page 1 get a placeholder "3" inserted at index 2.
            var i = 50 * (page - 1)
            // befor keeps the index of the page's first seq, so i - befor + skip is the list index
            // expected to hold seq i+1.
            val befor = i
            var skip = 0
            while (i < last) {
                if (Util.parserInt(normals[i - befor + skip].seq) != i + 1) {
                    // The placeholder carries only its seq; its id, urls and sourceWeight are null
                    // and its flag is 0.
                    normals.add(i - befor + skip, QuickVideoPart((i + 1).toString()))
                }
                // Parts that repeat seq i+1 advance skip. For example, seqs 1,1,2 on page 1: at
                // i=0 skip becomes 1, so at i=1 the index 1-0+1=2 lands on seq 2.
                while (i - befor + skip + 1 < normals.size &&
                    Util.parserInt(normals[i - befor + skip + 1].seq) == i + 1
                ) skip++
                i++
            }
        }
        // maxSeq1 is passed into the second lookup, so maxSeq2 depends on it.
        val maxSeq1 = LogicUtil.getMaxSeq(
            activity.mVideoPlayBean.sourcePeriodInfoV2,
            1,
            activity.mCurrentSourceWeight.id,
            0
        )
        // Only maxSeq2 reaches the label; maxSeq1 is used just as the last argument here.
        val maxSeq2 = LogicUtil.getMaxSeq(
            activity.mVideoPlayBean.sourcePeriodInfoV2,
            2,
            activity.mCurrentSourceWeight.id,
            maxSeq1
        )
        // At the last seq the label reads "N episodes complete", otherwise "updated to episode N".
        // A non-empty release date is prefixed with a space.
        if (!ObjectUtils.isEmpty(activity.mVideoPlayBean.seq) &&
            activity.mVideoPlayBean.seq.equals(maxSeq2.toString() + "")
        ) {
            if (!StringUtils.isEmpty(activity.mVideoPlayBean.releaseDate)) {
                activity.mTvVideoNewEpisode2.text = activity.mVideoPlayBean.releaseDate +
                        " " +
                        java.lang.String.format("%d集全", maxSeq2)
            } else {
                activity.mTvVideoNewEpisode2.text =
                    java.lang.String.format("%d集全", maxSeq2)
            }
        } else {
            if (!StringUtils.isEmpty(activity.mVideoPlayBean.releaseDate)) {
                activity.mTvVideoNewEpisode2!!.text = activity.mVideoPlayBean.releaseDate +
                        " " +
                        java.lang.String.format("更新至%d集", maxSeq2)
            }else {
                activity.mTvVideoNewEpisode2.text =
                    java.lang.String.format("更新至%d集", maxSeq2)
            }
        }
        if (null != videoPartWrapper.highlights && !videoPartWrapper.highlights.isEmpty()) {
            visible(activity.mConstraintTitbit)
            // The tag holds the last page whose highlights were merged. This, together with the
            // first-id check, keeps a page from being added twice.
            if (java.lang.String.valueOf(page) != activity.mConstraintTitbit.tag) {
                val has =
                    activity.mQuickTitbitListAdapter!!.data
                        .any { videoPartWrapper.highlights[0].id == it.id }

                if (!has) {
                    activity.mConstraintTitbit.tag = java.lang.String.valueOf(page)
                    // Direction 2 inserts the page after the current list; any other value puts it
                    // at index 0, before earlier pages.
                    if (direction == 2) {
                        activity.mQuickTitbitListAdapter!!.addData(
                            activity.mTitbitList.size,
                            videoPartWrapper.highlights
                        )
                    } else {
                        activity.mQuickTitbitListAdapter!!.addData(
                            0,
                            videoPartWrapper.highlights
                        )
                    }
                    // mTitbitList is reassigned to the adapter's list so both stay in step.
                    activity.mTitbitList = activity.mQuickTitbitListAdapter!!.data
                }
            }
        } else gone(activity.mConstraintTitbit)

        // If play is requested and there are no episodes, playback falls back to the first
        // highlight.
        if (play && normals.isEmpty()) {
            activity.mEposideFinish = true
            // With neither episodes nor highlights, nothing is loaded and only the flags below are
            // cleared.
            if (ObjectUtils.isNotEmpty(activity.mTitbitList)) {
                activity.mCurrentTitbitPosition = 0
                activity.mCurrentVideoPart =
                    activity.mTitbitList[activity.mCurrentTitbitPosition]
                if (activity.mQuickTitbitListAdapter != null) activity.mQuickTitbitListAdapter!!.setSelectIndex(
                    activity.mCurrentTitbitPosition
                )
                // The first highlight becomes the current part, and the adapter, if present, marks
                // index 0 before loading starts.
                activity.loadVideoPartInfo(activity.mCurrentVideoPart)
            }
        } else {
            if (ObjectUtils.isNotEmpty(normals)) {
                if (direction == 2) {
                    activity.mVideoQuickEpisodeAdapter!!.addData(
                        activity.mVideoPartList.size,
                        normals
                    )
                } else {
                    activity.mVideoQuickEpisodeAdapter!!.addData(0, normals)
                }
                // The whole adapter list is re-sorted because a prepended or appended page may not
                // fall in seq order.
                activity.mVideoQuickEpisodeAdapter!!.data.sortWith { o1: QuickVideoPart, o2: QuickVideoPart ->
                    if (o1.seq
                            .equals(o2.seq)
                    ) o2.flag - o1.flag else Integer.parseInt(o1.seq) - Integer.parseInt(
                        o2.seq
                    )
                }
                // The current part is passed to the adapter before the refresh, so the redraw
                // after the re-sort uses it.
                if (activity.mVideoQuickEpisodeAdapter != null) activity.mVideoQuickEpisodeAdapter!!.setVideoPart(
                    activity.mCurrentVideoPart
                )
                if (activity.mVideoQuickEpisodeAdapter != null) activity.mVideoQuickEpisodeAdapter!!.notifyDataSetChanged()
                // As with mTitbitList, the activity's list is now the adapter's own list, so later
                // size and index reads see the merged and sorted data.
                activity.mVideoPartList = activity.mVideoQuickEpisodeAdapter!!.data
                if (play) {
                    // This is the recent-play record for this video. When the lookup gives null,
                    // the resume step is skipped.
                    val history = VideoRecentService.getInstance(
                        activity.mContext
                    ).recentVideoGet(activity.mVideoId)
                    if (null != history) {
                        // The history episode lies beyond the loaded seqs, so the next page is
                        // requested. Returning here leaves the loading flags set until that page's
                        // callback clears them.
                        if (Integer.parseInt(history.lastest_play_number) > Integer.parseInt(
                                activity.mVideoPartList[activity.mVideoPartList.size - 1].seq
                            )
                        ) {
                            // The same direction and play flag are kept, so the next page is added
                            // on the same side and may chain again.
                            activity.loadEpisodWrappers(page + 1, direction, play)
                            return
                        }
                        // The match uses mCurrentEpisodeNum, not the history's number. If no part
                        // matches, the current part is kept.
                        val part = activity.mVideoPartList
                            .firstOrNull {
                                // The resume match applies only when the history entry is not a
                                // trailer.
                                it.seq == activity.mCurrentEpisodeNum.toString() && history.trailer == 0
                            }
                        if (null != part) {
                            activity.mCurrentVideoPart = part
                            // It is re-read from the matched part's seq, so it stays an Int equal
                            // to that seq.
                            activity.mCurrentEpisodeNum =
                                activity.mCurrentVideoPart.seq
                                    .toInt()
                            activity.mVideoQuickEpisodeAdapter!!.setVideoPart(activity.mCurrentVideoPart)
                            activity.mVideoQuickEpisodeAdapter!!.notifyDataSetChanged()
                        }
                    }
                    // An episode number past partSize resets to 1.
                    if (activity.mCurrentEpisodeNum > activity.mCurrentSourceWeight.partSize) {
                        // For example, an episode number of 30 with partSize 24 becomes 1.
                        activity.mCurrentEpisodeNum = 1
                    }
                    // With no part chosen yet, the lowest seq in the sorted list is played, even
                    // if it is a placeholder.
                    if (null == activity.mCurrentVideoPart) {
                        activity.mCurrentVideoPart = activity.mVideoPartList[0]
                        activity.mCurrentEpisodeNum =
                            activity.mCurrentVideoPart.seq.toInt()
                        activity.mVideoQuickEpisodeAdapter!!.setVideoPart(activity.mCurrentVideoPart)
                        activity.mVideoQuickEpisodeAdapter!!.notifyDataSetChanged()
                    }
                    // The chosen part is loaded before the list is scrolled to it.
                    activity.loadVideoPartInfo(activity.mCurrentVideoPart)
                    // position counts from 0 over mVideoPartList, which is the adapter's data, so
                    // it matches the adapter position.
                    var position = 0
                    val partIterator: Iterator<QuickVideoPart> =
                        activity.mVideoPartList.iterator()
                    // Scrolls to the current episode; nothing scrolls if it is not in the list.
                    while (partIterator.hasNext()) {
                        val seq: String = partIterator.next().seq
                        if (seq.toInt() == activity.mCurrentEpisodeNum) {
                            activity.mRecyclerViewVideoEpisode.scrollToPosition(position)
                            break
                        }
                        position++
                    }
                }
            } else {
                // An empty page sets mEposideFinish, as the no-episode play case does.
                activity.mEposideFinish = true
            }
        }
        // Cleared on every path except the early return above.
        activity.mEposideLoading = false
        activity.onSourceWeightChanging = false
    }

    override fun onError(errMsg: String) {
        // The flags are cleared on failure too, so later loads and source-weight changes are not
        // blocked.
        activity.mEposideLoading = false
        activity.onSourceWeightChanging = false
        // The highlights area is hidden on any failure, even if an earlier page filled it.
        gone(activity.mConstraintTitbit)
    }
}
