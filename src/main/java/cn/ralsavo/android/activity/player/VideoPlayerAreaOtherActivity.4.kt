package cn.ralsavo.android.activity.player

import android.view.View
import cn.ralsavo.android.adapter.QuickEpisodeListProviderMultiAdapter
import cn.ralsavo.android.adapter.QuickTitbitListAdapter
import cn.ralsavo.android.adapter.QuickTrailerListAdapter
import cn.ralsavo.android.bean.QuickTrailer
import cn.ralsavo.android.bean.QuickVideoPart
import cn.ralsavo.android.bean.QuickVideoPlayBean
import cn.ralsavo.android.common.CollectionUtils
import cn.ralsavo.android.common.LogsEnterReportUtils
import cn.ralsavo.android.common.UmengEvent
import com.blankj.utilcode.util.ObjectUtils
import com.chad.library.adapter.base.BaseQuickAdapter

abstract class VideoPlayerAreaOtherActivity : QuickSelfPlayActivity() {

    /**
     *动漫花絮分类展示适配器
     * */
    protected var mQuickTitbitListAdapter: QuickTitbitListAdapter? = null

    /**
     *预告集分类展示适配器
     * */
    protected var mTrailerAdapter: QuickTrailerListAdapter? = null


    /**
     * 视频分集适配器
     */
    protected var mVideoQuickEpisodeAdapter: QuickEpisodeListProviderMultiAdapter? = null

    /**
     * 切换集数
     */
    protected var showSwitchPart = false

    /**
     * 循环分集类型走分组加载，其余类型按页加载
     */
    protected fun loadEpisod(page: Int, direction: Int, play: Boolean) {
        if (QuickVideoPlayBean.isCircleEpisode(mVideoCategoryId)) {
            loadEpisodWrappers(page, direction, play)
        } else {
            // Paged loading ignores direction.
            loadOtherEpisod(page, play)
        }
    }

    /*
   预告分集点击
    */
    private fun onVideoPartTrailerClick(
        tabVideoPlayerActivity: VideoPlayerAreaOtherActivity,
        quickPlayVideoAdapter: BaseQuickAdapter<*, *>,
        view: View,
        mCurrentTrailerPosition: Int
    ) {
        // Selecting a trailer clears the episode highlight; -1 means no selected index.
        tabVideoPlayerActivity.mVideoQuickEpisodeAdapter!!.setVideoPart(null)
        tabVideoPlayerActivity.mVideoQuickEpisodeAdapter!!.setSelectIndex(-1)
        tabVideoPlayerActivity.mCurrentTrailerPosition = mCurrentTrailerPosition
        tabVideoPlayerActivity.getMTrailerAdapter().selectIndex = mCurrentTrailerPosition
        // 切换模式为非优先点播
        tabVideoPlayerActivity.mPriorityMode = false
        tabVideoPlayerActivity.autoOpenHtml = true
        // mCurrentTrailerPosition must be a valid index into mTrailerList.
        val quickTrailer: QuickTrailer = tabVideoPlayerActivity.mTrailerList!![mCurrentTrailerPosition]
        tabVideoPlayerActivity.loadTrailerInfo(quickTrailer)
    }

    /**
     * 分集点击
     */
    private fun onVideoPartEpisodeClick(
        tabVideoPlayerActivity: VideoPlayerAreaOtherActivity,
        adapter: BaseQuickAdapter<*, *>,
        view: View,
        position: Int
    ) {
        // Ignore the click when the list is empty, the position is past its end, or the part has
        // no id, so the cast and index below cannot fail.
        if (CollectionUtils.isListEmpty(tabVideoPlayerActivity.mVideoQuickEpisodeAdapter!!.data)
            || position >= tabVideoPlayerActivity.mVideoQuickEpisodeAdapter!!.data.size
            || ObjectUtils.isEmpty((tabVideoPlayerActivity.mVideoQuickEpisodeAdapter!!.data[position] as QuickVideoPart).id)
        ) {
            return
        }
        // Only one list keeps a selection: trailer and titbit highlights are cleared, null-checked
        // because those adapters may not exist.
        if (tabVideoPlayerActivity.mTrailerAdapter != null) {
            tabVideoPlayerActivity.getMTrailerAdapter().setTrailer(null)
            tabVideoPlayerActivity.getMTrailerAdapter().selectIndex = -1
        }
        if (tabVideoPlayerActivity.mQuickTitbitListAdapter != null) {
            tabVideoPlayerActivity.mQuickTitbitListAdapter!!.setTitbit(null)
            tabVideoPlayerActivity.mQuickTitbitListAdapter!!.selectIndex = -1
        }
        // A non-numeric seq throws in parseInt after mCurrentVideoPart is set, so the episode
        // highlight is skipped but the switch below still runs.
        try {
            tabVideoPlayerActivity.mCurrentVideoPart =
                tabVideoPlayerActivity.mVideoQuickEpisodeAdapter!!.data[position] as QuickVideoPart
            tabVideoPlayerActivity.mCurrentEpisodeNum =
                Integer.parseInt(tabVideoPlayerActivity.mCurrentVideoPart.seq)
            tabVideoPlayerActivity.mVideoQuickEpisodeAdapter!!.setVideoPart(tabVideoPlayerActivity.mCurrentVideoPart)
            tabVideoPlayerActivity.mVideoQuickEpisodeAdapter!!.notifyDataSetChanged()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // The adapter may show only part of mVideoPartList, so the full-list index is found by
        // matching seq; with an empty or unmatched seq the adapter position is used unchanged.
        var realPosition = position
        for ((index, part) in tabVideoPlayerActivity.mVideoPartList.withIndex()) {
            //按序号在完整分集列表中查找实际位置
            if (ObjectUtils.isNotEmpty(tabVideoPlayerActivity.mCurrentVideoPart.seq) &&
                tabVideoPlayerActivity.mCurrentVideoPart.seq == part.seq
            ) {
                realPosition = index
                break
            }
        }
        tabVideoPlayerActivity.showSwitchPart = false
        val map: MutableMap<String, String> = HashMap()
        // Reports "未知" as the source when no source weights are present.
        map["source"] =
            if (ObjectUtils.isEmpty(tabVideoPlayerActivity.mVideoPlayBean.sourceWeights)) {
                "未知"
            } else {
                tabVideoPlayerActivity.mCurrentSourceWeight.name
            }
        map["name"] = tabVideoPlayerActivity.mVideoPlayBean.name
        UmengEvent.commonStatistics("episodes_clickcount", map)
        tabVideoPlayerActivity.switchVideo(realPosition)
        LogsEnterReportUtils.report("20061")
    }

}
