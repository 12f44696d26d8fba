package cn.ralsavo.android.activity.player

import androidx.appcompat.widget.AppCompatTextView
import cn.ralsavo.android.adapter.QuickEpisodeListProviderMultiAdapter
import cn.ralsavo.android.bean.QuickVideoPart
import cn.ralsavo.android.bean.QuickVideoPartWrapper
import cn.ralsavo.android.common.CollectionUtils
import cn.ralsavo.android.common.LogicUtil
import cn.ralsavo.android.common.ProtocolAddress
import cn.ralsavo.android.common.Util
import cn.ralsavo.android.database.VideoRecentService
import cn.ralsavo.android.http.Api
import cn.ralsavo.android.util.gone
import cn.ralsavo.android.util.visible

abstract class QuickVideoPlayerOther2Activity : QuickSelfPlayActivity() {
    protected lateinit var mTvVideoNewEpisode: AppCompatTextView
    @JvmField
    protected var mVideoQuickEpisodeAdapter: QuickEpisodeListProviderMultiAdapter? = null


    /**
     * 加载剧集
     */
    private fun loadOtherEpisod(page: Int, isAutoPlay: Boolean) {
        mEposideLoading = true
        if (mVideoCategoryId == 7 || mVideoCategoryId == 26) {
            // 分页加载剧集
            val url = String.format(
                ProtocolAddress.VIDEO_PART_LIST_VARITY, mVideoId, mCurrentSourceWeight.id,
                page, pageSize, 1, 1
            )
            Api.getVideoPartBeans(url, object : Api.CommonCallback<List<QuickVideoPart>>() {
                override fun onSuccess(mVideoParts: List<QuickVideoPart>?) {
                    if (!mVideoParts.isNullOrEmpty()) {
                        // A page with fewer than 15 parts is taken as the last one, so no more
                        // pages are requested; for example, 12 parts returned sets the finished
                        // flag.
                        mEposideFinish = mVideoParts.size < 15
                        mVideoQuickEpisodeAdapter!!.addData(mVideoParts)
                        // The adapter accumulates every page, so mVideoPartList holds all parts
                        // loaded so far, not just this page.
                        mVideoPartList = mVideoQuickEpisodeAdapter!!.data
                        val source2 =
                            LogicUtil.getMaxSection(
                                mVideoPlayBean.sourcePeriodInfoV2,
                                1, mCurrentSourceWeight.id, 0
                            )
                        // The second lookup takes the first lookup's result as its last argument,
                        // so source2 must be computed first.
                        val source1 =
                            LogicUtil.getMaxSection(
                                mVideoPlayBean.sourcePeriodInfoV2,
                                2, mCurrentSourceWeight.id, source2
                            )
                        // A maximum equal to the parsed seq shows the count as complete. For
                        // example, 20 and "20" gives "20集全"; otherwise it gives "更新至20集".
                        if (source1 == Util.parserInt(mVideoPlayBean.seq)
                        ) {
                            mTvVideoNewEpisode.text = String.format("%d集全", source1)
                        } else {
                            mTvVideoNewEpisode.text = String.format("更新至%d集", source1)
                        }
                        if (isAutoPlay) {
                            // A stored episode number beyond the current source's part count is
                            // reset to the first part.
                            if (mCurrentEpisodeNum > mCurrentSourceWeight.getPartSize()) {
                                mCurrentEpisodeNum = 1
                                mCurrentVideoPart = mVideoPartList[0]
                                mVideoQuickEpisodeAdapter!!.setVideoPart(mCurrentVideoPart)
                            }
                            val quickVideoHistory =
                                VideoRecentService.getInstance(mContext)
                                    .recentVideoGet(mVideoId)
                            // Playback history is restored only on the first page; later pages
                            // keep whatever part is already selected.
                            if (page == 1) {
                                // For a source with trailers but no feature, history is matched by
                                // episode number only. Otherwise, history that is not a trailer is
                                // matched by section when the part has one, or by episode number.
                                if (quickVideoHistory != null && !mCurrentSourceWeight.hasFeautre() && mCurrentSourceWeight.hasTrailer()) {
                                    for (videoPart in mVideoPartList) {
                                        if (videoPart.seq == quickVideoHistory.lastest_play_number) {
                                            mCurrentVideoPart = videoPart
                                            break
                                        }
                                    }
                                    mCurrentVideoPart = if (mCurrentVideoPart == null) {
                                        mVideoPartList[0]
                                    } else {
                                        mCurrentVideoPart
                                    }
                                    mVideoQuickEpisodeAdapter!!.setVideoPart(mCurrentVideoPart)
                                } else if (quickVideoHistory != null && !quickVideoHistory.isTrailer) {
                                    for (videoPart in mVideoPartList) {
                                        if ((!videoPart.getSection()
                                                .isNullOrEmpty() && videoPart.section == quickVideoHistory.lastest_play_section) || videoPart.seq == quickVideoHistory.lastest_play_number
                                        ) {
                                            mCurrentVideoPart = videoPart
                                            break
                                        }
                                    }
                                    mCurrentVideoPart = if (mCurrentVideoPart == null) {
                                        mVideoPartList[0]
                                    } else {
                                        mCurrentVideoPart
                                    }
                                    mVideoQuickEpisodeAdapter!!.setVideoPart(mCurrentVideoPart)
                                }
                                // The first part is chosen only when there is no history. If
                                // history exists but no branch above picked a part, the selection
                                // stays null and nothing is loaded below.
                                if (mCurrentVideoPart == null) {
                                    //没有观看过当前视频的历史时默认选中第一个
                                    if (quickVideoHistory == null) {
                                        mCurrentVideoPart = mVideoPartList[0]
                                        mVideoQuickEpisodeAdapter!!.setVideoPart(mCurrentVideoPart)
                                    }
                                }
                            }
                            if (mCurrentVideoPart != null) {
                                loadVideoPartInfo(mCurrentVideoPart)
                            }
                        } else {
                            // Without auto-play, the adapter only re-marks the current part, which
                            // may be null.
                            mVideoQuickEpisodeAdapter?.setVideoPart(mCurrentVideoPart)
                        }
                    } else {
                        // The episode panel is hidden only when earlier pages loaded nothing
                        // either.
                        if (mVideoPartList.isEmpty()) {
                            mConstraintEpisode.gone()
                        }
                        mEposideFinish = true //无数据，说明没有更多剧集
                    }
                    mEposideLoading = false
                    try {
                        //第一页网络没有剧集则显示预告片
                        if (page == 1) {
                            // When the first page returns no episodes but trailers exist, the
                            // first trailer is selected and loaded. Any exception here is only
                            // printed.
                            if (CollectionUtils.isListEmpty(mVideoParts)
                                && !CollectionUtils.isListEmpty(mTrailerList)
                            ) {
                                mCurrentTrailerPosition = 0
                                mPriorityMode = false
                                autoOpenHtml = false
                                mTrailerAdapter.setSelectIndex(mCurrentTrailerPosition)
                                loadTrailerInfo(mTrailerList[mCurrentTrailerPosition])
                            }
                        }
                    } catch (ignore: Exception) {
                        ignore.printStackTrace()
                    }
                }

                // A failed request hides the episode panel even if earlier pages were shown.
                override fun onError(errMsg: String) {
                    mEposideLoading = false
                    mConstraintEpisode.gone()
                }
            })
        } else {
            // Categories other than 7 and 26 fetch their whole list once, so an already filled
            // list is not fetched again.
            if (!CollectionUtils.isListEmpty(mVideoPartList)) {
                return
            }
            // 一次请求加载剧集列表
            val url = String.format(
                ProtocolAddress.VIDEO_PART_LIST_TELEPLAY_AB_TEST,
                mVideoId, mCurrentSourceWeight.id, 1, 50, "0", "5"
            )
            // A single request for page 1 with up to 50 parts.
            Api.getVideoPartWrapper(url, object : Api.CommonCallback<QuickVideoPartWrapper>() {
                override fun onSuccess(videoPartWrapper: QuickVideoPartWrapper) {
                    // Parts are concatenated as urls, then vips, then trailers, so index 0 is the
                    // first regular part when any exist.
                    val list: MutableList<QuickVideoPart> = ArrayList()
                    val urls: List<QuickVideoPart> = videoPartWrapper.urls
                    list.addAll(urls)
                    val vips: List<QuickVideoPart> = videoPartWrapper.vips
                    list.addAll(vips)
                    val trailers: List<QuickVideoPart> = videoPartWrapper.trailers
                    list.addAll(trailers)
                    if (list.isNotEmpty()) {
                        mVideoQuickEpisodeAdapter!!.addData(list)
                        mVideoPartList = mVideoQuickEpisodeAdapter!!.data
                        // A source with a feature plays the first part immediately, ignoring
                        // history and isAutoPlay.
                        if (mCurrentSourceWeight.hasFeautre()) {
                            mCurrentVideoPart = list[0]
                            loadVideoPartInfo(mCurrentVideoPart)
                        } else {
                            mTvVideoNewEpisode.text = getEpisodText(mVideoPartList)
                            mTvVideoNewEpisode.visible()
                            if (isAutoPlay) {
                                if (mCurrentEpisodeNum > mCurrentSourceWeight.getPartSize()) {
                                    mCurrentEpisodeNum = 1
                                    mCurrentVideoPart = mVideoPartList[0]
                                    mVideoQuickEpisodeAdapter!!.setVideoPart(mCurrentVideoPart)
                                }
                                val recentVideo =
                                    VideoRecentService.getInstance(mContext)
                                        .recentVideoGet(mVideoId)
                                if (recentVideo != null) {
                                    // Here history is matched by episode number only.
                                    for (videoPart in mVideoPartList) {
                                        if (videoPart.seq == recentVideo.lastest_play_number) {
                                            mCurrentVideoPart = videoPart
                                            break
                                        }
                                    }
                                }
                                // 当一个剧集都没有选中则选中第一个
                                if (mCurrentVideoPart == null) {
                                    mCurrentVideoPart = mVideoPartList[0]
                                    mVideoQuickEpisodeAdapter!!.setVideoPart(mCurrentVideoPart)
                                }
                                if (mCurrentVideoPart != null) {
                                    loadVideoPartInfo(mCurrentVideoPart)
                                }
                            }
                        }
                    } else {
                        if (mVideoPartList.isEmpty()) {
                            mConstraintEpisode.gone()
                        }
                        mEposideFinish = true
                    }
                    mEposideLoading = false
                }

                override fun onError(errMsg: String) {
                    mEposideLoading = false
                    mConstraintEpisode.gone()
                }
            })
        }
    }
}
