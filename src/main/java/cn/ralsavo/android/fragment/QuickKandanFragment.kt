/*
 * Shows one tab of a saved-content list inside a RecyclerView, with paging, a selection mode,
 * select-all and delete. The tab holds either favorited long videos or followed live channels,
 * chosen by the tab title. initData must run first: it reads the QuickPagerTitle argument,
 * registers with EventBus and builds mKandanAdapter, and every later method reads that adapter.
 * Each onResume resets the paging state, clears the adapter and calls loadKandanList, which picks
 * a server or local-database source by login state and fills the adapter through asynchronous
 * callbacks. Most paths that change the list or the selection post a QuickViewRefreshEvent, and
 * QuickFavorChangedEvent updates the long-video tab in place without a reload.
 */
package cn.ralsavo.android.fragment

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View

import androidx.core.app.ActivityOptionsCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.ralsavo.android.R
import cn.ralsavo.android.activity.QuickVideoBrowserPptvActivity
import cn.ralsavo.android.activity.QuickVideoPlayerActivity
import cn.ralsavo.android.activity.live.QuickQuickLiveDetailActivity
import cn.ralsavo.android.adapter.QuickKandanAdapter
import cn.ralsavo.android.base.BaseFragment
import cn.ralsavo.android.bean.QuickFavorBean
import cn.ralsavo.android.bean.QuickLiveChannelFollowBean
import cn.ralsavo.android.bean.QuickPagerTitle
import cn.ralsavo.android.bean.QuickVideoPlayBean
import cn.ralsavo.android.bean.event.QuickFavorChangedEvent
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
import cn.ralsavo.android.database.VideoFavorService
import cn.ralsavo.android.http.Api
import cn.ralsavo.android.http.ApiLive
import cn.ralsavo.android.http.BaseObserver
import cn.ralsavo.android.manager.MMKVManager
import cn.ralsavo.android.manager.UserManager
import cn.ralsavo.android.util.gone
import cn.ralsavo.android.widget.QuickEmptyView
import cn.ralsavo.android.widget.QuickOnRcvScrollListener
import cn.ralsavo.android.widget.recycler.CommonItemDecoration

import com.blankj.utilcode.util.LogUtils
import com.google.gson.GsonBuilder

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * Must be created through getInstance, since initData reads both arguments with requireArguments,
 * which throws when none were set.
 */
class QuickKandanFragment : BaseFragment() {

    lateinit var pagerTitle: QuickPagerTitle
    /**
     * Paging cursor for the logged-in long-video list. It starts as the current time in
     * milliseconds and, after each non-empty page, becomes the timestamp of that page's last item;
     * the next FAVOR_LIST request is formatted with it.
     */
    lateinit var timestamp: String
    /**
     * 1-based page number for the logged-out long-video path, which reads 15 ids per page from the
     * local database; the server path pages by timestamp instead.
     */
    private var page = 1
    lateinit var mKandanAdapter: QuickKandanAdapter

    /**
     * Lets outside callers check that initData has created the adapter before calling
     * showCheckbox, selectAll or delete, all of which use it directly.
     */
    fun checkInit() = ::mKandanAdapter.isInitialized



    /**
     * Set while a load runs. Together with isFinish it makes the scroll listener skip load-more
     * requests, and onResume clears isFinish so a fresh load can page again.
     */
    var isLoading = false
    var isFinish = false

    // 短视频pos
    private var shortVideoPage = 0

    /**
     * Starts a load of the current tab; isLoadMore decides whether the result is appended as the
     * next page or replaces the list. The tab is picked by comparing pagerTitle.title with the
     * literal strings below, so any other title loads nothing.
     */
    private fun loadKandanList(isLoadMore: Boolean) {

        requireView().findViewById<View>(R.id.mKandanLoading)?.visibility = View.VISIBLE
        isLoading = true
        when (pagerTitle.title) {
            "长视频" -> {
                // Logged in: fetch the next page of favorites from the server, keyed by the
                // timestamp cursor rather than by a page number.
                if (UserManager.isLogin()) {
                    val url = String.format(ProtocolAddress.FAVOR_LIST, timestamp)
                    Api.getVideoPlayBeanList(url, object : Api.CommonCallback<List<QuickVideoPlayBean>> {
                        override fun onError(errMsg: String?) {
                            requireView().findViewById<View>(R.id.mKandanLoading)?.visibility = View.GONE
                            requireView().findViewById<QuickEmptyView>(R.id.mKandanEmptView)
                                    ?.showErrorLayout(true)
                            // The retry button reloads through this same method, and the request
                            // reuses the current timestamp, so it asks again for the page that
                            // failed.
                            requireView().findViewById<QuickEmptyView>(R.id.mKandanEmptView)?.tvRetry?.setOnClickListener {
                                loadKandanList(false)
                            }
                            isLoading = false
                        }

                        override fun onSuccess(videoPlayBeans: List<QuickVideoPlayBean>?) {
                            requireView().findViewById<View>(R.id.mKandanLoading)?.visibility = View.GONE
                            if (!videoPlayBeans.isNullOrEmpty()) {
                                requireView().findViewById<QuickEmptyView>(R.id.mKandanEmptView)
                                        ?.showEmptyLayout(false)
                                requireView().findViewById<QuickEmptyView>(R.id.mKandanEmptView)
                                        ?.showErrorLayout(false)
                                mKandanAdapter.addData(videoPlayBeans)
                                // Advance the cursor: with items stamped t1..t15, the next request
                                // is formatted with t15.
                                timestamp = videoPlayBeans[videoPlayBeans.size - 1].timestamp
                            } else {
                                // An empty page shows the empty layout only when nothing was
                                // loaded before; after earlier pages it just marks the list
                                // finished, so onBottom stops asking.
                                if (mKandanAdapter.data.isNullOrEmpty()) {
                                    requireView().findViewById<QuickEmptyView>(R.id.mKandanEmptView)
                                            ?.showEmptyLayout(true)
                                }
                                isFinish = true
                            }
                            isLoading = false
                            // Example: with 2 of 10 items selected this posts (true, 10, 2, ""),
                            // and with 10 of 10 selected it posts (false, 10, 10, "").
                            EventBus.getDefault()
                                    .post(QuickViewRefreshEvent(mKandanAdapter.selectCount() < mKandanAdapter.itemCount,
                                            mKandanAdapter.data.size,
                                            mKandanAdapter.selectCount(), ""))
                        }
                    })
                } else {
                    // 用户未登录查询本地数据库
                    page = if (isLoadMore) page + 1 else 1
                    // Logged out: favorites live only in the local database, which gives ids 15
                    // per page. page is reset to 1 for a fresh load and advanced by one for
                    // load-more.
                    val list = VideoFavorService.getInstance(activity)
                            .getFavorVideoList(page, 15)

                    // No more ids: the empty layout appears only if the adapter holds nothing, and
                    // isFinish stops further paging.
                    if (list.isNullOrEmpty()) {
                        requireView().findViewById<View>(R.id.mKandanLoading)?.visibility = View.GONE
                        if (mKandanAdapter.data.isNullOrEmpty())
                            requireView().findViewById<QuickEmptyView>(R.id.mKandanEmptView)
                                    ?.showEmptyLayout(
                                            true
                                    )

                        EventBus.getDefault()
                                .post(QuickViewRefreshEvent(mKandanAdapter.selectCount() < mKandanAdapter.itemCount,
                                        mKandanAdapter.data.size,
                                        mKandanAdapter.selectCount(), ""))
                        isFinish = true

                    } else {
                        // Join the ids with commas for the batch info request. Ids [12, 34, 56]
                        // build "12,34,56,", and the substring drops the last comma to give
                        // "12,34,56". The list is non-empty here, so lastIndexOf never returns -1.
                        var ids = ""
                        for (i in list)
                            ids += i + ","
                        ids = ids.substring(0, ids.lastIndexOf(","))
                        val url = String.format(ProtocolAddress.VIDEO_INFO_BATCH, ids)
                        Api.getVideoPlayBeanList(url, object : Api.CommonCallback<List<QuickVideoPlayBean>> {
                            override fun onError(errMsg: String?) {
                                requireView().findViewById<QuickEmptyView>(R.id.mKandanEmptView)
                                        ?.showErrorLayout(true)
                                requireView().findViewById<QuickEmptyView>(R.id.mKandanEmptView)
                                        ?.tvRetry
                                        ?.setOnClickListener {
                                            loadKandanList(false)
                                        }
                                requireView().findViewById<View>(R.id.mKandanLoading)?.gone()

                            }

                            override fun onSuccess(videoPlayBeanList: List<QuickVideoPlayBean>) {
                                requireView().findViewById<View>(R.id.mKandanLoading)?.gone()
                                if (videoPlayBeanList.isNotEmpty()) {
                                    // A load-more page is appended; a fresh load replaces whatever
                                    // the adapter held.
                                    if (isLoadMore) mKandanAdapter.addData(videoPlayBeanList)
                                    else mKandanAdapter.setList(videoPlayBeanList)
                                    requireView().findViewById<QuickEmptyView>(R.id.mKandanEmptView)
                                            ?.showEmptyLayout(
                                                    false
                                            )
                                    requireView().findViewById<QuickEmptyView>(R.id.mKandanEmptView)
                                            ?.showErrorLayout(false)
                                } else {
                                    requireView().findViewById<QuickEmptyView>(R.id.mKandanEmptView)
                                            ?.showEmptyLayout(true)
                                }

                                EventBus.getDefault()
                                        .post(QuickViewRefreshEvent(mKandanAdapter.selectCount() < mKandanAdapter.itemCount,
                                                mKandanAdapter.data.size,
                                                mKandanAdapter.selectCount(), ""))
                            }
                        })
                    }
                    isLoading = false
                }
            }
            "直播" -> {
                // Live tab: read the locally stored followed channels in the reverse of the order
                // findAllCollection returns. This list is shown only when logged out, because
                // showNetData builds its own list from the server.
                val list = QuickLitePalUtils.findAllCollection().run { reversed() }
                if (UserManager.isLogin()) showNetData(list)
                else showLocalDBData(list)

            }
        }
    }

    /**
     * Fetches the user's followed channels from the server, keyed by the value stored under
     * "live_temporary", and turns each entry's JSON `object` string into a GetChannelBean. A
     * missing stored value or a request error falls back to an empty list, which shows the empty
     * layout.
     */
    private fun showNetData(hisList: List<GetChannelBean>) {
        val cityCode = MMKVManager.getInstance().getString("live_temporary")
        if (cityCode == null) {
            showLocalDBData(ArrayList())
            return
        }
        ApiLive.getPageListFollow(cityCode, 1, 0,
                100, object : ApiLive.CommonCallback<List<QuickLiveChannelFollowBean>> {
            override fun onError(errMsg: String) {
                showLocalDBData(ArrayList())
            }

            override fun onSuccess(t: List<QuickLiveChannelFollowBean>) {
                val list = ArrayList<GetChannelBean>()
                // Entries with an empty `object` string are skipped, so the resulting list can be
                // shorter than the reply.
                t.forEach {
                    if (it.`object`.isNotEmpty()) {
                        val gson = GsonBuilder().create()
                        val bean = gson.fromJson(it.`object`, GetChannelBean::class.java)
                        list.add(bean)
                    }
                }
                showLocalDBData(list)
            }
        })


    }

    /**
     * Shared display step for both the server and the local-database channel lists. It starts the
     * playbill lookup and posts a refresh at once, before that lookup adds anything; each playbill
     * callback posts again once the channels are in the adapter.
     */
    private fun showLocalDBData(collecList: List<GetChannelBean>) {
        playbillGetCurrentPlaying(collecList)
        EventBus.getDefault()
                .post(QuickViewRefreshEvent(mKandanAdapter.selectCount() < mKandanAdapter.itemCount,
                        mKandanAdapter.data.size,
                        mKandanAdapter.selectCount(), ""))
    }


    /**
     * 获取频道当前播放节目
     */
    private fun playbillGetCurrentPlaying(multiItemBeanList: List<GetChannelBean>) {
        // An empty list adds nothing, hides the loading view and shows the empty layout without
        // making a network call.
        if (multiItemBeanList.isEmpty()) {
            mKandanAdapter.addData(multiItemBeanList)
            requireView().findViewById<View>(R.id.mKandanLoading)?.gone()
            requireView().findViewById<QuickEmptyView>(R.id.mKandanEmptView)
                    ?.showEmptyLayout(
                            true
                    )
            return
        }
        requireView().findViewById<QuickEmptyView>(R.id.mKandanEmptView)
                ?.showEmptyLayout(
                        false
                )
        // Build the id list with a leading comma for each channel, then strip the first one:
        // channels 5 and 7 give ",5,7" and then "5,7".
        var channelIds = ""
        for (bean in multiItemBeanList) {
            channelIds += ","
            channelIds += bean.channelId
        }
        if (TextUtils.isEmpty(channelIds)) {
            mKandanAdapter.addData(multiItemBeanList)
            requireView().findViewById<View>(R.id.mKandanLoading)?.gone()
            return
        }
        channelIds = channelIds.substring(1, channelIds.length)

        // The playbill request only decorates the channels. On error the channels are still added,
        // just without program names.
        ApiLive.playbillGetCurrentPlaying(channelIds, object : ApiLive.CommonCallback<List<PlaybillBean>> {
            override fun onSuccess(t: List<PlaybillBean>) {
                setProgramNameToChannel(multiItemBeanList, t)
                requireView().findViewById<View>(R.id.mKandanLoading)?.gone()
                EventBus.getDefault()
                        .post(QuickViewRefreshEvent(mKandanAdapter.selectCount() < mKandanAdapter.itemCount,
                                mKandanAdapter.data.size,
                                mKandanAdapter.selectCount(), ""))

            }

            override fun onError(errMsg: String) {
                mKandanAdapter.addData(multiItemBeanList)
                requireView().findViewById<View>(R.id.mKandanLoading)?.gone()
                EventBus.getDefault()
                        .post(QuickViewRefreshEvent(mKandanAdapter.selectCount() < mKandanAdapter.itemCount,
                                mKandanAdapter.data.size,
                                mKandanAdapter.selectCount(), ""))
            }
        })
    }

    /**
     * 将节目单添加到频道列表中
     */
    private fun setProgramNameToChannel(
        multiItemBeanList: List<GetChannelBean>,
        playbillList: List<PlaybillBean>?
    ) {
        /* 如果没有节目清单直接跳过拼接过程 */
        if (playbillList == null) {
            // A null playbill adds the channels unchanged.
            mKandanAdapter.addData(multiItemBeanList)
            return
        }

        // For each channel, every playbill entry with the same channelId (compared as strings) and
        // a non-empty title is merged in. The first match on a channel whose programName is empty
        // sets programName to "正在播放：<title>"; any later match fills programName2 with the start
        // time and title. Example: channel 5 with entries A and B gets programName "正在播放：A" and a
        // programName2 built from B.
        for (channelBean in multiItemBeanList) {
            // Reset for each channel. It keeps the last parsed start time across that channel's
            // matches, so an entry without playStartTime reuses the previous entry's time.
            var playStartTime = ""
            for (programBean in playbillList) {
                /*  判断channelId是否相同，以及判断节目名称是否为空，都符合再去为频道节目赋值  */
                if ((channelBean.channelId.toString() == programBean.channelId) &&
                    !TextUtils.isEmpty(programBean.title)
                ) {

                    if (!CollectionUtils.isEmpty(programBean.playStartTime)) {
                        // Parse the start time string to epoch milliseconds and format it with
                        // Kits.Date.getHm, adding a trailing space ahead of the four-space
                        // separator below.
                        val timestamp = Kits.Date.getDateFromString(programBean.playStartTime).time
                        playStartTime = Kits.Date.getHm(timestamp) + " "
                    }
                    /* 将当前频道信息和对应的节目单信息拼接在一起 */
                    if (!CollectionUtils.isEmpty(channelBean.programName)) {
                        val programName1 = String.format("%s    %s", playStartTime, programBean.title)
                        channelBean.programName2 = programName1
                    } else {
                        val programName = String.format("%s：%s", "正在播放", programBean.title)
                        channelBean.programName = programName
                    }
                }
            }
        }
        // The channel beans are changed in place, so the adapter receives the same objects with
        // their program names filled in.
        mKandanAdapter.addData(multiItemBeanList)

    }

    /**
     * EventBus subscriber with the default thread mode, so it runs on the posting thread and
     * touches the adapter there. Only the long-video tab reacts; the live tab ignores favor
     * changes.
     */
    @Subscribe
    fun onFavorChangedEvent(event: QuickFavorChangedEvent) {
        val favorList = event.favorList
        val unFavorList = event.unFavorList
        if (pagerTitle.title == "长视频") {
            if (!unFavorList.isNullOrEmpty()) {
                // 取消收藏,删除
                mKandanAdapter.data.removeAll(unFavorList)
                mKandanAdapter.setList(mKandanAdapter.data)
                EventBus.getDefault()
                        .post(QuickViewRefreshEvent(mKandanAdapter.selectCount() < mKandanAdapter.itemCount,
                                mKandanAdapter.data.size,
                                mKandanAdapter.selectCount(), ""))
            }
            // Newly favorited ids are fetched as full beans through the same comma-joined batch
            // request the logged-out load uses.
            if (!CollectionUtils.isListEmpty(favorList)) {
                // 新增收藏,请求数据
                var ids = ""
                for (i in favorList!!) ids += i + ","
                ids = ids.substring(0, ids.lastIndexOf(","))
                val url = String.format(ProtocolAddress.VIDEO_INFO_BATCH, ids)
                Api.getVideoPlayBeanList(
                    url,
                    object : Api.CommonCallback<List<QuickVideoPlayBean>> {
                        override fun onSuccess(videoPlayBeanList: List<QuickVideoPlayBean>) {
                            if (!Kits.Empty.check(videoPlayBeanList)) {
                                // Each fetched bean is inserted at position 0 unless an item with
                                // the same id is already listed. The cast holds because this tab
                                // holds only QuickVideoPlayBean items. New beans a then b end up
                                // ordered b, a above the existing items.
                                var hasData = false
                                videoPlayBeanList.forEach {
                                    hasData = false
                                    mKandanAdapter.data.forEach { k ->
                                        if ((k as QuickVideoPlayBean).id == it.id) {
                                            hasData = true
                                        }
                                    }
                                    if (!hasData)
                                        mKandanAdapter.addData(0, it)
                                }

                                mKandanAdapter.setList(mKandanAdapter.data)
                                EventBus.getDefault()
                                        .post(QuickViewRefreshEvent(mKandanAdapter.selectCount() < mKandanAdapter.itemCount,
                                                mKandanAdapter.data.size,
                                                mKandanAdapter.selectCount(), ""))
                            }
                        }

                        // A failed fetch is only logged, and the list keeps its current items.
                        override fun onError(errMsg: String?) {
                            LogUtils.e(errMsg)
                        }
                    }
                )
            }

        }
    }

    /**
     * Unregisters the EventBus subscription made in initData, so favor events stop reaching this
     * fragment once it is destroyed.
     */
    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    override fun onPause() {
        super.onPause()

    }

    /**
     * Runs before onResume's first load and sets up everything that loadKandanList and the public
     * methods depend on: pagerTitle, the EventBus registration and mKandanAdapter, which starts
     * empty.
     */
    override fun initData(savedInstanceState: Bundle?) {
        pagerTitle = requireArguments().getSerializable("pagerTitle") as QuickPagerTitle
        EventBus.getDefault().register(this)
        // Only the tab with id "0" gets a starting cursor here; onResume overwrites timestamp for
        // every tab before it loads.
        if (pagerTitle.id == "0") timestamp = System.currentTimeMillis().toString()
        requireView().findViewById<RecyclerView>(R.id.mKandanRecyclerView).layoutManager =
                LinearLayoutManager(context)

        mKandanAdapter = QuickKandanAdapter(ArrayList())

        requireView().findViewById<RecyclerView>(R.id.mKandanRecyclerView).addItemDecoration(
                CommonItemDecoration(
                        0,
                        0,
                        20, 0))
        requireView().findViewById<RecyclerView>(R.id.mKandanRecyclerView).adapter = mKandanAdapter
        // Load-more trigger: when QuickOnRcvScrollListener reports the bottom, the next page loads
        // unless one is already running or the last page came back empty.
        requireView().findViewById<RecyclerView>(R.id.mKandanRecyclerView)
                .addOnScrollListener(object : QuickOnRcvScrollListener() {
                    override fun onBottom() {
                        super.onBottom()
                        if (!isLoading && !isFinish) {
                            loadKandanList(true)
                        }
                    }
                })

        // Every selection change in the adapter reports the new counts the same way the load paths
        // do.
        mKandanAdapter.onSelectChange = {
            EventBus.getDefault()
                    .post(QuickViewRefreshEvent(mKandanAdapter.selectCount() < mKandanAdapter.itemCount,
                            mKandanAdapter.data.size,
                            mKandanAdapter.selectCount(), ""))
        }

        // Video items are checked for playback rights, then their details are fetched, and the
        // result picks one of three destinations. Live items open the channel detail page
        // directly.
        mKandanAdapter.setOnItemClickListener { adapter, _, position ->
            val bean = adapter.data[position]!!

            if (bean is QuickVideoPlayBean) {
                var videoCopyRight:String? = null
                // The rights check and the detail request run one after the other on io threads.
                // flatMap keeps the rights result in videoCopyRight so onSuccess can read it after
                // switching to the main thread. The city code defaults to "-1" when none is
                // stored.
                Api.getApiService()
                        .checkVideoCopyRight(
                                String.format(ProtocolAddress.VIDEO_STATUS, bean.id,
                                        MMKVManager.getInstance().getString("city_code",
                                                "-1")
                        ))
                        .subscribeOn(Schedulers.io())
                        .unsubscribeOn(Schedulers.io())
                        .observeOn(Schedulers.io())
                        .flatMap {
                            videoCopyRight = it
                            Api.getApiService()
                                    .getVideoDetailInfo(String.format(ProtocolAddress.VIDEO_DETAIL, bean.id))
                        }
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(object : BaseObserver<QuickVideoPlayBean>() {
                            override fun onFailure(e: Throwable, isNetWorkError: Boolean) {
                                showToastShort("网络异常")
                            }

                            override fun onSuccess(videoPlayBean: QuickVideoPlayBean?) {
                                // A rights value of "0" stops here with a toast, even though the
                                // detail request has already succeeded.
                                if (videoCopyRight == "0"){
                                    activity?.runOnUiThread {
                                        showToastShort(resources.getString(R.string.no_limit))
                                    }
                                    return
                                }
                                if (videoPlayBean != null) {
                                    UmengEvent.setPlaySource("collect")
                                    // Routing order: LogicUtil.isPPMiniApp on the list item is
                                    // checked first and passes whether categoryId is 3. Otherwise
                                    // hasPPOfficial on the fetched sourcePeriodInfoV2 opens the
                                    // browser activity with the fetched bean and a bottom enter
                                    // animation. Everything else opens the player by id.
                                    if (LogicUtil.isPPMiniApp(bean)) {
                                        LogicUtil.gotoPp(activity, bean.id, "我的看单", bean.categoryId == 3)
                                    } else if (QuickVideoPlayBean.hasPPOfficial(videoPlayBean.sourcePeriodInfoV2)) {
                                        val intent = Intent(activity, QuickVideoBrowserPptvActivity::class.java)
                                        intent.putExtra("video_bean", videoPlayBean)
                                        intent.putExtra("play_place", "我的看单")
                                        val translateAnimation = ActivityOptionsCompat.makeCustomAnimation(QuickGlobApplication.getInstance(),
                                                R.anim.v3_bottomview_anim_enter, R.anim.v3_bottom_window_anim_exit)
                                        startActivity(intent, translateAnimation.toBundle())
                                    } else {
                                        QuickVideoPlayerActivity.actionVideoPlayer(
                                                requireActivity(),
                                                bean.id, "我的看单")
                                    }
                                }
                            }

                        })

            } else if (bean is GetChannelBean) {
                // Live channels pass their id as a string, along with the channel name and a
                // source label.
                QuickQuickLiveDetailActivity.intentLive(mContext, bean.channelId.toString(), bean.name, "首页_直播板块")

            }
        }

        // The defaultEdit argument from getInstance decides whether selection mode is on when the
        // tab first appears.
        showCheckbox(requireArguments().getBoolean("defaultEdit"))
    }

    /**
     * Passes the flag straight to the adapter; a call with no argument forwards null.
     */
    fun showCheckbox(show: Boolean? = null) {
        mKandanAdapter.setSelectMode(show)
    }

    /**
     * Toggles the selection. When every item is selected (for example 10 of 10) everything is
     * deselected; otherwise (3 of 10, or 0 of 10) everything is selected.
     */
    fun selectAll() {
        // 判断是全选还是取消全选
        mKandanAdapter.setSelectAll(mKandanAdapter.selectCount() != mKandanAdapter.itemCount)
        EventBus.getDefault().post(QuickViewRefreshEvent(mKandanAdapter.selectCount() < mKandanAdapter.itemCount,
                mKandanAdapter.data.size,
                mKandanAdapter.selectCount(), ""))
    }

    /**
     * Removes every selected item from the adapter at once, then sends the matching removal to the
     * server or the local store. Does nothing when the selection set is empty.
     */
    fun delete() {

        val selectSet = mKandanAdapter.selectSet
        if (selectSet.isNotEmpty()) {
            val favorBeans = ArrayList<QuickFavorBean>()
            val chooseLiveIds = ArrayList<Int>()
            if (mKandanAdapter.data.size == 0) mKandanAdapter.addData(mKandanAdapter.data)

            // The predicate removes the selected items and collects them as it goes. Videos become
            // QuickFavorBean entries with action 0 and the current time, and channels become ids
            // for delFollow. Each removed key is also taken out of selectSet, with channel ids as
            // strings, so the selection count drops along with the list.
            mKandanAdapter.data.removeAll {
                if (mKandanAdapter.isSelect(mKandanAdapter.getItemKey(it))) {
                    if (it is QuickVideoPlayBean) {
                        val id = it.id
                        selectSet.remove(id)

                        // 长视频
                        val favorBean = QuickFavorBean()
                        favorBean.videoId = id
                        favorBean.action = 0
                        favorBean.timestamp = System.currentTimeMillis().toString()
                        favorBeans.add(favorBean)
                    } else if (it is GetChannelBean) {
                        val id = it.channelId
                        chooseLiveIds.add(id)
                        selectSet.remove(id.toString())
                    }
                    true
                } else {
                    false
                }
            }

            // Videos and channels take separate routes, with videos checked first. Since each tab
            // loads only one kind of item, a single delete yields only one of these lists.
            if (favorBeans.isNotEmpty()) {
                Api.batchFavority(
                        ProtocolAddress.VIDEO_FAVOR_BATCH, GsonBuilder().create().toJson(favorBeans),
                        object : Api.CommonCallback<String> {
                            override fun onSuccess(t: String) {
                                LogUtils.d("VIDEO_FAVOR_BATCH", t)
                                favorBeans.forEach {
                                    // The local favorite rows are deleted only after the server
                                    // accepts the batch. On error they stay, and only the message
                                    // is logged.
                                    VideoFavorService.getInstance(context)
                                            .favorVideoDelById(it.videoId)
                                }

                            }

                            override fun onError(errMsg: String) {
                                LogUtils.d("VIDEO_FAVOR_BATCH", errMsg)
                            }
                        })
            } else if (chooseLiveIds.isNotEmpty()) {
                delFollow(chooseLiveIds)
            }

            // Re-submit the trimmed list so the view matches the removals made above.
            mKandanAdapter.setList(mKandanAdapter.data)

            if (mKandanAdapter.data.size == 0) {
                requireView().findViewById<QuickEmptyView>(R.id.mKandanEmptView)?.showEmptyLayout(true)
            }
            // The selected count is reported as 0, and the label "取消" is passed instead of the
            // empty string that the other posts use.
            EventBus.getDefault().post(QuickViewRefreshEvent(mKandanAdapter.selectCount() < mKandanAdapter.itemCount,
                    mKandanAdapter.data.size, 0, "取消"))

        }
    }

    /** 删除收藏内容的时候,关注的直播间也要取消关注  */
    private fun delFollow(idList: List<Int>) {
        // Logged out: followed channels exist only locally, so each id is deleted from the local
        // store and no request is sent.
        if (!UserManager.isLogin()) {
            idList.forEach { QuickLitePalUtils.deleteCollectionFromId(it) }
            return
        }

        val cityCode = MMKVManager.getInstance().getString("live_temporary")
        // The value stored under "live_temporary" must parse as an Int to serve as the user id.
        // "1024" gives 1024, while a missing value or "abc" shows a toast and leaves both the
        // local store and the server unchanged.
        val userId = cityCode?.toIntOrNull()
        if (userId == null) {
            showToastShort("登录异常")
            return
        }

        val requestList = ArrayList<QuickLiveChannelFollowBean>()
        idList.forEach {
            requestList.add(QuickLiveChannelFollowBean(userId, it, 1))
            // Local rows are removed before the request, so a server error shown by the toast
            // below does not restore them.
            QuickLitePalUtils.deleteCollectionFromId(it)
        }
        ApiLive.delFollow(requestList,
                object : ApiLive.CommonCallback<String> {
                    override fun onError(errMsg: String) {
                        showToastShort(errMsg)

                    }

                    override fun onSuccess(t: String) {

                    }
                })

    }

    override fun getLayoutId(): Int = R.layout.v3_fragment_kandan

    /**
     * Every resume reloads from scratch, with page 1, no finish flag, a fresh timestamp cursor and
     * an empty adapter, so the list is rebuilt each time the user returns.
     */
    override fun onResume() {
        super.onResume()
        page = 1
        isFinish = false
        shortVideoPage = 0
        timestamp = System.currentTimeMillis().toString()
        mKandanAdapter.setList(ArrayList())
        loadKandanList(false)
    }

    companion object {
        /**
         * The supported way to build this fragment: both arguments are read back in initData, and
         * defaultEdit defaults to false.
         */
        fun getInstance(pagerTitle: QuickPagerTitle, defaultEdit: Boolean = false): QuickKandanFragment {
            val fragment = QuickKandanFragment()
            val bundle = Bundle()
            bundle.putSerializable("pagerTitle", pagerTitle)
            bundle.putBoolean("defaultEdit", defaultEdit)
            fragment.arguments = bundle
            return fragment
        }
    }
}
