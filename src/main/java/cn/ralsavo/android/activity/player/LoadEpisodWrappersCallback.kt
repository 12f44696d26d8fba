/*
 * Takes one page of episode data from Api and feeds it into the owner's episode and titbit lists.
 * Regular parts, vips and trailers are merged into one list, sorted, and padded with placeholder
 * parts for missing numbers. Highlights go into the titbit adapter. The episodes are then added at
 * the front or the end of the episode adapter, depending on direction. When play is set, a part is
 * chosen from the watch history or a fallback, loaded and scrolled to; otherwise only the lists
 * change.
 */
package cn.ralsavo.android.activity.player

import cn.ralsavo.android.bean.QuickVideoPart
import cn.ralsavo.android.bean.QuickVideoPartWrapper
import cn.ralsavo.android.common.Util
import cn.ralsavo.android.database.VideoRecentService
import cn.ralsavo.android.http.Api
import cn.ralsavo.android.util.gone

import com.blankj.utilcode.util.ObjectUtils

/**
 * 处理分页加载到的剧集、预告和花絮，并在需要时选中并播放当前剧集。
 */
class LoadEpisodWrappersCallback(
    private val page: Int,
    private val owner: QuickVideoPlayerOther2Activity,
    private val direction: Int,
    private val play: Boolean
) : Api.CommonCallback<QuickVideoPartWrapper> {

    override fun onSuccess(videoPartWrapper: QuickVideoPartWrapper) {
        // The urls come first and the vips are appended after them, so both kinds are in the list
        // before trailers are checked.
        val video_part_lists: ArrayList<QuickVideoPart> =
            ArrayList(videoPartWrapper.getUrls())
        video_part_lists.addAll(videoPartWrapper.vips)
        //拼接预告
        if (ObjectUtils.isNotEmpty(videoPartWrapper.trailers)) {
            // A trailer is added only when no part already in the list has the same seq by
            // Util.parserInt, so a real episode always wins over a trailer with its number.
            for (trailer in videoPartWrapper.trailers) {
                var isExits: Boolean = false
                for (part in video_part_lists) {
                    if (Util.parserInt(part.seq) == Util.parserInt(trailer.seq)) {
                        isExits = true
                    }
                }
                if (!isExits) {
                    video_part_lists.add(trailer)
                }
            }
        }
        // 数据影片列表进行排序,然后进行合并以及判断
        video_part_lists.sortWith { p0, p1 ->
            if (p0!!.seq == p1!!.seq) {
                // Entries with equal seq strings put the higher flag first.
                p1.flag - p0.flag
            } else {
                // Different seq strings sort ascending by toInt(), which throws on a seq that is
                // not numeric.
                p0.seq.toInt() - p1.seq.toInt()
            }

        }
        // 处理加载到的剧集,拼凑上缺少的剧集直到最后一集
        if (ObjectUtils.isNotEmpty(video_part_lists)) {
            // After the sort, the last entry holds the highest seq, and gaps are filled only up to
            // it.
            val lastEpisodeEnd: Int =
                Util.parserInt(video_part_lists[video_part_lists.size - 1].seq)
            // Each page covers 50 numbers, so page 2 starts at i = 50. The list index of episode i
            // + 1 is i - offset + dup, where dup counts extra entries that share a seq.
            var i: Int = (page - 1) * 50
            val offset: Int = i
            var dup: Int = 0
            while (i < lastEpisodeEnd) {
                // For example, page 1 with seqs [1, 2, 4]: at i = 2, index 2 holds 4, not 3, so a
                // placeholder "3" is inserted there, giving [1, 2, 3, 4].
                if (Util.parserInt(video_part_lists[i - offset + dup].seq) != i + 1) {
                    video_part_lists.add(
                        i - offset + dup,
                        QuickVideoPart((i + 1).toString())
                    )
                }
                // Skips further entries with the same seq i + 1. With [1, 1, 2], dup becomes 1 at
                // i = 0, so at i = 1 the index is 2, which holds seq 2.
                while (i - offset + dup + 1 < video_part_lists.size &&
                    Util.parserInt(video_part_lists[i - offset + dup + 1].seq) == i + 1
                ) {
                    dup++
                }
                i++
            }
        }
        //处理花絮信息
        if (!videoPartWrapper.highlights.isNullOrEmpty()) {
            // The tag stores the last page whose highlights were merged. Merging also stops when
            // the page's first highlight id is already in the adapter, so a page is not added
            // twice.
            if (page.toString() != owner.mConstraintTitbit.tag) {
                var exist: Boolean = false
                for (part in owner.mQuickTitbitListAdapter!!.data) {
                    if (videoPartWrapper.highlights.get(0).id == part.id) {
                        exist = true
                    }
                }
                if (!exist) {
                    owner.mConstraintTitbit.tag = page.toString()
                    // Direction 2 appends at the end of the titbit list; any other value inserts
                    // at the front.
                    if (direction == 2) {
                        owner.mQuickTitbitListAdapter!!.addData(
                            owner.mTitbitList.size,
                            videoPartWrapper.highlights
                        )
                    } else {
                        owner.mQuickTitbitListAdapter!!.addData(0, videoPartWrapper.highlights)
                    }
                    owner.mTitbitList = owner.mQuickTitbitListAdapter!!.data
                }

            }
        } else {
            // A page without highlights hides the titbit section, even when earlier pages added
            // some.
            gone(owner.mConstraintTitbit)
        }

        // 如果是当前播放的操作且没有剧集，播放第一个花絮
        if (play && video_part_lists.isEmpty()) {
            gone(owner.mConstraintEpisode)
            owner.mEposideFinish = true
            if (ObjectUtils.isNotEmpty(owner.mTitbitList)) {
                owner.mCurrentTitbitPosition = 0
                owner.mCurrentVideoPart =
                    owner.mTitbitList.get(owner.mCurrentTitbitPosition)
                owner.mQuickTitbitListAdapter?.setSelectIndex(owner.mCurrentTitbitPosition)
                owner.loadVideoPartInfo(owner.mCurrentVideoPart)
            }
        } else if (ObjectUtils.isNotEmpty(video_part_lists)) {
            //把服务器分页的数据组装成影片列表
            if (direction == 2) {
                owner.mVideoQuickEpisodeAdapter!!
                    .addData(owner.mVideoPartList.size, video_part_lists)
            } else {
                owner.mVideoQuickEpisodeAdapter!!.addData(0, video_part_lists)
            }
            // The whole adapter list is sorted again with the same comparator, so pages added at
            // either end stay in seq order.
            owner.mVideoQuickEpisodeAdapter!!.data.sortWith { p0, p1 ->
                if (p0!!.seq == p1!!.seq) {
                    p1.flag - p0.flag
                } else {
                    p0.seq.toInt() - p1.seq.toInt()
                }
            }
            owner.mVideoQuickEpisodeAdapter?.setVideoPart(owner.mCurrentVideoPart)
            owner.mVideoQuickEpisodeAdapter?.notifyDataSetChanged()
            owner.mVideoPartList = owner.mVideoQuickEpisodeAdapter!!.data

            // 如果是需要播放的，则使用历史播放记录或者保存的播放集号查找当前需要播放的剧集信息
            if (play) {
                val video_history =
                    VideoRecentService.getInstance(owner.mContext)
                        .recentVideoGet(owner.mVideoId)
                val lastest_play_number: Int
                if (video_history != null) {
                    lastest_play_number = video_history.lastest_play_number.toInt()
                    // The history points past the last loaded episode, so the next page is
                    // requested with the same arguments. For example, history 75 after page 1 ends
                    // at 50 loads page 2. The return skips selecting a part and clearing the
                    // loading flags.
                    if (lastest_play_number > owner.mVideoPartList[owner.mVideoPartList.size - 1].seq
                            .toInt()
                    ) {
                        //请求当前点播信息的下一页剧集
                        owner.loadEpisodWrappers(
                            page + 1,
                            direction,
                            play
                        )
                        return
                    }
                    // The match uses mCurrentEpisodeNum, not lastest_play_number, and finds
                    // nothing when the history entry has trailer set.
                    val findAny = owner.mVideoPartList.find {
                        it.seq == owner.mCurrentEpisodeNum.toString() &&
                                video_history.trailer == 0
                    }
                    if (findAny != null) {
                        owner.mCurrentVideoPart = findAny
                        owner.mCurrentEpisodeNum =
                            owner.mCurrentVideoPart.seq.toInt()
                        owner.mVideoQuickEpisodeAdapter!!
                            .setVideoPart(owner.mCurrentVideoPart)
                        owner.mVideoQuickEpisodeAdapter!!.notifyDataSetChanged()
                    }
                }

                // An episode number beyond the source weight's partSize falls back to 1.
                if (owner.mCurrentEpisodeNum > owner.mCurrentSourceWeight.partSize) {
                    owner.mCurrentEpisodeNum = 1
                }
                // When nothing is selected yet, the first part of the sorted list is taken.
                if (null == owner.mCurrentVideoPart) {
                    owner.mCurrentVideoPart =
                        owner.mVideoPartList.get(0)
                    owner.mCurrentEpisodeNum = owner.mCurrentVideoPart.seq.toInt()
                    owner.mVideoQuickEpisodeAdapter!!
                        .setVideoPart(owner.mCurrentVideoPart)
                    owner.mVideoQuickEpisodeAdapter!!.notifyDataSetChanged()
                }

                owner.loadVideoPartInfo(owner.mCurrentVideoPart)
                // Scrolls to the first entry whose seq equals mCurrentEpisodeNum; a duplicate seq
                // lands on its first entry, which is the higher flag.
                for ((index, quickVideoPart) in owner.mVideoPartList.withIndex()) {
                    if (quickVideoPart.seq
                            .toInt() == owner.mCurrentEpisodeNum
                    ) {
                        owner.mRecyclerViewVideoEpisode.scrollToPosition(index)
                        break
                    }
                }
            }
        } else {
            // An empty page hides the episode section only if no earlier page loaded any parts,
            // and it marks loading as finished.
            if (owner.mVideoPartList.isNullOrEmpty()) {
                gone(owner.mConstraintEpisode)
            }

            owner.mEposideFinish = true
        }
        // Clears the loading flags set for this request.
        owner.mEposideLoading = false
        owner.onSourceWeightChanging = false
    }

    /**
     * A failed request clears the same flags and hides both the episode and titbit sections.
     */
    override fun onError(errMsg: String) {
        owner.mEposideLoading = false
        owner.onSourceWeightChanging = false

        gone(owner.mConstraintEpisode)
        gone(owner.mConstraintTitbit)
    }

}
