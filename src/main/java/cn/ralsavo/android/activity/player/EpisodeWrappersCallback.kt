/*
 * Handles one page of episode data. It merges regular, vip and trailer parts into one list sorted
 * by sequence number, fills numbering gaps with placeholder parts, and feeds highlights and
 * episodes into the activity's two adapters. The direction argument chooses whether new items go
 * at the end or the front, and play decides whether a part is chosen and loaded. Both outcomes
 * write straight into the activity and clear its loading flags.
 */
package cn.ralsavo.android.activity.player

import android.content.Context
import android.view.View
import cn.ralsavo.android.bean.QuickVideoPart
import cn.ralsavo.android.bean.QuickVideoPartWrapper
import cn.ralsavo.android.common.Constant
import cn.ralsavo.android.common.Util
import cn.ralsavo.android.database.VideoRecentService
import cn.ralsavo.android.http.Api
import cn.ralsavo.android.manager.MMKVManager
import cn.ralsavo.android.util.gone
import cn.ralsavo.android.util.visible
import com.blankj.utilcode.util.ObjectUtils

class EpisodeWrappersCallback(private val page: Int, private val activity: QuickVideoPlayerOtherActivity, private val direction: Int, private val play: Boolean) : Api.CommonCallback<QuickVideoPartWrapper> {
    override fun onSuccess(videoPartWrapper: QuickVideoPartWrapper) {
        val list: MutableList<QuickVideoPart> = ArrayList()
        list.addAll(videoPartWrapper.urls)
        list.addAll(videoPartWrapper.vips)

        // A trailer is kept only when no part already in the list, including trailers added
        // earlier, has the same parsed seq, so regular and vip parts win over trailers.
        if (ObjectUtils.isNotEmpty(videoPartWrapper.trailers)) {
            for (part in videoPartWrapper.trailers) {
                var isNew = true
                for (existing in list) {
                    if (Util.parserInt(existing.seq) == Util.parserInt(part.seq)) {
                        isNew = false
                    }
                }
                if (isNew) {
                    list.add(part)
                }
            }
        }

        // Sorts by ascending numeric seq, and parts that share a seq put the higher flag first;
        // the gap filling below depends on this order.
        list.sortWith { o1, o2 ->
            if (o1.seq == o2.seq) {
                o2.flag - o1.flag
            } else o1.seq.toInt() - o2.seq.toInt()
        }
        // parts is the same list object, so placeholders inserted below also reach the adapter.
        val parts: Collection<QuickVideoPart> = list
        if (ObjectUtils.isNotEmpty(parts)) {
            // Fill gaps in the episode sequence of this page with placeholder parts
            val end = Util.parserInt(list[list.size - 1].seq)
            // Numbering for this page starts at (page - 1) * 50 + 1. Example on page 1 with seqs
            // 1, 2, 4: end is 4, and at j = 2 list[2] has seq 4, so a placeholder with seq 3 is
            // inserted at index 2.
            val moreStart = (page - 1) * 50
            var k = 0
            var j = moreStart
            while (j < end) {
                // Skips parts that repeat the previous seq, so each number is checked once.
                while (k > 0 && Util.parserInt(list[k].seq) == Util.parserInt(list[k - 1].seq)) {
                    k++
                }
                val start = k
                val start1 = Util.parserInt(list[start].seq)
                if (start1 != j + 1) {
                    list.add(k, QuickVideoPart((j + 1).toString()))
                }
                j++
                k++
            }
        }
        if (videoPartWrapper.highlights == null || videoPartWrapper.highlights.size == 0) {
            gone(activity.mConstraintTitbit)
        } else {
            visible(activity.mConstraintTitbit)
            // The tag remembers the page whose highlights were last added. The id check on the
            // first highlight skips a batch the adapter already holds.
            if (page.toString() != activity.mConstraintTitbit.getTag()) {
                val listAdapter = activity.mQuickTitbitListAdapter
                val partList = listAdapter!!.data
                if (!partList.any{
                    it.id == videoPartWrapper.highlights[0].id
                }) {
                    activity.mConstraintTitbit.setTag(page.toString())
                    // Direction 2 appends after the current highlights; any other value inserts
                    // them at the front.
                    if (2 == direction) {
                        val length = activity.mTitbitList.size
                        activity.mQuickTitbitListAdapter!!.addData(length, videoPartWrapper.highlights)
                    } else {
                        activity.mQuickTitbitListAdapter!!.addData(0, videoPartWrapper.highlights)
                    }
                    activity.mTitbitList = activity.mQuickTitbitListAdapter!!.data
                }
            }
        }
        // When this setting is on and the source weight id is not 7, both panels are hidden,
        // whatever the code above showed.
        if (MMKVManager.getInstance().getBoolean(Constant.CFG_TRA_PLAY_ANALYSIS) && activity.mCurrentSourceWeight.id != 7) {
            activity.mConstraintTitbit.setVisibility(View.GONE)
            activity.mConstraintEpisode.setVisibility(View.GONE)
        }
        // If play is set and there is nothing to list, episodes count as finished and the first
        // highlight, if any, is selected and loaded instead.
        if (play && list.isEmpty()) {
            gone(activity.mConstraintEpisode)
            activity.mEposideFinish = true
            if (ObjectUtils.isNotEmpty(activity.mTitbitList)) {
                activity.mCurrentTitbitPosition = 0
                activity.mCurrentVideoPart = activity.mTitbitList[activity.mCurrentTitbitPosition]
                activity.mQuickTitbitListAdapter?.setSelectIndex(activity.mCurrentTitbitPosition)
                activity.loadVideoPartInfo(activity.mCurrentVideoPart)
            }
        } else {

            if (ObjectUtils.isNotEmpty(parts)) {
                if (2 == direction) activity.mVideoQuickEpisodeAdapter!!.addData(activity.mVideoPartList.size, parts) else activity.mVideoQuickEpisodeAdapter!!.addData(0, parts)
                // The whole adapter list is sorted again, because a page added at either end may
                // not fit the existing order.
                activity.mVideoQuickEpisodeAdapter!!.data.sortWith {
                    o1, o2 ->
                    if (o1.seq == o2.seq) {
                       o2.flag - o1.flag
                    } else o1.seq.toInt() - o2.seq.toInt()
                }
                activity.mVideoQuickEpisodeAdapter?.setVideoPart(activity.mCurrentVideoPart)
                activity.mVideoQuickEpisodeAdapter?.notifyDataSetChanged()
                activity.mVideoPartList = activity.mVideoQuickEpisodeAdapter!!.data
                if (play) {
                    val history = VideoRecentService.getInstance(activity.mContext as Context).recentVideoGet(activity.mVideoId)
                    if (null != history) {
                        // If the history points past the last loaded episode, the next page is
                        // requested and this call returns before the flags below are cleared.
                        if (history.lastest_play_number.toInt() > activity.mVideoPartList[activity.mVideoPartList.size - 1].seq.toInt()) {
                            activity.loadEpisodWrappers(page + 1, direction, play)
                            return
                        }
                        for (part in activity.mVideoPartList) {
                            // The current episode number is matched only when the history's
                            // trailer field is 0.
                            if (part.seq == activity.mCurrentEpisodeNum.toString()
                                    && 0 == history.trailer) {
                                activity.mCurrentVideoPart = part
                                activity.mCurrentEpisodeNum = activity.mCurrentVideoPart.seq.toInt()
                                activity.mVideoQuickEpisodeAdapter!!.setVideoPart(activity.mCurrentVideoPart)
                                activity.mVideoQuickEpisodeAdapter!!.notifyDataSetChanged()
                                break
                            }
                        }
                    }

                    // An episode number beyond the source's part count falls back to 1.
                    if (activity.mCurrentEpisodeNum > activity.mCurrentSourceWeight.partSize) {
                        activity.mCurrentEpisodeNum = 1
                    }

                    if (null == activity.mCurrentVideoPart) {
                        activity.mCurrentVideoPart = activity.mVideoPartList[0]
                        activity.mCurrentEpisodeNum = activity.mCurrentVideoPart.seq.toInt()
                        activity.mVideoQuickEpisodeAdapter!!.setVideoPart(activity.mCurrentVideoPart)
                        activity.mVideoQuickEpisodeAdapter!!.notifyDataSetChanged()
                    }
                    activity.loadVideoPartInfo(activity.mCurrentVideoPart)

                    // Scrolls to the first row whose seq equals the current episode number; if no
                    // row matches, nothing scrolls.
                    var idx = 0
                    for (part in activity.mVideoPartList) {
                        if (part.seq.toInt() == activity.mCurrentEpisodeNum) {
                            activity.mRecyclerViewVideoEpisode.scrollToPosition(idx)
                            break
                        }
                        idx++
                    }
                }
            } else {
                // An empty page hides the episode panel only if no earlier page filled it.
                if (activity.mVideoPartList.isNullOrEmpty()) {
                    gone(activity.mConstraintEpisode)
                }
                activity.mEposideFinish = true
            }
        }
        activity.mEposideLoading = false
        activity.onSourceWeightChanging = false
    }

    /**
     * A failed request clears the same flags as success and hides both panels.
     */
    override fun onError(errMsg: String) {
        activity.mEposideLoading = false
        activity.onSourceWeightChanging =false
        gone(activity.mConstraintEpisode)
        gone(activity.mConstraintTitbit)
    }
}
