/*
 * Shows one tab of search results in a RecyclerView, choosing its adapter, request and paging from
 * the tab id in the arguments that VideoSearchObj.getInstance builds. The "100" tab renders the
 * QuickSearchResultBean it was given, with no new request. Category, programme and channel tabs
 * call doSearchVideo, which sends a QuickSearchBody from getSearchBody and adds each parsed page
 * to that tab's adapter. When results run out or come back empty, loadMoreEnd and
 * initLoadRecommend turn the list into paged recommendations from getRecommend, unless children
 * mode is on. Page counters and bottom flags are fragment state changed by the callbacks, and
 * showLoadView runs after each response to hide the spinner and decide on the empty prompt.
 */
package cn.ralsavo.android.activity.search

import android.app.Activity
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.ralsavo.android.R
import cn.ralsavo.android.activity.live.QuickQuickLiveDetailActivity
import cn.ralsavo.android.activity.pay.BuyMemberActivity
import cn.ralsavo.android.activity.player.QuickPlayStopType
import cn.ralsavo.android.activity.search.adapter.QuickLivePlaysSearchAdapter
import cn.ralsavo.android.activity.search.adapter.QuickSearchAllAdapter
import cn.ralsavo.android.activity.search.adapter.QuickSearchChannelAdapter
import cn.ralsavo.android.activity.search.bean.QuickSearchAllEvent
import cn.ralsavo.android.adapter.QuickSearchProviderMultiAdapter
import cn.ralsavo.android.advertise.AdHelper
import cn.ralsavo.android.bean.QuickPagerTitle
import cn.ralsavo.android.bean.QuickVideoPlayBean
import cn.ralsavo.android.bean.event.QuickEvent
import cn.ralsavo.android.bean.index.QuickFindListMultiBean
import cn.ralsavo.android.bean.index.QuickSearchMultiItemBean
import cn.ralsavo.android.bean.live.PlaybillBean
import cn.ralsavo.android.bean.live.RalsaVoChannelBean
import cn.ralsavo.android.bean.search.QuickLiveSearch
import cn.ralsavo.android.bean.search.QuickSearchBody
import cn.ralsavo.android.bean.search.QuickSearchResultBean
import cn.ralsavo.android.bean.search.QuickVideoSearchBean
import cn.ralsavo.android.common.CollectionUtils
import cn.ralsavo.android.common.Constant
import cn.ralsavo.android.common.JU
import cn.ralsavo.android.common.Kits
import cn.ralsavo.android.common.Logger
import cn.ralsavo.android.common.LogicUtil
import cn.ralsavo.android.common.ProtocolAddress
import cn.ralsavo.android.common.QuickLiveUtils
import cn.ralsavo.android.common.UmengEvent
import cn.ralsavo.android.common.VideoPlayStop
import cn.ralsavo.android.http.Api
import cn.ralsavo.android.http.ApiLive
import cn.ralsavo.android.manager.MMKVManager
import cn.ralsavo.android.manager.SpManager
import cn.ralsavo.android.util.changeVisible
import cn.ralsavo.android.widget.QuickOnRcvScrollListener
import cn.ralsavo.android.widget.recycler.CommonItemDecoration

import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.ObjectUtils
import com.bytedance.sdk.openadsdk.TTNativeAd
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.gavin.com.library.StickyDecoration
import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import com.google.gson.internal.LinkedTreeMap
import com.qq.e.ads.nativ.NativeUnifiedADData

import java.util.UUID

import org.greenrobot.eventbus.EventBus

/**
 * initView reads the arguments "pagerTitle", "searchResult" and "query" through requireArguments
 * and casts them, so an instance created without those arguments throws in initView.
 */
class QuickVideoSearchFragment : QuickSearchVideoBaseFragment() {

    /**
     * Its id selects the branch in initView and the categoryId in getRecommend; because it is
     * lateinit, getRecommend must not run before initView has set it.
     */
    private lateinit var pagerTitle: QuickPagerTitle
    /**
     * Created only for the "100" tab; stays null on every other tab.
     */
    private var mSearchAllAdapter: QuickSearchAllAdapter? = null

    /**
     * Position in the ad list used by handleDataAndAd; it is kept between pages so ad rotation
     * carries on where it stopped, and it wraps to 0 once it passes the last ad.
     */
    private var mCurrentAdIndex = 0
    /**
     * Category tabs start at page 1; the load-more listener increments before it requests, so the
     * second request asks for page 2.
     */
    private var mVideoPage = 1
    /**
     * Advanced by the scroll-to-bottom listener of the "41" tab until mProgramBottom becomes true.
     */
    private var mProgramPage = 1
    /**
     * Advanced by the scroll-to-bottom listener of the "51" tab until mChannelBottom becomes true.
     */
    private var mChannelPage = 1
    /**
     * Incremented only when a recommendation response has items, so an empty or failed response
     * leaves the next request on the same page.
     */
    private var mRecommendPage = 1
    /**
     * 8 dp converted to pixels and used for both vertical gaps of CommonItemDecoration; horizontal
     * padding is 0.
     */
    private val paddingVer = ConvertUtils.dp2px(8f)
    private val paddingHor: Int = 0

    /**
     * Sent as the source label with the search_keyword_failed event.
     */
    protected var mStrFrom = "input"

    /**
     * Created by category tabs, or by initLoadRecommend on any tab that has to fall back to
     * recommendations; once it is non-null, recommendation rows are added to it as well.
     */
    internal var mSearchMultiItemAdapter: BaseQuickAdapter<MultiItemEntity, BaseViewHolder>? =
        null
    internal var mChannelSearchAdapter: QuickSearchChannelAdapter? = null
    internal var mLivePlaysSearchAdapter: QuickLivePlaysSearchAdapter? = null

    /**
     * getItemDecoration's sticky-header lambda holds this same instance, so it must grow in step
     * with mLivePlaysSearchAdapter's data; position n must refer to the same programme in both.
     */
    internal var mLivePlaysList: ArrayList<PlaybillBean> = ArrayList()
    /**
     * Set when a programme search returns nothing; from then on, scrolling to the bottom stops
     * requesting more pages.
     */
    internal var mProgramBottom = false
    /**
     * Set when a channel search returns no channels; it stops channel paging the same way.
     */
    internal var mChannelBottom = false

    /**
     * Reads the arguments, wires the adapter and paging for the tab id, then attaches click
     * handlers and ad exposure checks to whichever adapters exist. Tab ids outside the listed ones
     * leave the list without an adapter.
     */
    override fun initView() {
        Logger.dd("V3VideoSearchFragment", this.toString())
        pagerTitle = requireArguments().getSerializable("pagerTitle") as QuickPagerTitle
        val searchResultBean =
            requireArguments().getSerializable("searchResult") as QuickSearchResultBean
        val query = requireArguments().getString("query")
        // Logs the query before any branch runs, so every tab does this, including unknown ones.
        LogicUtil.saveSearchResultUrl(query)
        val dividerHeight: Int = paddingVer
        val decoration = CommonItemDecoration(
            dividerHeight,
            dividerHeight,
            paddingHor,
            paddingHor
        )
        // "100" uses the preloaded results. Ids 2, 3, 6, 7, 25 and 26 search one long-video
        // category each, "41" searches programmes and "51" searches channels.
        when (pagerTitle.id) {
            "100" -> {
                mSearchAllAdapter = QuickSearchAllAdapter()
                requireView().findViewById<RecyclerView>(R.id.mSearchResultRecyclerView).layoutManager =
                    LinearLayoutManager(requireActivity())
                requireView().findViewById<RecyclerView>(R.id.mSearchResultRecyclerView).adapter =
                    mSearchAllAdapter
                var longVideoResult = ""
                var liveTvResult = ""
                // In result.videoType, 3 carries live content and 4 carries long-video content as
                // JSON strings; if a type appears twice, the later entry wins.
                for (result in searchResultBean.results) {
                    when (result.videoType) {
                        3 -> liveTvResult = result.content
                        4 -> longVideoResult = result.content
                    }
                }
                // This children-mode flag comes from MMKV, while the fallback check further down
                // uses SpManager.isChildrenModeOpen().
                val isChildMode = MMKVManager.getInstance().getBoolean("key_children_mode_switcher")
                if (!Kits.Empty.check(longVideoResult) && longVideoResult != "[]") {
                    try {
                        // Parses the content as generic JSON and walks "data" then "sequence",
                        // which gives a map of group key to numeric weight; a missing key or wrong
                        // type throws, and the catch below handles it.
                        val linkedTreeMap = JU.m(
                            JU.m(
                                GsonUtils.fromJson(
                                    longVideoResult,
                                    Any::class.java
                                ), "data"
                            ) as LinkedTreeMap<*, *>, "sequence"
                        ) as LinkedTreeMap<*, *>
                        val entries = ArrayList<Map.Entry<*, *>>()
                        for (entry in linkedTreeMap.entries) {
                            entries.add(entry)
                        }
                        // order the groups by their sequence value, highest first
                        entries.sortWith { o1, o2 ->
                            ((o2.value as Double) - o1.value as Double).toInt()
                        }

                        // The same JSON is parsed a second time into the typed bean, whose data
                        // fields hold the lists that the sequence keys refer to.
                        val bean = Gson().fromJson(
                            longVideoResult,
                            QuickVideoSearchBean::class.java
                        )
                        // For each group in weight order, this finds the field of bean.data whose
                        // @SerializedName value equals the key and reads its list by reflection;
                        // the inner loop stops at the first match.
                        for (entry in entries) {
                            val fs = bean.data.javaClass.declaredFields
                            for (f in fs) {
                                val annotation = f.getAnnotation(SerializedName::class.java)
                                if (entry.key == annotation.value) {
                                    val videoList = f.get(bean.data) as List<QuickVideoPlayBean>
                                    // Empty groups are skipped, and in children mode only group
                                    // "25" is kept.
                                    if (ObjectUtils.isNotEmpty(videoList) && !(isChildMode && entry.key != "25")) {
                                        mSearchAllAdapter?.addData(videoList)
                                        LogicUtil.saveSearchResultList(videoList)
                                    }
                                    break
                                }
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                // Live programmes are added only when live playback is not stopped and children
                // mode is off; of the live data, only the playbill list is added.
                if (!Kits.Empty.check(liveTvResult) && !VideoPlayStop.playStop(
                        QuickPlayStopType.LIVE_VIDEO.type
                    ) && !isChildMode
                ) {
                    try {
                        val bean: QuickLiveSearch =
                            Gson().fromJson(liveTvResult, QuickLiveSearch::class.java)
                        if (bean != null && bean.data != null) {
                            val channel = bean.data.channel
                            val playbill = bean.data.playbill
                            if (!Kits.Empty.check(playbill)) {
                                mSearchAllAdapter?.addData(playbill)
                            }
                        }

                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                // Hides the spinner and shows the empty label if neither section added anything.
                showLoadView(false, mSearchAllAdapter)
                // When nothing was found and SpManager reports children mode off, records a failed
                // search and replaces the list with recommendations.
                if (mSearchAllAdapter?.data.isNullOrEmpty() && !SpManager.isChildrenModeOpen()) {
                    UmengEvent.search_event("search_keyword_failed", mStrFrom, query)
                    initLoadRecommend()
                }
            }
            "2" -> {
                UmengEvent.onSearchScan(mContext, "电视剧")
                // Tabs 2, 3, 6, 7, 25 and 26 follow the same pattern and differ only in the event
                // label, the adapter key string and the category id sent.
                mSearchMultiItemAdapter = QuickSearchProviderMultiAdapter(
                    activity as Activity,
                    "search_tv",
                    decoration
                )
                requireView().findViewById<RecyclerView>(R.id.mSearchResultRecyclerView).adapter =
                    mSearchMultiItemAdapter
                // The spinner stays visible until doSearchVideo's callback calls
                // showLoadView(false).
                showLoadView(true)
                doSearchVideo(query!!, 0, "2", mVideoPage, "")
                // This listener pages through search results; initLoadRecommend replaces it once
                // the results run out, and load-more then fetches recommendations.
                mSearchMultiItemAdapter!!.loadMoreModule.setOnLoadMoreListener {
                    mVideoPage++
                    doSearchVideo(query, 0, "2", mVideoPage, "")
                }
            }
            "3" -> {
                UmengEvent.onSearchScan(mContext, "电影")
                mSearchMultiItemAdapter = QuickSearchProviderMultiAdapter(
                    activity as Activity,
                    "search_movie",
                    decoration
                )
                requireView().findViewById<RecyclerView>(R.id.mSearchResultRecyclerView).adapter =
                    mSearchMultiItemAdapter
                showLoadView(true)
                doSearchVideo(query!!, 0, "3", mVideoPage, "")
                mSearchMultiItemAdapter!!.loadMoreModule.setOnLoadMoreListener {
                    mVideoPage++
                    doSearchVideo(query, 0, "3", mVideoPage, "")
                }
            }
            "6" -> {
                UmengEvent.onSearchScan(mContext, "动漫")
                mSearchMultiItemAdapter = QuickSearchProviderMultiAdapter(
                    activity as Activity,
                    "search_cartoon",
                    decoration
                )
                requireView().findViewById<RecyclerView>(R.id.mSearchResultRecyclerView).adapter =
                    mSearchMultiItemAdapter
                showLoadView(true)
                doSearchVideo(query!!, 0, "6", mVideoPage, "")
                mSearchMultiItemAdapter!!.loadMoreModule.setOnLoadMoreListener {
                    mVideoPage++
                    doSearchVideo(query, 0, "6", mVideoPage, "")
                }
            }
            "7" -> {
                UmengEvent.onSearchScan(mContext, "综艺")
                mSearchMultiItemAdapter = QuickSearchProviderMultiAdapter(
                    activity as Activity,
                    "search_varietyshow",
                    decoration
                )
                requireView().findViewById<RecyclerView>(R.id.mSearchResultRecyclerView).adapter =
                    mSearchMultiItemAdapter
                showLoadView(true)
                doSearchVideo(query!!, 0, "7", mVideoPage, "")
                mSearchMultiItemAdapter!!.loadMoreModule.setOnLoadMoreListener {
                    mVideoPage++
                    doSearchVideo(query, 0, "7", mVideoPage, "")
                }
            }
            "25" -> {
                UmengEvent.onSearchScan(mContext, "少儿")
                mSearchMultiItemAdapter = QuickSearchProviderMultiAdapter(
                    activity as Activity,
                    "search_children",
                    decoration
                )
                requireView().findViewById<RecyclerView>(R.id.mSearchResultRecyclerView).adapter =
                    mSearchMultiItemAdapter
                showLoadView(true)
                doSearchVideo(query!!, 0, "25", mVideoPage, "")
                mSearchMultiItemAdapter!!.loadMoreModule.setOnLoadMoreListener {
                    mVideoPage++
                    doSearchVideo(query, 0, "25", mVideoPage, "")
                }
            }
            "26" -> {
                UmengEvent.onSearchScan(mContext, "纪录片")
                mSearchMultiItemAdapter = QuickSearchProviderMultiAdapter(
                    activity as Activity,
                    "search_record",
                    decoration
                )
                requireView().findViewById<RecyclerView>(R.id.mSearchResultRecyclerView).adapter =
                    mSearchMultiItemAdapter
                showLoadView(true)
                doSearchVideo(query!!, 0, "26", mVideoPage, "")
                mSearchMultiItemAdapter!!.loadMoreModule.setOnLoadMoreListener {
                    mVideoPage++
                    doSearchVideo(query, 0, "26", mVideoPage, "")
                }
            }
            "41" -> {
                UmengEvent.onSearchScan(mContext, "节目单")
                mLivePlaysSearchAdapter = QuickLivePlaysSearchAdapter()
                // Drops the decoration at index 0, if there is one, so that the sticky programme
                // headers are added in its place.
                if (requireView().findViewById<RecyclerView>(R.id.mSearchResultRecyclerView).itemDecorationCount > 0) {
                    requireView().findViewById<RecyclerView>(R.id.mSearchResultRecyclerView).removeItemDecorationAt(0)
                }
                requireView().findViewById<RecyclerView>(R.id.mSearchResultRecyclerView)
                    .addItemDecoration(getItemDecoration(mLivePlaysList))

                requireView().findViewById<RecyclerView>(R.id.mSearchResultRecyclerView).adapter =
                    mLivePlaysSearchAdapter
                showLoadView(true)
                // videoType 2 with liveType "playbill" and no category asks only for programme
                // listings.
                doSearchVideo(query!!, 2, "", mProgramPage, "playbill")
                // Paging here is driven by scroll position rather than the adapter's load-more
                // module.
                requireView().findViewById<RecyclerView>(R.id.mSearchResultRecyclerView)
                    .addOnScrollListener(object : QuickOnRcvScrollListener() {
                        override fun onBottom() {
                            super.onBottom()
                            if (!mProgramBottom) {
                                mProgramPage++
                                doSearchVideo(query, 2, "", mProgramPage, "playbill")
                            }
                        }
                    })
            }
            "51" -> {
                UmengEvent.onSearchScan(mContext, "频道")
                mChannelSearchAdapter = QuickSearchChannelAdapter()
                // Adds the divider only when the list has no decoration yet.
                if (requireView().findViewById<RecyclerView>(R.id.mSearchResultRecyclerView).itemDecorationCount <= 0) {
                    requireView().findViewById<RecyclerView>(R.id.mSearchResultRecyclerView)
                        .addItemDecoration(
                            CommonItemDecoration(
                                dividerHeight,
                                dividerHeight,
                                paddingHor,
                                paddingHor
                            )
                        )
                }
                requireView().findViewById<RecyclerView>(R.id.mSearchResultRecyclerView).adapter =
                    mChannelSearchAdapter
                showLoadView(true)
                doSearchVideo(query!!, 2, "", mChannelPage, "channel")
                requireView().findViewById<RecyclerView>(R.id.mSearchResultRecyclerView)
                    .addOnScrollListener(object : QuickOnRcvScrollListener() {
                        override fun onBottom() {
                            super.onBottom()
                            if (!mChannelBottom) {
                                mChannelPage++
                                doSearchVideo(query, 2, "", mChannelPage, "channel")
                            }
                        }
                    })
            }
            else -> {
            }
        }
        // On a channel tap, posts "search_converse" and opens the live detail screen with the
        // channel's id and name.
        if (mChannelSearchAdapter != null) {
            mChannelSearchAdapter!!.setOnItemClickListener { adapter, _, position ->
                EventBus.getDefault().post(QuickEvent("search_converse"))
                // Assumes every row of the channel adapter is a RalsaVoChannelBean.
                val item = adapter.data[position] as RalsaVoChannelBean
                QuickQuickLiveDetailActivity.intentLive(
                    mContext,
                    item.id.toString(),
                    item.name,
                    "搜索列表_频道"
                )
            }
        }
        // This also covers the "100" tab when initLoadRecommend created this adapter during the
        // fallback above.
        if (mSearchMultiItemAdapter != null) {
            val recycler = requireView().findViewById<RecyclerView>(R.id.mSearchResultRecyclerView)
            AdHelper.checkRVAdExposure(recycler)
        }
        if (mSearchAllAdapter != null) {
            // The "more" child view carries a String tag that is posted as a QuickSearchAllEvent;
            // a tag of any other type is ignored.
            mSearchAllAdapter!!.setOnItemChildClickListener { _, view, _ ->
                if (view.id == R.id.mTvVideoMore) {
                    val tag = view.tag as? String
                    tag?.run {
                        EventBus.getDefault().post(QuickSearchAllEvent(this))
                    }
                }
            }
        }
    }

    /**
     * Call with show = true before a request and with false after it. When hiding, the adapter
     * decides whether the empty label shows; a null or empty adapter shows it.
     */
    internal fun showLoadView(show: Boolean, adapter: BaseQuickAdapter<*, *>? = null) {
        // Does nothing when the layout has no mSearchLoading view.
        if (requireView().findViewById<View>(R.id.mSearchLoading) != null) {
            requireView().findViewById<View>(R.id.mSearchLoading).changeVisible(show)
            if (!show) {
                requireView().findViewById<TextView>(R.id.search_empty).setVisibility(if (adapter?.data.isNullOrEmpty()) View.VISIBLE else View.GONE)
                val configByKey = LogicUtil.getConfigByKey(Constant.MALL_TOP_USE)
                // When the MALL_TOP_USE config exists and children mode is off, the empty label
                // shows its searchPagePrompt and opens the member purchase screen on tap. The text
                // and listener are set even when results exist, but the show event is recorded
                // only when the list is empty.
                if (ObjectUtils.isNotEmpty(configByKey) && !SpManager.isChildrenModeOpen()) {
                    requireView().findViewById<TextView>(R.id.search_empty).text = JU.s(configByKey, "searchPagePrompt")
                    requireView().findViewById<TextView>(R.id.search_empty).setOnClickListener {
                        BuyMemberActivity.action(
                            configByKey as LinkedTreeMap<*, *>?,
                            "搜索失败入口"
                        )
                        UmengEvent.commonStatistics("shop_goods_search_lose_click","click","")
                    }

                    if (adapter?.data.isNullOrEmpty()){
                        UmengEvent.commonStatistics("shop_goods_search_lose_show","show","")
                    }
                }
            }
        }
    }

    //获取推荐
    private fun getRecommend() {
        // For tab "3" on page 1, this appends "&videoId=0&categoryId=3&page=1&pageSize=15"; the
        // "100" tab sends categoryId 0.
        val url = ProtocolAddress.RECOMMEND_VIDEOS + "&videoId=0&categoryId=" +
                (if (pagerTitle.id == "100") "0" else pagerTitle.id) + "&page=" + mRecommendPage + "&pageSize=15"

        Api.getRecommendVideos(url, object : Api.CommonCallback<List<QuickVideoPlayBean>> {
            override fun onSuccess(list: List<QuickVideoPlayBean>?) {
                // A null or empty list counts as the end of recommendations.
                val isListEmpty = if (list.isNullOrEmpty()) true else false
                if (!isListEmpty) {
                    mRecommendPage++
                    if (mSearchMultiItemAdapter != null) {
                        // Adds each page as a single multi-item row of type 4 that holds the whole
                        // list.
                        val recommendBean = QuickSearchMultiItemBean(4)
                        recommendBean.list = list
                        mSearchMultiItemAdapter!!.addData(recommendBean)
                    }
                    // The tag is null or "" when the load was started directly by
                    // initLoadRecommend, and "loadMore" when the load-more listener started it, so
                    // the show event is recorded only for direct loads. Resetting it to ""
                    // afterwards prepares the next request.
                    if (ObjectUtils.isEmpty(requireView().findViewById<TextView>(R.id.search_empty)?.tag)) {
                        UmengEvent.commonStatistics("search_complete_recommend_show")
                    }
                    requireView().findViewById<TextView>(R.id.search_empty)?.tag = ""
                    mSearchMultiItemAdapter?.loadMoreModule?.loadMoreComplete()
                } else {
                    mSearchMultiItemAdapter?.loadMoreModule?.loadMoreEnd()
                }
                // Load-more is turned off after an empty page, so recommendations stop at the
                // first empty response.
                mSearchMultiItemAdapter?.loadMoreModule?.isEnableLoadMore = !isListEmpty
            }

            override fun onError(errMsg: String?) {
                // Load-more is released without advancing mRecommendPage, so the next scroll
                // retries the same page.
                mSearchMultiItemAdapter?.loadMoreModule?.loadMoreComplete()
            }
        })
    }

    /**
     * Builds sticky headers from the programme at each position: a relative-day word, the month
     * and day, a space, then the weekday, all taken from playStartTime. Adjacent rows with the
     * same label share one header, and positions past the end of the list get an empty label.
     */
    private fun getItemDecoration(list: List<PlaybillBean>): RecyclerView.ItemDecoration {
        return StickyDecoration.Builder
            .init { position ->
                var groupId = ""
                if (position < list.size) {
                    var playbill = list[position]
                    val dateFromString = Kits.Date.getDateFromString(playbill.playStartTime)
                    groupId += Kits.Date.getYesTodayOrTodayOrTomorrowOrEmptyStr(playbill.playStartTime)
                    groupId += Kits.Date.getMd(dateFromString.time)
                    groupId += " "
                    groupId += Kits.Date.getWeekFromYYMMdd(playbill.playStartTime, "yyyy-MM-dd HH:mm:ss")
                }
                groupId
            }
            .setGroupBackground(ContextCompat.getColor(mContext, R.color.bg_white))
            .setGroupHeight(Kits.Dimens.dpToPx(mContext, 30f))
            .setGroupTextSize(resources.getDimension(R.dimen.sp_txt_14).toInt())
            .setGroupTextColor(ContextCompat.getColor(mContext, R.color.newDescribeColor))
            .setTextSideMargin(Kits.Dimens.dpToPx(mContext, 15f))
            .setDivideHeight(resources.getDimension(R.dimen.dp_one).toInt())
            .setDivideColor(ContextCompat.getColor(mContext, R.color.white))
            .build()
    }

    //搜索
    //videoType 0：长视频 2：直播
    //videoCategoryIds 长视频——2:电视剧 3:电影 6:动漫 7:综艺 25:少儿 26:纪录片
    private fun doSearchVideo(
        query: String,
        videoType: Int,
        videoCategoryIds: String,
        page: Int,
        liveType: String
    ) {
        // Reads the saved city code, defaulting to "-1"; live searches use only its first
        // comma-separated part (see getSearchBody).
        val areaId = MMKVManager.getInstance().getString("city_code", "-1")
        // Each call sends its own page number; the callback handles long-video (0) and live (2)
        // requests in separate branches.
        Api.getSearchResultData(getSearchBody(query, areaId, page,
            videoType, videoCategoryIds, liveType
        ), object : Api.CommonCallback<QuickSearchResultBean> {
            override fun onSuccess(searchResult: QuickSearchResultBean?) {
                var longVideoResult: String = ""
                var liveTvResult: String = ""
                // As in initView, type 3 holds live content and type 4 holds long-video content;
                // type 2 is ignored.
                if (null != searchResult && !Kits.Empty.check(searchResult.results)) {
                    for (result in searchResult.results) {
                        when (result.videoType) {
                            2 -> Unit
                            3 -> liveTvResult = result.content
                            4 -> longVideoResult = result.content
                        }
                    }
                }
                when (videoType) {
                    0 -> {
                        // Empty, "{}" and "[]" content all count as no results and go to
                        // loadMoreEnd.
                        if (null != searchResult && !Kits.Empty.check(searchResult.results) && !TextUtils.isEmpty(
                                longVideoResult
                            ) && longVideoResult != "{}"
                            && longVideoResult != "[]"
                        ) {
                            var videoList: MutableList<QuickVideoPlayBean> = mutableListOf()
                            try {
                                val result = Gson().fromJson(
                                    longVideoResult,
                                    QuickVideoSearchBean::class.java
                                )
                                // Takes the list field matching the category id; an unlisted id or
                                // a parse failure leaves videoList empty, which ends paging below.
                                when (videoCategoryIds) {
                                    "2" -> {
                                        videoList = if (!Kits.Empty.check(result.data.tvList)) {
                                            result.data.tvList
                                        } else mutableListOf()
                                    }
                                    "3" -> {
                                        videoList = if (!Kits.Empty.check(result.data.movieList)) {
                                            result.data.movieList
                                        } else mutableListOf()
                                    }
                                    "6" -> {
                                        videoList = if (!Kits.Empty.check(result.data.cartoonList)) {
                                            result.data.cartoonList
                                        } else mutableListOf()
                                    }
                                    "7" -> {
                                        videoList = if (!Kits.Empty.check(result.data.showsList)) {
                                            result.data.showsList
                                        } else mutableListOf()
                                    }
                                    "25" -> {
                                        videoList = if (!Kits.Empty.check(result.data.childList)) {
                                            result.data.childList
                                        } else mutableListOf()
                                    }
                                    "26" -> {
                                        videoList = if (!Kits.Empty.check(result.data.recordList)) {
                                            result.data.recordList
                                        } else mutableListOf()
                                    }
                                }
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }

                            if (!Kits.Empty.check(videoList)) {
                                // A page with fewer than 15 items is treated as the last one. For
                                // example, 9 items are added and then loadMoreEnd switches to
                                // recommendations, while 15 items are added and the list waits for
                                // the next scroll.
                                if (videoList.size < 15) {
                                    if (mSearchMultiItemAdapter != null) {
                                        mSearchMultiItemAdapter!!.addData(handleDataAndAd(null, videoList))
                                    }
                                    loadMoreEnd()
                                } else {
                                    if (mSearchMultiItemAdapter != null) {
                                        mSearchMultiItemAdapter!!.addData(handleDataAndAd(null, videoList))
                                    }
                                    mSearchMultiItemAdapter?.loadMoreModule?.loadMoreComplete()
                                }
                                // Each page of long-video results is also passed to
                                // LogicUtil.saveSearchResultList, as the "100" tab does.
                                LogicUtil.saveSearchResultList(videoList)
                            } else {
                                loadMoreEnd()
                            }
                        } else {
                            loadMoreEnd()
                        }
                        // Runs after every long-video response, whether or not rows were added.
                        showLoadView(false, mSearchMultiItemAdapter)
                    }
                    2 -> {
                        if (null != searchResult && !Kits.Empty.check(searchResult.results) && !TextUtils.isEmpty(
                                liveTvResult
                            )
                        ) {
                            try {
                                val data =
                                    Gson().fromJson(liveTvResult, QuickLiveSearch::class.java)
                                if (data != null && data.data != null) {
                                    // The channel branch returns early, so the showLoadView at the
                                    // end of this block does not run; the completion callback
                                    // calls it once current programmes have been merged in, or
                                    // right away when there are no channels.
                                    if (liveType == "channel") {
                                        //专门用来查询频道的列表
                                        if (ObjectUtils.isEmpty(data?.data?.channel)) {
                                            mChannelBottom = true
                                            showLoadView(false, mChannelSearchAdapter)
                                        } else {
                                            // Fetches what each channel is playing now; the
                                            // callback runs on both success and error, so rows are
                                            // added either way.
                                            playbillGetCurrentPlaying(data?.data?.channel) {
                                                mChannelSearchAdapter?.addData(it)
                                                showLoadView(false, mChannelSearchAdapter)
                                            }
                                        }
                                        return
                                    } else if (liveType == "playbill") {
                                        //专门用来查询节目单的列表
                                        if (!ObjectUtils.isEmpty(data?.data?.playbill)) {
                                            val programMenu = data.data.playbill!!
                                            mLivePlaysList.addAll(programMenu)
                                            mLivePlaysSearchAdapter?.addData(programMenu)
                                        } else {
                                            mProgramBottom = true
                                        }
                                    }
                                } else {
                                    mProgramBottom = true
                                }
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                        // Also runs for programme searches that added nothing or failed to parse.
                        showLoadView(false, mLivePlaysSearchAdapter)
                    }
                    else -> {}
                }
            }

            override fun onError(errMsg: String?) {
                // Picks the adapter that matches the failed request so that the empty label
                // reflects that tab; only the multi-item adapter has its load-more state released.
                val adapter: BaseQuickAdapter<*, *>? = when {
                    videoType == 0 -> mSearchMultiItemAdapter
                    liveType == "channel" -> mChannelSearchAdapter
                    else -> mLivePlaysSearchAdapter
                }
                mSearchMultiItemAdapter?.loadMoreModule?.loadMoreComplete()
                showLoadView(false, adapter)
            }
        })
    }

    /**
     * Builds the request body. The uuid is a fresh random UUID without dashes, lowercased, so 32
     * hex characters per request; page and keyword are copied as given.
     */
    private fun getSearchBody(
        query: String,
        areaId: String,
        page: Int,
        videoType: Int,
        videoCategoryIds: String,
        liveType: String
    ): QuickSearchBody {
        val uuid = UUID.randomUUID()
        val originalString = uuid.toString()
        val removedDashes = originalString.replace("-".toRegex(), "").lowercase()
        val searchBody = QuickSearchBody()
        searchBody.uuid = removedDashes
        searchBody.keyword = query
        searchBody.version = "8.5.8"
        searchBody.page = page
        val clientIdBean = QuickSearchBody.ClientIdBean()
        val areaIdsBean = QuickSearchBody.AreaIdsBean()
        val videoTypesBean = QuickSearchBody.VideoTypesBean()
        // Long-video requests fill the *Long fields and live requests fill the *Live fields; any
        // other videoType leaves all three beans empty.
        when (videoType) {
            0 -> {
                clientIdBean.clientIdLong = ProtocolAddress.CLIENT_ID
                areaIdsBean.areaIdLong = areaId
                videoTypesBean.videoTypeLong = videoCategoryIds
            }
            2 -> {
                clientIdBean.clientIdLive = QuickLiveUtils.getAppId()
                // For example, a city code "12,34" sends areaIdLive "12", while long-video
                // requests send the full string.
                areaIdsBean.areaIdLive = if (areaId.contains(",")) areaId.split(",")[0] else areaId
                videoTypesBean.videoTypeLive = liveType
            }
            else -> {}
        }
        searchBody.setClientId(clientIdBean)
        searchBody.setAreaIds(areaIdsBean)
        searchBody.setVideoTypes(videoTypesBean)
        return searchBody
    }

    /**
     * Wraps videos as TYPE_VIDEO entries and, when adList is non-null, inserts an ad at index i
     * when the video counter j reaches i, then moves i forward by 6. With 10 videos and two ads,
     * the first ad is inserted at index 2 after the third video and the second at index 8 after
     * the ninth. Both calls in this class pass null, so there they only wrap videos.
     */
    internal fun handleDataAndAd(adList: List<*>?, mVideoList: List<QuickVideoPlayBean>): QuickSearchMultiItemBean {
        val multiList: MutableList<Any?> = mutableListOf()
        if (mVideoList.isNotEmpty()) {
            val appendCount = 2
            var i = appendCount
            var j = 0
            for (video in mVideoList) {
                multiList.add(QuickFindListMultiBean(QuickFindListMultiBean.TYPE_VIDEO, video))
                if (j == i && adList != null) {
                    // Wraps back to the first ad when the rotation index has passed the end of the
                    // list.
                    if (mCurrentAdIndex > adList.size - 1) {
                        mCurrentAdIndex = 0
                    }
                    val adData: Any? = adList[mCurrentAdIndex]
                    // TTNativeAd and NativeUnifiedADData become TYPE_AD_CSJ and TYPE_AD_GDT
                    // entries; other values are skipped, but i and the index still advance.
                    if (adData is TTNativeAd) {
                        multiList.add(i, QuickFindListMultiBean(QuickFindListMultiBean.TYPE_AD_CSJ, adData))
                    } else if (adData is NativeUnifiedADData) {
                        multiList.add(i, QuickFindListMultiBean(QuickFindListMultiBean.TYPE_AD_GDT, adData))
                        val patternType = adData.getAdPatternType()
                    }
                    i += 6
                    mCurrentAdIndex++
                }
                j++
            }
        }
        // The whole page becomes a single multi-item row of type 1.
        val bean = QuickSearchMultiItemBean(1)
        bean.list = multiList
        return bean
    }

    /**
     * Joins the channel ids into a comma-separated string, asks for the programme now playing on
     * each channel, and passes the channels, annotated where possible, to onComplete. With a null
     * or empty list it returns without calling onComplete.
     */
    internal fun playbillGetCurrentPlaying(
        channelList: List<RalsaVoChannelBean>?,
        onComplete: (List<RalsaVoChannelBean>) -> Unit
    ) {
        if (channelList.isNullOrEmpty()) return
        var idListStr = ""
        channelList.forEach {
            idListStr += ","
            idListStr += it.id
        }
        val length = idListStr.length
        // Drops the leading comma; for ids 5 and 7, ",5,7" becomes "5,7".
        idListStr = idListStr.substring(1, length)
        ApiLive.playbillGetCurrentPlaying(
            idListStr,
            object : ApiLive.CommonCallback<List<PlaybillBean>> {
                override fun onSuccess(playbillList: List<PlaybillBean>) {
                    setProgramNameToChannel(channelList, playbillList) {
                        onComplete.invoke(it)
                    }
                }

                override fun onError(errMsg: String) {
                    onComplete.invoke(channelList)
                }
            })
    }

    /**
     * Changes the channel objects in place by matching each playbill's channelId to the channel id
     * as a string, then hands the same list to onComplete. Playbills without a title are ignored.
     */
    private fun setProgramNameToChannel(
        channelList: List<RalsaVoChannelBean>,
        playbillList: List<PlaybillBean>, onComplete: (List<RalsaVoChannelBean>) -> Unit
    ) {
        var startTime = ""
        channelList.forEach {
            playbillList.forEach { playbill ->
                if (it.id.toString() == playbill.channelId && !TextUtils.isEmpty(playbill.title)) {
                    if (!CollectionUtils.isEmpty(playbill.playStartTime)) {
                        // Formats the start time as hours and minutes followed by a space, for
                        // example "20:00 ".
                        startTime =
                            Kits.Date.getHm(Kits.Date.getDateFromString(playbill.playStartTime).time) + " "
                    }
                    // If the channel already has programName, the time and title go into
                    // programName2; otherwise programName becomes the "now playing" label followed
                    // by the title.
                    if (!CollectionUtils.isEmpty(it.programName)) {
                        val programName = String.format("%s    %s", startTime, playbill.title)
                        it.programName2 = programName
                    } else {
                        val programName = String.format("%s：%s", "正在播放", playbill.title)
                        it.programName = programName
                    }
                }
            }
        }
        onComplete.invoke(channelList)
    }

    override fun onResume() {
        super.onResume()
        // Marks the list's ads active again when the fragment resumes; onPause marks them
        // inactive.
        AdHelper.changeCsjAdState(requireView().findViewById<RecyclerView>(R.id.mSearchResultRecyclerView), true)
    }

    override fun onPause() {
        super.onPause()
        AdHelper.changeCsjAdState(requireView().findViewById<RecyclerView>(R.id.mSearchResultRecyclerView), false)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases ad resources held by the multi-item adapter; the call is made even when the
        // adapter is null.
        AdHelper.tryDestroy(mSearchMultiItemAdapter)
    }

    object VideoSearchObj {

        /**
         * Packs the three values under the keys that initView reads back.
         */
        fun getInstance(pagerTitle: QuickPagerTitle, searchResult: QuickSearchResultBean, query: String): QuickVideoSearchFragment {
            val fragment = QuickVideoSearchFragment()
            val bundle = Bundle()
            bundle.putSerializable("pagerTitle", pagerTitle)
            bundle.putSerializable("searchResult", searchResult)
            bundle.putString("query", query)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Outside children mode, the end of results becomes the start of recommendations. In children
     * mode, load-more is disabled and marked ended.
     */
    internal fun loadMoreEnd() {
        if (!MMKVManager.getInstance().getBoolean("key_children_mode_switcher")) {
            initLoadRecommend()
        } else {
            mSearchMultiItemAdapter?.loadMoreModule?.isEnableLoadMore = false
            mSearchMultiItemAdapter?.loadMoreModule?.loadMoreEnd()
        }
    }

    /**
     * Makes sure a multi-item adapter is installed, adds a "hot now" header row of type 5, loads
     * the first recommendation page, and points load-more at getRecommend. Each call adds one more
     * header row.
     */
    private fun initLoadRecommend() {
        if (mSearchMultiItemAdapter == null) {
            mSearchMultiItemAdapter = QuickSearchProviderMultiAdapter(
                activity as Activity,
                ""
            )
            // Replacing the list's adapter means that on the "100" tab the all-results adapter is
            // no longer shown.
            requireView().findViewById<RecyclerView>(R.id.mSearchResultRecyclerView).setAdapter(
                mSearchMultiItemAdapter
            )
        }
        if (mSearchMultiItemAdapter != null) {
            val recommendHeadBean = QuickSearchMultiItemBean(5)
            recommendHeadBean.title = "正在热播"
            mSearchMultiItemAdapter!!.addData(recommendHeadBean)
        }
        getRecommend()
        mSearchMultiItemAdapter?.loadMoreModule?.setOnLoadMoreListener {
            // Marks this load as started by load-more, so getRecommend does not record the show
            // event again.
            requireView().findViewById<TextView>(R.id.search_empty)?.tag = "loadMore"
            getRecommend()
        }
    }
}
