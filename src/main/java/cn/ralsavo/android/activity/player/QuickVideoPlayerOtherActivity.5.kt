package cn.ralsavo.android.activity.player

import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import cn.ralsavo.android.adapter.QuickEpisodeListProviderMultiAdapter
import cn.ralsavo.android.bean.QuickVideoPart
import cn.ralsavo.android.bean.QuickVideoPartWrapper
import cn.ralsavo.android.common.CollectionUtils
import cn.ralsavo.android.common.Constant
import cn.ralsavo.android.common.LogicUtil
import cn.ralsavo.android.common.ProtocolAddress
import cn.ralsavo.android.common.Util
import cn.ralsavo.android.database.VideoRecentService
import cn.ralsavo.android.http.Api
import cn.ralsavo.android.manager.MMKVManager
import cn.ralsavo.android.util.visible

open abstract class QuickVideoPlayerOtherActivity : QuickSelfPlayActivity() {


    /**
     * This adapter is nullable, but the callbacks dereference it with !!, so it must be set before
     * loading starts.
     */
    @JvmField
    protected var mVideoQuickEpisodeAdapter: QuickEpisodeListProviderMultiAdapter? = null


    protected lateinit var mTvVideoNewEpisode: AppCompatTextView







    /**
     * 加载视频片段
     * @param page 页数
     * @param play 是否播放
     */
    private fun loadOtherEpisod(page: Int, play: Boolean) {
        // This flag is set before the request. Every success and error path below clears it again.
        mEposideLoading = true
        if (mVideoCategoryId == 7 || mVideoCategoryId == 26) {
            // 加载综艺视频片段
            val partUrl = String.format(
                ProtocolAddress.VIDEO_PART_LIST_VARITY, mVideoId, mCurrentSourceWeight.id,
                page, pageSize, 1, 1
            )
            Api.getVideoPartBeans(partUrl, object : Api.CommonCallback<List<QuickVideoPart>>() {
                override fun onSuccess(mVideoParts: List<QuickVideoPart>?) {
                    if (!mVideoParts.isNullOrEmpty()) {
                        // A page with fewer than 15 parts is treated as the last one. A full page
                        // of 15 leaves mEposideFinish false, so another page can still follow.
                        mEposideFinish = mVideoParts.size < 15
                        mVideoQuickEpisodeAdapter!!.addData(mVideoParts)
                        mVideoPartList = mVideoQuickEpisodeAdapter!!.data
                        var maxSession = LogicUtil.getMaxSection(
                            mVideoPlayBean.sourcePeriodInfoV2,
                            1,
                            mCurrentSourceWeight.id,
                            0
                        )
                        // The second lookup uses type 2 and starts from the type-1 result, so both
                        // types count toward the episode number shown.
                        maxSession = LogicUtil.getMaxSection(
                            mVideoPlayBean.sourcePeriodInfoV2,
                            2,
                            mCurrentSourceWeight.id,
                            maxSession
                        )
                        // The label depends on seq parsed as an integer. For example, maxSession
                        // 40 with seq "40" shows "40集全", while seq "38" shows "更新至40集".
                        if (maxSession == Util.parserInt(mVideoPlayBean.seq)) {
                            mTvVideoNewEpisode.text = String.format("%d集全", maxSession)
                        } else {
                            mTvVideoNewEpisode.text = String.format("更新至%d集", maxSession)
                        }
                        if (MMKVManager.getInstance().getBoolean(Constant.CFG_TRA_PLAY_ANALYSIS)) {
                            if (mCurrentSourceWeight.id != 7) {
                                mConstraintTitbit.visibility =
                                    View.GONE
                            }
                        }
                        if (play) {
                            // If the remembered episode is beyond this source's partSize, play
                            // restarts at part 1. For example, episode 30 with partSize 20 falls
                            // back to part 1.
                            if (mCurrentEpisodeNum > mCurrentSourceWeight.partSize) { // 如果当前剧集大于该权重剧集则默认第一集
                                mCurrentEpisodeNum = 1
                                mCurrentVideoPart = mVideoPartList[0]
                                mVideoQuickEpisodeAdapter!!.setVideoPart(mCurrentVideoPart)
                            }
                            val recent =
                                VideoRecentService.getInstance(mContext)
                                    .recentVideoGet(mVideoId)
                            // History is applied only to the first page. Later pages only append
                            // parts and leave the current selection alone.
                            if (page == 1) {
                                //第一页校验是否有历史
                                if (recent != null) {
                                    // For a source that has trailers but no feature, parts are
                                    // matched by seq alone. Otherwise a recorded trailer is not
                                    // restored here.
                                    if (!mCurrentSourceWeight.hasFeautre() && mCurrentSourceWeight.hasTrailer()) {
                                        for (videoPart in mVideoPartList) {
                                            if (videoPart.seq == recent.lastest_play_number) {
                                                mCurrentVideoPart = videoPart
                                                break
                                            }
                                        }
                                        // If no part matched, the first part is used. The list is
                                        // non-empty at this point because the check above passed.
                                        mCurrentVideoPart =
                                            if (mCurrentVideoPart == null) mVideoPartList[0] else mCurrentVideoPart
                                        //选中片段
                                        mVideoQuickEpisodeAdapter!!.setVideoPart(mCurrentVideoPart)
                                    } else {
                                        if (!recent.isTrailer()) {
                                            for (videoPart in mVideoPartList) {
                                                // && binds tighter than ||, so a part matches if its
                                                // section is non-empty and equals the recorded
                                                // section, or if its seq equals the recorded number.
                                                if (!videoPart.section.isNullOrEmpty() && videoPart.section == recent.lastest_play_section || videoPart.seq == recent.lastest_play_number) {
                                                    mCurrentVideoPart = videoPart
                                                    break
                                                }
                                            }
                                            mCurrentVideoPart =
                                                if (mCurrentVideoPart == null) mVideoPartList[0] else mCurrentVideoPart
                                            //选中片段
                                            mVideoQuickEpisodeAdapter!!.setVideoPart(mCurrentVideoPart)
                                        }
                                    }
                                }
                                // The first part is chosen here only when there is no history at
                                // all. If history exists but nothing matches, mCurrentVideoPart
                                // can stay as it was.
                                if (mCurrentVideoPart == null && recent == null) {
                                    //历史也没有,赋值为第一个
                                    mCurrentVideoPart = mVideoPartList[0]
                                    //选中片段
                                    mVideoQuickEpisodeAdapter!!.setVideoPart(mCurrentVideoPart)
                                }
                            }
                            //重新加载片段
                            if (mCurrentVideoPart != null) {
                                loadVideoPartInfo(mCurrentVideoPart)
                            }
                        } else {
                            // When not playing, the current part is selected again so the
                            // highlight stays after appending.
                            mVideoQuickEpisodeAdapter?.setVideoPart(mCurrentVideoPart)
                        }
                    } else {
                        mVideoPartList.isEmpty()
                        mEposideFinish = true
                    }
                    // The loading flag is cleared before the trailer fallback, so an exception
                    // there cannot leave it set.
                    mEposideLoading = false
                    // An empty first page with trailers available switches to the first trailer.
                    // Exceptions are only printed so the callback still completes.
                    try {
                        // 第一页没有片段时改为加载预告片
                        if (page == 1 && CollectionUtils.isListEmpty(mVideoParts)
                            && !CollectionUtils.isListEmpty(mTrailerList)
                        ) {
                            mCurrentTrailerPosition = 0
                            mPriorityMode = false
                            autoOpenHtml = false
                            mTrailerAdapter.setSelectIndex(mCurrentTrailerPosition)
                            loadTrailerInfo(mTrailerList[mCurrentTrailerPosition])
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

                override fun onError(errMsg: String) {
                    mEposideLoading = false
                }
            })
        } else {
            // Episode parts are requested once, as page 1 with up to 50 items. The request is
            // skipped when the list already holds parts.
            if (CollectionUtils.isListEmpty(mVideoPartList)) {
                //加载电视剧片段
                if (MMKVManager.getInstance().getBoolean(Constant.CFG_TRA_PLAY_ANALYSIS)) {
                    if (mCurrentSourceWeight.id != 7) {
                        mConstraintTitbit.visibility = View.GONE
                    }
                }
                val episodUrl =
                    String.format(ProtocolAddress.VIDEO_PART_LIST_TELEPLAY_AB_TEST, mVideoId, mCurrentSourceWeight.id, 1, 50, "0", "5")
                Api.getVideoPartWrapper(episodUrl, object :Api.CommonCallback<QuickVideoPartWrapper>(){
                    override fun onSuccess(videoPartWrapper: QuickVideoPartWrapper) {
                        // The parts are concatenated in the order urls, vips, trailers. list[0] is
                        // the first url part when there is one.
                        val list = arrayListOf<QuickVideoPart>()
                        list.addAll(videoPartWrapper.urls)
                        list.addAll(videoPartWrapper.vips)
                        list.addAll(videoPartWrapper.trailers)
                        if (list.isNotEmpty()) {
                            mVideoQuickEpisodeAdapter!!.addData(list)
                            mVideoPartList = mVideoQuickEpisodeAdapter!!.data
                            // A source with a feature always loads the first part, whatever the
                            // play flag says.
                            if (mCurrentSourceWeight.hasFeautre()) {
                                mCurrentVideoPart = list[0]
                                loadVideoPartInfo(mCurrentVideoPart)
                            } else {
                                mTvVideoNewEpisode.text = getEpisodText(mVideoPartList)
                                mTvVideoNewEpisode.visible()
                                if (play) {
                                    if (mCurrentEpisodeNum > mCurrentSourceWeight.partSize) {
                                        mCurrentEpisodeNum = 1
                                        mCurrentVideoPart = mVideoPartList[0]
                                        mVideoQuickEpisodeAdapter!!.setVideoPart(mCurrentVideoPart)
                                    }
                                    val history =
                                        VideoRecentService.getInstance(mContext)
                                            .recentVideoGet(mVideoId)
                                    if (history != null) {
                                        for (videoPart in mVideoPartList) {
                                            if (videoPart.seq == history.lastest_play_number) {
                                                mCurrentVideoPart =
                                                    videoPart
                                                break
                                            }
                                        }
                                    }
                                    // The first part is used only when no part is selected yet and
                                    // history gave no match.
                                    if (mCurrentVideoPart == null) {
                                        mCurrentVideoPart = mVideoPartList[0]
                                        //选中片段
                                        mVideoQuickEpisodeAdapter!!.setVideoPart(mCurrentVideoPart)
                                    }
                                    if (mCurrentVideoPart != null) {
                                        loadVideoPartInfo(mCurrentVideoPart)
                                    }
                                }
                            }
                        } else {
                            mEposideFinish = true
                        }
                        mEposideLoading = false
                    }

                    override fun onError(errMsg: String) {
                        mEposideLoading = false
                    }

                })
            }
        }
    }



}
