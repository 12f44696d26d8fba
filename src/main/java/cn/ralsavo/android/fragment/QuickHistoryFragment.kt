/*
 * Shows one tab of the watch history, either long videos, hot videos or live channels as picked by
 * the pager title, in a RecyclerView with multi-select and delete. initData reads the arguments
 * written by getInstance and builds the adapter, which loadHistory and the public methods then
 * rely on. onResume resets paging and calls loadHistory, and reaching the list bottom calls it
 * again unless a load is running or the data has run out. Non-live tabs read 15 rows per page from
 * VideoRecentService, while the live tab reads every saved channel, newest first, and then asks
 * ApiLive for what each channel is playing. Each change to the list or the selection posts a
 * QuickViewRefreshEvent carrying whether some items are unselected, the item count and the
 * selected count.
 */
package cn.ralsavo.android.fragment

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import androidx.core.app.ActivityOptionsCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.ralsavo.android.R
import cn.ralsavo.android.activity.DramaPlayActivity
import cn.ralsavo.android.activity.QuickVideoBrowserPptvActivity
import cn.ralsavo.android.activity.QuickVideoPlayerActivity
import cn.ralsavo.android.activity.live.QuickQuickLiveDetailActivity
import cn.ralsavo.android.adapter.QuickHistoryAdapter
import cn.ralsavo.android.base.BaseFragment
import cn.ralsavo.android.bean.QuickPagerTitle
import cn.ralsavo.android.bean.QuickVideoHistory
import cn.ralsavo.android.bean.QuickVideoPlayBean
import cn.ralsavo.android.bean.event.QuickViewRefreshEvent
import cn.ralsavo.android.bean.live.GetChannelBean
import cn.ralsavo.android.bean.live.PlaybillBean
import cn.ralsavo.android.common.CollectionUtils
import cn.ralsavo.android.common.Kits
import cn.ralsavo.android.common.LogicUtil
import cn.ralsavo.android.common.ProtocolAddress
import cn.ralsavo.android.common.QuickGlobApplication
import cn.ralsavo.android.common.QuickLitePalUtils
import cn.ralsavo.android.common.UmengEvent
import cn.ralsavo.android.database.VideoRecentService
import cn.ralsavo.android.http.Api
import cn.ralsavo.android.http.ApiLive
import cn.ralsavo.android.http.BaseObserver
import cn.ralsavo.android.util.gone
import cn.ralsavo.android.widget.QuickEmptyView
import cn.ralsavo.android.widget.QuickOnRcvScrollListener
import cn.ralsavo.android.widget.recycler.CommonItemDecoration
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.v3_fragment_kandan.view.*
import okhttp3.ResponseBody
import org.greenrobot.eventbus.EventBus
import java.io.Serializable

class QuickHistoryFragment : BaseFragment() {
    /**
     * Kept as a string because it is passed straight to loadHistoryVideo, and delete compares it
     * with "2" to choose which store to delete from.
     */
    private var dataType = "0" //0是长视频，1是热播，2是直播
    lateinit var pagerTitle: QuickPagerTitle
    lateinit var mHistoryAdapter: QuickHistoryAdapter
    var defaultEdit = false

    /**
     * Count of pages already requested; loadHistory pre-increments it, so the first request after
     * a reset asks for page 1.
     */
    var page = 0
    /**
     * Set once a page comes back empty; it stops further bottom-of-list loads until tryRefreshData
     * clears it.
     */
    var isFinish = false
    var isLoading = false

    /**
     * True once initData has built the adapter, so callers can avoid touching the lateinit adapter
     * too early.
     */
    fun checkInit(): Boolean = this::mHistoryAdapter.isInitialized

    protected fun loadHistory() {
        requireView().mKandanLoading?.visibility = View.VISIBLE
        isLoading = true
        // Unknown titles fall back to "0", the same as the long-video tab.
        dataType = when (pagerTitle.title) {
            "长视频" -> {
                "0"
            }
            "热播" -> {
                "1"
            }
            "直播" -> {
                dataType = "2"
                // The live branch returns from loadHistory, so the paged database load below never
                // runs for live; playbillGetCurrentPlaying hides the loading view itself.
                playbillGetCurrentPlaying(QuickLitePalUtils.findAllHistory().reversed())
                // Posted before the asynchronous playbill reply arrives, so it reports the list as
                // it stands now; right after a refresh that is an empty list, giving false, 0 and
                // 0.
                EventBus.getDefault().post(QuickViewRefreshEvent(mHistoryAdapter.selectCount() < mHistoryAdapter.itemCount, mHistoryAdapter.data.size, mHistoryAdapter.selectCount(), ""))
                return
            }
            else -> {
                "0"
            }
        }
        // Example: after tryRefreshData, page goes from 0 to 1, and the call asks for rows 1 to 15
        // of this type.
        val loadHistoryVideo = VideoRecentService.getInstance(mContext).loadHistoryVideo(++page, 15, dataType)
        // A non-empty page is appended; an empty page marks the end, and the empty view is shown
        // only if nothing was loaded before.
        if (!CollectionUtils.isListEmpty(loadHistoryVideo)) {
            requireView().mKandanEmptView?.showEmptyLayout(false)
            mHistoryAdapter.addData(loadHistoryVideo)
        } else if (mHistoryAdapter.data.isNullOrEmpty()) {
            requireView().mKandanEmptView?.showEmptyLayout(true)
            isFinish = true
        } else {
            isFinish = true
        }
        // The first value is true while at least one item is unselected, e.g. 15 items with 3
        // selected gives true, 15, 3.
        EventBus.getDefault().post(QuickViewRefreshEvent(mHistoryAdapter.selectCount() < mHistoryAdapter.itemCount, mHistoryAdapter.data.size, mHistoryAdapter.selectCount(), ""))
        requireView().mKandanLoading?.visibility = View.GONE
        isLoading = false
    }

    //查询直播正在播放的节目名称
    private fun playbillGetCurrentPlaying(multiItemBeanList: List<GetChannelBean>) {
        // With no saved channels it shows the empty view and makes no network call.
        if (multiItemBeanList.isEmpty()) {
            mHistoryAdapter.addData(multiItemBeanList)
            requireView().mKandanLoading?.gone()
            requireView().mKandanEmptView?.showEmptyLayout(true)
            return
        }
        requireView().mKandanEmptView?.showEmptyLayout(false)
        var channelIds = ""
        // Each id is added with a leading comma, e.g. ids 5 and 9 give ",5,9".
        for (channelBean in multiItemBeanList) {
            channelIds = "$channelIds,${channelBean.channelId}"
        }
        if (TextUtils.isEmpty(channelIds)) {
            mHistoryAdapter.addData(multiItemBeanList)
            requireView().mKandanLoading?.gone()
            return
        }
        // Drops the leading comma, so ",5,9" becomes "5,9".
        channelIds = channelIds.substring(1, channelIds.length)
        ApiLive.playbillGetCurrentPlaying(channelIds, object : ApiLive.CommonCallback<List<PlaybillBean>> {
            // The event is posted after setProgramNameToChannel has added the channels, so its
            // counts include them.
            override fun onSuccess(t: List<PlaybillBean>) {
                setProgramNameToChannel(multiItemBeanList, t)
                requireView().mKandanLoading?.gone()
                EventBus.getDefault().post(QuickViewRefreshEvent(mHistoryAdapter.selectCount() < mHistoryAdapter.itemCount, mHistoryAdapter.data.size, mHistoryAdapter.selectCount(), ""))
            }

            override fun onError(errMsg: String) {
                // On failure the channels are still listed, only without programme names.
                mHistoryAdapter.addData(multiItemBeanList)
                requireView().mKandanLoading?.gone()
                EventBus.getDefault().post(QuickViewRefreshEvent(mHistoryAdapter.selectCount() < mHistoryAdapter.itemCount, mHistoryAdapter.data.size, mHistoryAdapter.selectCount(), ""))
            }
        })
    }

    /**
     * Matches playbill entries to channels by comparing the channel id as a string and writes the
     * result onto the channel beans before adding them all. A null playbill list adds the channels
     * unchanged.
     */
    private fun setProgramNameToChannel(multiItemBeanList: List<GetChannelBean>, playbillList: List<PlaybillBean>?) {
        if (playbillList == null) {
            mHistoryAdapter.addData(multiItemBeanList)
            return
        }

        var programName: String
        for (channelBean in multiItemBeanList) {
            // Reset per channel but not per playbill entry, so an entry without a start time
            // reuses the time prefix of an earlier match for the same channel.
            programName = ""
            for (playbillBean in playbillList) {
                if (channelBean.channelId.toString() == playbillBean.channelId && !TextUtils.isEmpty(playbillBean.title)) {
                    if (!CollectionUtils.isEmpty(playbillBean.playStartTime)) {
                        val time = Kits.Date.getDateFromString(playbillBean.playStartTime).time
                        programName = Kits.Date.getHm(time) + " "
                    }
                    // A channel whose programName is still empty gets "正在播放：" plus the title; once
                    // it has one, a later match fills programName2 with the time prefix, four
                    // spaces and the title.
                    if (!CollectionUtils.isEmpty(channelBean.programName)) {
                        channelBean.programName2 = String.format("%s    %s", programName, playbillBean.title)
                    } else {
                        channelBean.programName = String.format("%s：%s", "正在播放", playbillBean.title)
                    }
                }
            }
        }
        mHistoryAdapter.addData(multiItemBeanList)
    }

    override fun getLayoutId(): Int = R.layout.v3_fragment_kandan

    override fun initData(savedInstanceState: Bundle?) {
        // These keys are written only by getInstance; requireArguments throws if the fragment was
        // built without arguments.
        pagerTitle = requireArguments().getSerializable("pagerTitle") as QuickPagerTitle
        defaultEdit = requireArguments().getBoolean("defaultEdit")

        requireView().mKandanRecyclerView.layoutManager = LinearLayoutManager(context)
        // The adapter starts empty; tryRefreshData and loadHistory fill it.
        mHistoryAdapter = QuickHistoryAdapter(mutableListOf())
        requireView().mKandanRecyclerView.addItemDecoration(CommonItemDecoration(0, 0, 20, 0))
        requireView().mKandanRecyclerView.adapter = mHistoryAdapter

        requireView().mKandanRecyclerView.addOnScrollListener(object : QuickOnRcvScrollListener() {
            override fun onBottom() {
                super.onBottom()
                // Skips the load while one is running or after an empty page has marked the end.
                if (isLoading || isFinish) {
                    return
                }
                loadHistory()
            }
        })

        // Keeps the outside selection display in step whenever the adapter's selection changes.
        mHistoryAdapter.onSelectChange = {
            EventBus.getDefault().post(QuickViewRefreshEvent(mHistoryAdapter.selectCount() < mHistoryAdapter.itemCount, mHistoryAdapter.data.size, mHistoryAdapter.selectCount(), ""))
        }
        // Opens a player chosen by the item's type: history rows by shortAndLong, live channels by
        // channel id.
        mHistoryAdapter.setOnItemClickListener { adapter, _, position ->
            val item = adapter.data[position]

            when (item) {
                is QuickVideoHistory -> {
                    // Only "0" and "1" are handled; any other value does nothing on click.
                    if (item.shortAndLong == "0") {
                        if (CollectionUtils.isEmpty(item.originUrl)) {
                            var mVideoCopyRight: String? = ""
                            Api.getApiService().checkVideoCopyRight(String.format(ProtocolAddress.VIDEO_STATUS, item.id))
                                    .subscribeOn(Schedulers.io())
                                    .unsubscribeOn(Schedulers.io())
                                    .observeOn(Schedulers.io())
                                    .flatMap { version ->
                                        mVideoCopyRight = version
                                        // flatMap passes on only the detail result, so the status
                                        // string is kept in mVideoCopyRight for onSuccess to
                                        // check.
                                        Api.getApiService().getVideoDetailInfo(String.format(ProtocolAddress.VIDEO_DETAIL, item.id))
                                    }
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(object : BaseObserver<QuickVideoPlayBean>() {
                                        override fun onFailure(e: Throwable, isNetWorkError: Boolean) {
                                            requireActivity().runOnUiThread { showToastShort("网络异常") }
                                        }

                                        override fun onSuccess(videoPlayBean: QuickVideoPlayBean?) {
                                            // A status of "0" blocks playback with the no_limit
                                            // message even when the detail loaded.
                                            if ("0" == mVideoCopyRight) {
                                                requireActivity().runOnUiThread { showToastShort(resources.getString(R.string.no_limit)) }
                                            } else if (videoPlayBean != null) {
                                                // Routing order: the PP mini app first, then the
                                                // browser activity when the sources contain a PP
                                                // official entry, otherwise the app's own player.
                                                if (LogicUtil.isPPMiniAppV2(videoPlayBean)) {
                                                    LogicUtil.gotoPp(context, videoPlayBean.id, "观看历史", videoPlayBean.categoryId == 3)
                                                } else if (QuickVideoPlayBean.hasPPOfficial(videoPlayBean.sourcePeriodInfoV2)) {
                                                    val intent = Intent(activity, QuickVideoBrowserPptvActivity::class.java)
                                                    intent.putExtra("video_bean", videoPlayBean as Serializable)
                                                    intent.putExtra("play_place", "观看历史")
                                                    val activityOptionsCompat = ActivityOptionsCompat.makeCustomAnimation(QuickGlobApplication.getInstance(), R.anim.v3_bottomview_anim_enter, R.anim.v3_bottom_window_anim_exit)
                                                    startActivity(intent, activityOptionsCompat.toBundle())
                                                } else {
                                                    try {
                                                        UmengEvent.setPlaySource("history")
                                                        // Started for a result with request code 1234; if
                                                        // that throws, the player is started again without a
                                                        // result.
                                                        QuickVideoPlayerActivity.actionVideoPlayerForResult(activity, item.id, item.video_source_id, "观看历史", 1234)
                                                    } catch (e: Exception) {
                                                        QuickVideoPlayerActivity.actionVideoPlayer(requireActivity(), item.id, "观看历史")
                                                    }

                                                }
                                            }
                                        }
                                    })
                        } else {
                            // With an origin URL only the status is checked, and the raw body is
                            // read as a plain string.
                            Api.getApiService().getResponseBody(String.format(ProtocolAddress.VIDEO_STATUS, item.id))
                                    .subscribeOn(Schedulers.io())
                                    .unsubscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(object : BaseObserver<ResponseBody?>() {
                                        override fun onFailure(e: Throwable, isNetWorkError: Boolean) {
                                            requireActivity().runOnUiThread { showToastShort(resources.getString(R.string.network_busy)) }
                                        }

                                        override fun onSuccess(response: ResponseBody?) {
                                            val version = response?.string()

                                            // An empty body or "0" means the video cannot be
                                            // played, so only a message is shown.
                                            if (TextUtils.isEmpty(version) || version == "0") {
                                                requireActivity().runOnUiThread { showToastShort(resources.getString(R.string.no_limit)) }
                                                return
                                            }

                                            // The browser activity gets a bean holding just the
                                            // id, name and category taken from the history row.
                                            val videoBean = QuickVideoPlayBean()
                                            videoBean.id = item.id
                                            videoBean.name = item.name
                                            videoBean.categoryId = item.videoCateId

                                            val intent = Intent(activity, QuickVideoBrowserPptvActivity::class.java)
                                            intent.putExtra("video_bean", videoBean as Serializable)
                                            intent.putExtra("play_place", "观看历史")
                                            val activityOptionsCompat = ActivityOptionsCompat.makeCustomAnimation(requireActivity(), R.anim.v3_bottomview_anim_enter, R.anim.v3_bottom_window_anim_exit)
                                            activity?.startActivity(intent, activityOptionsCompat.toBundle())
                                        }
                                    })
                        }
                    } else if (item.shortAndLong == "1") {
                        // Reopens the drama at the last episode saved in the history row.
                        DramaPlayActivity.actionDrama(item.id.toLong(), item.lastest_play_number.toInt(), mContext, item.name)
                    }
                }
                is GetChannelBean ->//进入直播播放页面
                    QuickQuickLiveDetailActivity.intentLive(requireActivity(), "${item.channelId}", item.name, "首页_直播板块")
            }
        }

        showCheckbox(defaultEdit)
        UmengEvent.VOD_WatchHistory_Scan(mContext)
    }

    /**
     * Passes the flag, null included, straight to the adapter's select mode.
     */
    fun showCheckbox(show: Boolean? = null) {
        mHistoryAdapter.setSelectMode(show)
    }

    /**
     * Acts as a toggle: with 3 items and 1 selected it selects all three; with 3 of 3 selected it
     * clears them.
     */
    fun selectAll() {
        //取反同一上次状态
        mHistoryAdapter.setSelectAll(mHistoryAdapter.selectCount() != mHistoryAdapter.itemCount)
        EventBus.getDefault().post(QuickViewRefreshEvent(mHistoryAdapter.selectCount() < mHistoryAdapter.itemCount, mHistoryAdapter.data.size, mHistoryAdapter.selectCount(), ""))
    }

    /**
     * Removes every selected row from the adapter and from its store, then tells listeners that
     * nothing is selected.
     */
    fun delete() {
        val selectSet = mHistoryAdapter.selectSet
        if (selectSet.isNullOrEmpty()) {
            return
        }
        // Each removed key is also taken out of selectSet, so the set drops the deleted items as
        // they go.
        mHistoryAdapter.data.removeAll {
            val recentVideo = mHistoryAdapter.getItemKey(it)
            if (mHistoryAdapter.isSelect(recentVideo)) {
                // Live history is kept in LitePal and keyed by an integer channel id; the other
                // tabs are deleted through VideoRecentService by key.
                if (dataType == 2.toString()) {
                    QuickLitePalUtils.deleteHistoryFromId(recentVideo.toInt())
                } else {
                    VideoRecentService.getInstance(activity).recentVideoDel(recentVideo)
                }
                selectSet.remove(recentVideo)
                true
            } else {
                false
            }
        }
        mHistoryAdapter.setList(mHistoryAdapter.data)
        //需要刷新数据
        mHistoryAdapter.notifyDataSetChanged()
        // Shows the empty view once the last row has been deleted.
        if (mHistoryAdapter.data.size == 0) {
            requireView().mKandanEmptView?.showEmptyLayout(true)
        }
        // The selected count is sent as 0 and the label as "取消", since the selection is cleared
        // after deleting.
        EventBus.getDefault().post(QuickViewRefreshEvent(mHistoryAdapter.selectCount() < mHistoryAdapter.itemCount, mHistoryAdapter.data.size, 0, "取消"))
    }

    override fun onResume() {
        Log.i("onResume", "onResume")
        super.onResume()
        // Reloads from scratch on every resume, so the list reflects anything played while away.
        tryRefreshData()
    }

    override fun onPause() {
        super.onPause()
    }

    /**
     * page and isFinish are reset before the list is cleared, so loadHistory starts at page 1 and
     * sees an empty adapter when deciding whether to show the empty view.
     */
    private fun tryRefreshData() {
        page = 0
        isFinish = false
        mHistoryAdapter.setList(mutableListOf())
        loadHistory()
    }

    companion object {
        /**
         * Builds the fragment with the two arguments initData reads; defaultEdit controls whether
         * the checkboxes show at start.
         */
        fun getInstance(pagerTitle: QuickPagerTitle, defaultEdit: Boolean = false): QuickHistoryFragment {
            return QuickHistoryFragment().apply {
                arguments = Bundle().apply {
                    putSerializable("pagerTitle", pagerTitle)
                    putBoolean("defaultEdit", defaultEdit)
                }
            }
        }
    }
}
