package cn.ralsavo.android.activity.player

import android.text.TextUtils
import androidx.appcompat.widget.AppCompatTextView
import cn.ralsavo.android.adapter.QuickEpisodeListProviderMultiAdapter
import cn.ralsavo.android.bean.QuickTrailer
import cn.ralsavo.android.bean.QuickVideoHistory
import cn.ralsavo.android.bean.QuickVideoPart
import cn.ralsavo.android.bean.QuickVideoPartWrapper
import cn.ralsavo.android.common.CollectionUtils
import cn.ralsavo.android.common.LogicUtil
import cn.ralsavo.android.common.ProtocolAddress
import cn.ralsavo.android.common.Util
import cn.ralsavo.android.database.VideoRecentService
import cn.ralsavo.android.http.Api
import cn.ralsavo.android.util.visible
import com.blankj.utilcode.util.ObjectUtils
import com.blankj.utilcode.util.StringUtils

abstract class VideoPlayerAreaOtherActivity : QuickSelfPlayActivity() {
    protected lateinit var mTvVideoNewEpisode: AppCompatTextView
    protected lateinit var mTvVideoNewEpisode2: AppCompatTextView

    @JvmField
    protected var mVideoQuickEpisodeAdapter: QuickEpisodeListProviderMultiAdapter? = null

    /**
     * 加载剩余剧集
     * @param page 页码（综艺分页加载时使用）
     * @param play 加载完成后是否播放
     */
    private fun loadOtherEpisod(page: Int, play: Boolean) {
        // Both callbacks below clear this flag, on success and on error.
        mEposideLoading = true
        val categoryId = mVideoCategoryId
        // Categories 7 and 26 are loaded page by page. Every other category is fetched once in a
        // single request.
        if (categoryId == 7 || categoryId == 26) {
            //如果为综艺类，需要分页显示
            val url = String.format(
                ProtocolAddress.VIDEO_PART_LIST_VARITY,
                mVideoId,
                mCurrentSourceWeight.id,
                page,
                pageSize,
                1,
                1
            )
            //这里需要分页加载更多(综艺)
            Api.getVideoPartBeans(url, object : Api.CommonCallback<List<QuickVideoPart>>() {
                override fun onSuccess(mVideoParts: List<QuickVideoPart>?) {
                    if (!mVideoParts.isNullOrEmpty()) {
                        /**
                         * 综艺期数多，采用分页加载，
                         * 如果获取到的parts小于15个，即说明
                         * 不需要再加载剩余数据
                         */
                        mEposideFinish = mVideoParts.size < 15
                        // addData appends, so pages accumulate; mVideoPartList is rebound to the
                        // adapter's list so it covers every page loaded so far.
                        mVideoQuickEpisodeAdapter!!.addData(mVideoParts)
                        mVideoPartList = mVideoQuickEpisodeAdapter!!.data
                        val maxSection = LogicUtil.getMaxSection(
                            mVideoPlayBean.sourcePeriodInfoV2,
                            1, mCurrentSourceWeight.id, 0
                        )
                        val lastSection = LogicUtil.getMaxSection(
                            mVideoPlayBean.sourcePeriodInfoV2,
                            2, mCurrentSourceWeight.id, maxSection
                        )
                        // With lastSection 12 and seq "12" this shows "12集全"; with seq "20" it
                        // shows "更新至12集".
                        if (lastSection == Util.parserInt(mVideoPlayBean.seq)) {
                            mTvVideoNewEpisode.setText(String.format("%d集全", lastSection))
                        } else {
                            mTvVideoNewEpisode.setText(String.format("更新至%d集", lastSection))
                        }

                        //更新当前集信息
                        if (ObjectUtils.isNotEmpty(mVideoPlayBean.seq) && mVideoPlayBean.seq == lastSection.toString()) {
                            //显示全
                            if (!StringUtils.isEmpty(mVideoPlayBean.releaseDate)) {
                                // When releaseDate is set it is prefixed with one space, e.g.
                                // releaseDate + " 12期全".
                                mTvVideoNewEpisode2.setText(mVideoPlayBean.releaseDate + " " + String.format("%d期全", lastSection))
                            } else {
                                mTvVideoNewEpisode2.setText(String.format("%d期全", lastSection))
                            }
                        } else {
                            if (!StringUtils.isEmpty(mVideoPlayBean.releaseDate)) {
                                mTvVideoNewEpisode2.setText(mVideoPlayBean.releaseDate + " " + String.format("更新至%d期", lastSection))
                            } else {
                                mTvVideoNewEpisode2.setText(String.format("更新至%d期", lastSection))
                            }
                        }
                        if (play) {
                            // A saved episode number past the source's partSize resets to the
                            // first part.
                            if (mCurrentEpisodeNum > mCurrentSourceWeight.partSize) {
                                mCurrentEpisodeNum = 1
                                mCurrentVideoPart = mVideoPartList[0]
                                mVideoQuickEpisodeAdapter!!.setVideoPart(mCurrentVideoPart)
                            }
                            val videoHistroyRecord = VideoRecentService.getInstance(mContext)
                                .recentVideoGet(mVideoId)
                            // History is restored only on the first page; later pages just extend
                            // the list and keep the current selection.
                            if (page == 1) {
                                //如果是第一页
                                if (videoHistroyRecord != null) {
                                    // For a source without a feature but with trailers, history is
                                    // matched by seq only. Otherwise it is used only if the saved
                                    // entry was not a trailer.
                                    if (!mCurrentSourceWeight.hasFeautre() && mCurrentSourceWeight.hasTrailer()) {
                                        //播放历史不为空，且有预告片
                                        for (videoPart in mVideoPartList) {
                                            if (videoPart.seq == videoHistroyRecord.lastest_play_number) {
                                                mCurrentVideoPart = videoPart
                                                break
                                            }
                                        }
                                        // The loop above only assigns on a match, so a part chosen
                                        // before this page keeps its place; the first part is used
                                        // only when nothing was selected yet.
                                        if (mCurrentVideoPart == null) {
                                            mCurrentVideoPart = mVideoPartList[0]
                                        }
                                        mVideoQuickEpisodeAdapter!!.setVideoPart(mCurrentVideoPart)
                                    } else if (!videoHistroyRecord.isTrailer) {
                                        //播放历史不为空，观看的不是预告片
                                        for (videoPart in mVideoPartList) {
                                            // Kotlin binds && tighter than ||, so a part matches
                                            // when its non-empty section equals the saved section,
                                            // or when its seq equals the saved number.
                                            if (!videoPart.section.isNullOrEmpty()
                                                && videoPart.section == videoHistroyRecord.lastest_play_section || videoPart.seq == videoHistroyRecord.lastest_play_number
                                            ) {
                                                mCurrentVideoPart = videoPart
                                                break
                                            }
                                        }
                                        if (mCurrentVideoPart == null) {
                                            //如果都没有该集的信息，则显示第一集
                                            mCurrentVideoPart = mVideoPartList[0]
                                        }
                                        mVideoQuickEpisodeAdapter!!.setVideoPart(mCurrentVideoPart)
                                    }
                                }
                                if (mCurrentVideoPart == null && videoHistroyRecord == null) {
                                    //没有指定，且没有播放历史，也没有观看历史，则显示第一集
                                    mCurrentVideoPart = mVideoPartList[0]
                                    mVideoQuickEpisodeAdapter!!.setVideoPart(mCurrentVideoPart)
                                }
                            }
                            if (mCurrentVideoPart != null) loadVideoPartInfo(mCurrentVideoPart)
                        } else {
                            if (mVideoQuickEpisodeAdapter != null) {
                                mVideoQuickEpisodeAdapter?.setVideoPart(mCurrentVideoPart)
                            }
                        }
                    } else {
                        // A null or empty page ends paging, so no further page is requested.
                        mEposideFinish = true
                    }
                    //完成请求
                    mEposideLoading = false

                    //如果VideoPartList为空，则有可能是预告片
                    try {
                        // The first page came back empty, so the first trailer, if any, is
                        // selected and loaded instead of an episode.
                        if (page == 1 && CollectionUtils.isListEmpty(mVideoParts)) {
                            //有预告片
                            if (!CollectionUtils.isListEmpty(mTrailerList)) {
                                //选中第一集预告片
                                mCurrentTrailerPosition = 0
                                mPriorityMode = false
                                autoOpenHtml = false
                                mTrailerAdapter.setSelectIndex(mCurrentTrailerPosition)
                                loadTrailerInfo((mTrailerList.get(mCurrentTrailerPosition) as QuickTrailer))
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

                // mEposideFinish is left unchanged here, so a later call can request the same page
                // again.
                override fun onError(errMsg: String) {
                    mEposideLoading = false
                }

            })
        } else {
            // Outside the paged categories the list is fetched only once; a populated list skips
            // the request.
            if (!CollectionUtils.isListEmpty(mVideoPartList)) {
                return
            }
            //A/B Test接口，仅在首次获取数据的时候使用
            val requestUrl = String.format(
                ProtocolAddress.VIDEO_PART_LIST_TELEPLAY_AB_TEST,
                mVideoId,
                mCurrentSourceWeight.id,
                1,
                50,
                "0",
                "5"
            )
            Api.getVideoPartWrapper(requestUrl, object : Api.CommonCallback<QuickVideoPartWrapper>() {
                override    fun onSuccess(videoPartWrapper: QuickVideoPartWrapper) {
                    // The order is urls, then vips, then trailers, so videoParts[0] is the first
                    // url part when any exist, else the first vip, else the first trailer.
                    val videoParts: MutableList<QuickVideoPart> = ArrayList<QuickVideoPart>()
                    videoParts.addAll(videoPartWrapper.urls)
                    videoParts.addAll(videoPartWrapper.vips)
                    videoParts.addAll(videoPartWrapper.trailers)
                    if (videoParts.isNotEmpty()) {
                        mVideoQuickEpisodeAdapter!!.addData(videoParts)
                        mVideoPartList = mVideoQuickEpisodeAdapter!!.data
                        // A source with a feature plays its first part at once, ignoring the play
                        // flag and any history.
                        if (mCurrentSourceWeight.hasFeautre()) {
                            mCurrentVideoPart = videoParts[0]
                            loadVideoPartInfo(mCurrentVideoPart)
                        } else {
                            if (!LogicUtil.isHideVideoEpisode()) {
                                mTvVideoNewEpisode.setText(getEpisodText(mVideoPartList))
                                mTvVideoNewEpisode.visible()
                                if (TextUtils.isEmpty(videoParts[0].section) || videoParts[0].section == "0") {
                                    if (!StringUtils.isEmpty(mVideoPlayBean.releaseDate)) {
                                        mTvVideoNewEpisode2.setText(
                                            mVideoPlayBean.releaseDate
                                                    + " " + getEpisodText(mVideoPartList)
                                        )
                                    } else {
                                        mTvVideoNewEpisode2.setText(getEpisodText(mVideoPartList))
                                    }
                                } else {
                                    if (!StringUtils.isEmpty(mVideoPlayBean.releaseDate)) {
                                        mTvVideoNewEpisode2.setText(
                                            mVideoPlayBean.releaseDate
                                                    + " " + getEpisodText(mVideoPartList)
                                        )
                                    } else {
                                        mTvVideoNewEpisode2.setText(getEpisodText(mVideoPartList))
                                    }
                                }
                            }

                            if (play) {
                                if (mCurrentEpisodeNum > mCurrentSourceWeight.partSize) {
                                    mCurrentEpisodeNum = 1
                                    mCurrentVideoPart = mVideoPartList[0]
                                    mVideoQuickEpisodeAdapter!!.setVideoPart(mCurrentVideoPart)
                                }
                                val videoHistoryRecord: QuickVideoHistory? = VideoRecentService.getInstance(
                                    mContext
                                ).recentVideoGet(mVideoId)
                                // Here history is matched by seq only; section is not consulted.
                                if (videoHistoryRecord != null) {
                                    //设置为上次播放集数
                                    for (videoPart in mVideoPartList) {
                                        if (videoPart.seq == videoHistoryRecord.lastest_play_number) {
                                            mCurrentVideoPart = videoPart
                                            break
                                        }
                                    }
                                }
                                // When no history matched, and nothing was selected earlier, the
                                // first part is selected.
                                if (mCurrentVideoPart == null) {
                                    //没有找到对应的集，则显示第一集
                                    mCurrentVideoPart = mVideoPartList[0]
                                    mVideoQuickEpisodeAdapter!!.setVideoPart(mCurrentVideoPart)
                                }
                                if (mCurrentVideoPart != null) loadVideoPartInfo(mCurrentVideoPart)
                            }
                        }
                    } else {
                        mEposideFinish = true
                    }
                    mEposideLoading = false
                }

                // As in the paged branch, a failed request clears only the loading flag.
                override    fun onError(errMsg: String) {
                    mEposideLoading = false
                }
            })
        }
    }
}
