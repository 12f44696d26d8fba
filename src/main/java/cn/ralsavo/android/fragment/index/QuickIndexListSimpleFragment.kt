/*
 * Builds a home feed in which each load-more "page" is one section: page n reads the section at
 * mModelList[n - 1] and appends a single QuickIndexMultiItemBean for it. A page-1 load resets
 * every cache, seeds the list with one section parsed from embedded JSON and hands it to
 * processSpecialLayout. Later pages go through loadIndexInnerData, which picks a loader from the
 * section's source and id. Each loader either renders through handleIndexData and handleListData
 * or, on empty data or some errors, raises mCurrentPage and calls getData again to skip to the
 * next section. Swap buttons inside a section re-page through mPageMap and mModelMoreListMap, and
 * native ads come from three lazy helpers that follow the fragment's resume, pause and destroy.
 */
package cn.ralsavo.android.fragment.index

import android.app.Activity
import android.util.Log
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.ralsavo.android.R
import cn.ralsavo.android.activity.QuickLiveHomeActivity
import cn.ralsavo.android.activity.player.QuickPlayStopType
import cn.ralsavo.android.adapter.QuickIndexListProviderMultiAdapter
import cn.ralsavo.android.advertise.AdHelper
import cn.ralsavo.android.bean.Album
import cn.ralsavo.android.bean.QuickChannel
import cn.ralsavo.android.bean.QuickPagerTitle
import cn.ralsavo.android.bean.QuickVideoPlayBean
import cn.ralsavo.android.bean.QuickVideoSelectBean
import cn.ralsavo.android.bean.index.QuickIndexDetailMultiBean
import cn.ralsavo.android.bean.index.QuickIndexModelList
import cn.ralsavo.android.bean.index.QuickIndexMultiItemBean
import cn.ralsavo.android.bean.index.QuickIndexVideoModel
import cn.ralsavo.android.bean.live.PlaybillBean
import cn.ralsavo.android.bean.live.RalsaVoChannelBean
import cn.ralsavo.android.bean.live.RalsaVoGroupBean
import cn.ralsavo.android.common.CollectionUtils
import cn.ralsavo.android.common.Kits
import cn.ralsavo.android.common.ProtocolAddress
import cn.ralsavo.android.common.QuickGlobApplication
import cn.ralsavo.android.common.UmengEvent
import cn.ralsavo.android.common.VideoPlayStop
import cn.ralsavo.android.http.Api
import cn.ralsavo.android.http.ApiLive
import cn.ralsavo.android.listener.ILocationListener
import cn.ralsavo.android.listener.ISwitchListener
import cn.ralsavo.android.manager.ActionManager
import cn.ralsavo.android.manager.MMKVManager
import cn.ralsavo.android.manager.SpManager
import cn.ralsavo.android.widget.QuickVpSwipeRefreshLayout

import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.ObjectUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.welbevia.ads.core.helper.AdHelperNativePro
import com.welbevia.ads.core.listener.NativeListener
import com.welbevia.extend.ad.AdConfigUtil
import com.qq.e.ads.nativ.NativeUnifiedADData

import java.util.Collections

/**
 * 首页简易列表页面
 */
class QuickIndexListSimpleFragment : IndexListLocationFragment() {

    /**
     * Sections in display order. Page numbers are 1-based, so every loader reads the section for
     * page n at index n - 1.
     */
    var mModelList: ArrayList<QuickIndexModelList> = ArrayList()

    /**
     * Stored page of a section's swap control. The key is the position handed to the switch
     * listener and the value is the last page shown. It is cleared on each page-1 reload.
     */
    var mPageMap: HashMap<Int, Int> = HashMap()
    /**
     * Chunks of a custom section's items keyed by section id, built by
     * CollectionUtils.averageAssign in loadIndexDefineData and read back by switchDefineData when
     * the user swaps.
     */
    var mModelMoreListMap: HashMap<Int, List<List<QuickIndexVideoModel>>> = HashMap()
    /**
     * The adapter only gets the value held when createAdapter runs. Later assignments in
     * loadIndexVideoCategoryData change only this field.
     */
    private var mCategoryId: String = ""
    /**
     * Banner ads gathered for layout-7 sections. The whole list is pushed to the adapter again
     * after each new ad is added.
     */
    var mBannerAdList: ArrayList<Any> = ArrayList()

    /**
     * Built on first use, and that use needs the fragment attached because requireActivity throws
     * otherwise.
     */
    private val adHelperHomeRecommend by lazy { AdHelperNativePro(requireActivity(), "native_home_recommend", AdConfigUtil.prepareAdConfig("native_home_recommend"), 1) }

    /**
     * Wires two callbacks into the adapter: one for in-section swap buttons and one for binding
     * the location header. It also adds a child-click handler that opens a "more" page chosen by
     * the type of the section's first element.
     */
    override fun createAdapter(): BaseQuickAdapter<QuickIndexMultiItemBean, BaseViewHolder> {
        // view!! requires the fragment view to exist already, so this adapter can only be created
        // after onCreateView.
        view!!.findViewById<RecyclerView>(R.id.recycler_view).isNestedScrollingEnabled = false
        adapter = QuickIndexListProviderMultiAdapter(
            activity as Activity, mModelName, mCategoryId,
            object : ISwitchListener {
                override fun switch_(
                    position: Int,
                    currentModel: QuickIndexModelList,
                    dataSize: Int,
                    childAdapter: BaseQuickAdapter<QuickIndexDetailMultiBean, BaseViewHolder>
                ) {
                    // Sources 1 and 4 swap by asking the server for the next page. Source 2 swaps
                    // between chunks cached locally. Any other source ignores the swap tap.
                    when (currentModel.source) {
                        1, 4 -> {
                            switchConfigData(position, currentModel, dataSize, childAdapter)
                        }
                        2 -> {
                            switchDefineData(position, currentModel, dataSize, childAdapter)
                        }
                        else -> {
                        }
                    }
                }
            },
            object : ILocationListener {
                // Styles the location header from the stored location flag and the cityCode and
                // cityName fields.
                override fun location(helper: BaseViewHolder, item: QuickIndexMultiItemBean) {
                    val locationSuccess =
                        MMKVManager.getInstance().getBoolean("APP_ACCESS_LOCATION")
                    val locationImageView = helper.getView<ImageView>(R.id.mImagelocation)
                    // The stored flag is set to true only while the permission dialog has not been
                    // shown. The locationSuccess value read above is not re-read, so this bind
                    // still uses the old value.
                    if (!isShowedPermissionDlg) {
                        if (!locationSuccess) {
                            MMKVManager.getInstance()
                                .putBoolean("APP_ACCESS_LOCATION", true)
                        }
                    }
                    // Success styling needs both a true flag and a city code other than "-1".
                    // Every other combination falls to the failure styling below.
                    if (cityCode != "-1" && locationSuccess) {
                        if (locationSuccess && cityCode != "-1") {
                            helper.setTextColor(
                                R.id.mTextLocation,
                                ContextCompat.getColor(mContext!!, R.color.locaion_success)
                            )
                            helper.setImageResource(
                                R.id.mImagelocation,
                                R.drawable.icon_location_success
                            )
                            helper.setText(R.id.mTextLocation, cityName)
                            val locationButton = helper.getView<TextView>(R.id.mTextLocation)
                            locationButton.setOnClickListener {
                            }
                        }
                    } else {
                        helper.setText(R.id.mTextLocation, cityName)
                        helper.setTextColor(
                            R.id.mTextLocation,
                            ContextCompat.getColor(mContext!!, R.color.locaion_unknow)
                        )
                        helper.setImageResource(R.id.mImagelocation, R.drawable.icon_location_fail)
                        val locationButton = helper.getView<TextView>(R.id.mTextLocation)
                        locationButton.setOnClickListener {
                        }
                        // Shuffles the bound item's content list in place, so each bind in the
                        // failure state reorders that section's elements.
                        Collections.shuffle(item.content)
                    }
                }

            }

        )
        // The first content element decides the destination. A section showing a more button must
        // therefore hold at least one non-null element, or the index and the !! throw.
        adapter.setOnItemChildClickListener { _, view, position ->
            val item =
                (adapter.data[position] as QuickIndexMultiItemBean).content[0]!!
            when (view.id) {
                R.id.mTvIndexMore, R.id.tvFooterMore -> {
                    when (item) {
                        is RalsaVoChannelBean -> {
                            // The live home screen opens, and the click is counted, only when
                            // playStop reports that live playback is not stopped.
                            if (!VideoPlayStop.playStop(QuickPlayStopType.LIVE_VIDEO.type)) {
                                QuickLiveHomeActivity.LiveHomeObj.actionLiveHome(requireActivity())
                                UmengEvent.homeModelClickCount(
                                    mContext,
                                    "More_Link",
                                    mModelName + "_" + "直播版块"
                                )
                            }

                        }
                        is QuickVideoPlayBean -> {
                            val indexAdapterBean =
                                adapter.data[position] as QuickIndexMultiItemBean
                            val type = indexAdapterBean.indexModelList.name
                            val conditions = indexAdapterBean.indexModelList.conditions
                            val source = indexAdapterBean.indexModelList.source
                            UmengEvent.homeModelClickCount(
                                mContext,
                                "More_Link",
                                mModelName + "_" + type
                            )
                            val cateId = indexAdapterBean.indexModelList.requrl
                            val layout = indexAdapterBean.indexModelList.layout
                            // A null conditions string or source 4 opens the custom "more" page
                            // with "0", 0 and the section's requrl as category. Example: the
                            // seeded section has source 4, so it always takes this branch.
                            if (conditions == null || source == 4) {
                                ActionManager.actionMoreDefine(
                                    requireActivity(),
                                    "0",
                                    0,
                                    type,
                                    cateId,
                                    layout
                                )
                            } else {
                                // Otherwise the conditions string is passed on to the filtered
                                // video list together with the section name and requrl.
                                ActionManager.actionMoreVideo(
                                    requireActivity(),
                                    conditions,
                                    type,
                                    cateId
                                )
                            }
                        }
                        is QuickIndexVideoModel -> {
                            val indexAdapterBean =
                                adapter.data[position] as QuickIndexMultiItemBean
                            val type = indexAdapterBean.indexModelList.name
                            val layout = indexAdapterBean.indexModelList.layout
                            UmengEvent.homeModelClickCount(
                                mContext,
                                "More_Link",
                                mModelName + "_" + type
                            )
                            // Custom sections open the "more" page in mode "1", keyed by the first
                            // element's modelId, with an empty category id.
                            ActionManager.actionMoreDefine(
                                requireActivity(),
                                "1",
                                item.modelId,
                                type,
                                "",
                                layout
                            )
                        }
                        is Album -> {
                            UmengEvent.homeModelClickCount(
                                mContext,
                                "More_Link",
                                mModelName + "_" + "专辑版块"
                            )
                            ActionManager.actionMoreAlbum(requireActivity())
                        }
                    }
                }

            }
        }
        // The library fires load-more when the list comes within 3 items of its end. Since each
        // page is one section, the next section is fetched ahead of time.
        adapter.loadMoreModule.preLoadNumber = 3
        return adapter
    }

    override fun getLayoutManager(): RecyclerView.LayoutManager {
        return LinearLayoutManager(mContext)
    }

    /**
     * Fixes the module index at 0 and the module id at 310 before any load, and starts ad exposure
     * tracking on the list.
     */
    override fun initBeforeGetData() {
        mModeIndex = 0
        mModelId = 310
        mModelName = ""
        AdHelper.checkRVAdExposure(view!!.findViewById<RecyclerView>(R.id.recycler_view))
    }

    /**
     * Page 1 is a full reset: ad pool, ad pointer, per-page ad map, swap pages, cached chunks,
     * banner ads, adapter rows and home ads are all cleared before the section list is rebuilt.
     * Any other page loads one more section.
     */
    override fun getData(currentPage: Int, showLoading: Boolean) {
        if (currentPage == 1) {
            // The ad caches must be cleared together. A stale adMap entry would otherwise give a
            // page an ad from the old pool, and a nonzero adPointer would skip new ads.
            adPool.clear()
            adMap.clear()
            adPointer = 0
            mPageMap.clear()
            mModelList.clear()
            mModelMoreListMap.clear()
            mBannerAdList.clear()
            adapter.setList(ArrayList<QuickIndexMultiItemBean>())
            adHelperHome.destroyAllAd()
            // The section is only added after the source-weight callback runs, so the list stays
            // empty until then.
            QuickGlobApplication.getInstance().getEnabledSourceWeight {
                // Parses the one built-in section with GsonUtils. After a refresh, mModelList
                // therefore holds exactly this entry, and page 2 and later fall past its end in
                // loadIndexInnerData.
                val indexModelListBean: QuickIndexModelList = GsonUtils.fromJson(
                    "{\"id\":4188,\"templateId\":310,\"name\":\"精彩剧集\",\"layout\":8,\"source\":4,\"conditions\":\"0#0#0#0#0#0#58#2#0\",\"requrl\":\"video/v2/getPartnerVideos?vip=0&sourceId=5&categoryId=0&areaId=0&order=0&hot=1\",\"changeTime\":0,\"moreType\":1,\"version\":1}",
                    QuickIndexModelList::class.java
                )
                mModelList.add(indexModelListBean)
                // This single section becomes specialMode and is rendered by processSpecialLayout
                // instead of going through loadIndexInnerData.
                specialMode = mModelList[0]
                processSpecialLayout()
                view!!.findViewById<QuickVpSwipeRefreshLayout>(R.id.swipe_refresh_layout).isRefreshing = false
            }

        } else {
            loadIndexInnerData(currentPage)
        }
    }


    /**
     * Fetches the section list for mModelId and keeps only sections whose layout is in 0..19. It
     * then goes to the special-layout path or the regular per-page loader.
     */
    private fun loadIndexModelList(currentPage: Int) {

        Api.loadIndexModelList(mModelId, object : Api.CommonCallback<List<QuickIndexModelList>> {
            override fun onSuccess(indexModelList: List<QuickIndexModelList>?) {
                // A null or empty response goes straight to handleListData with an empty list for
                // this page.
                if (indexModelList != null && indexModelList.isNotEmpty()) {
                    for (model in indexModelList) {
                        if (model.layout >= 0 && model.layout < 20) {
                            mModelList.add(model)
                        }
                    }
                    // Exactly one kept section with a non-empty requrl is treated as a special
                    // layout. With more sections, or a single one without requrl, the page's
                    // section is loaded normally.
                    if (mModelList.size == 1 && ObjectUtils.isNotEmpty(mModelList[0].requrl)) {
                        specialMode = mModelList[0]
                        processSpecialLayout()
                    } else {
                        // Both branches load the same page. The first one also records it in
                        // mSpeicalPage, and only when the module index is 0 and children mode is
                        // off.
                        if (mModeIndex == 0 && !SpManager.isChildrenModeOpen()) {
                            mSpeicalPage = currentPage
                            loadIndexInnerData(currentPage)
                        } else {
                            loadIndexInnerData(currentPage)
                        }
                    }
                    view!!.findViewById<QuickVpSwipeRefreshLayout>(R.id.swipe_refresh_layout).isRefreshing = false
                } else {
                    handleListData(ArrayList(), currentPage)
                }
            }

            override fun onError(errMsg: String?) {
                // A failed list request shows the retry empty view with the network error icon.
                handleError()
                setEmpty(
                    "网络有问题，点击重试",
                    R.drawable.v3_icon_net_error,
                    true
                )
            }
        })
    }

    /**
     * Restarts from page 1, which triggers the full reset in getData.
     */
    override fun refresh() {
        mCurrentPage = 1
        getData(mCurrentPage, true)
    }

    /**
     * Dispatches the section for this page by source, and for source 0 also by section id.
     * Example: page 3 holding a source-0 section with id 324 becomes loadIndexVideoCategoryData(3,
     * "2"). Skips advance mCurrentPage rather than the parameter, so they assume both hold the
     * same page.
     */
    override fun loadIndexInnerData(currentPage: Int) {
        // A page past the last section returns an empty list for that page instead of indexing out
        // of range.
        if (currentPage > mModelList.size) {
            handleListData(ArrayList(), currentPage)
            return
        }
        val indexModel = mModelList[currentPage - 1]
        when (indexModel.source) {
            0 -> {
                when (indexModel.id) {
                    1183, 1239 -> {
                        // When playback is stopped for the live type, the live section is skipped
                        // and the next page is requested.
                        if (VideoPlayStop.playStop(QuickPlayStopType.LIVE_VIDEO.type)) {
                            mCurrentPage += 1
                            getData(mCurrentPage, false)
                        } else {
                            loadLiveHotData(currentPage)
                        }
                    }
                    1238 -> {
                        loadLiveCategoryData(currentPage)
                    }
                    1153 -> {

                        loadIndexAlbumData(currentPage)
                    }
                    413 -> {
                        loadCategoryData(currentPage)
                    }
                    323 -> {
                        loadIndexVideoCategoryData(currentPage, "3")
                    }
                    324 -> {
                        loadIndexVideoCategoryData(currentPage, "2")
                    }
                    325 -> {
                        loadIndexVideoCategoryData(currentPage, "7")
                    }
                    326 -> {
                        loadIndexVideoCategoryData(currentPage, "6")
                    }
                    327 -> {
                        loadIndexVideoCategoryData(currentPage, "25")
                    }
                    328 -> {
                        loadIndexVideoCategoryData(currentPage, "26")
                    }
                    else -> {
                        mCurrentPage += 1
                        getData(mCurrentPage, false)
                    }
                }
            }
            2 -> {
                loadIndexDefineData(currentPage)
            }
            // Sources 1 and 4 share one loader and always start at server page 1.
            1 -> {
                loadConfigData(currentPage, 1)
            }
            4 -> {
                loadConfigData(currentPage, 1)
            }
            3 -> {
                // Source 3 is an ad slot filled from the native_home ad pool.
                loadIndexAdData(currentPage)
            }
            else -> {
                mCurrentPage += 1
                getData(mCurrentPage, false)
            }
        }
    }

    /**
     * 加载配置版块数据
     */
    private fun loadConfigData(currentPage: Int, page: Int) {
        // Requests one server page of videos for a configured section. The item count comes from
        // the layout: layouts 0 and 2 ask for 4, layouts 1, 3 and 4 for 6, layout 5 for 9, layout
        // 6 for 5, and any other layout for 15.
        val indexModelListBean = mModelList[currentPage - 1]
        val num = when (indexModelListBean.layout) {
            0, 2 -> 4
            1, 3, 4 -> 6
            5 -> 9
            6 -> 5
            else -> 15
        }
        // requrl must already carry a query string because the paging parameters are appended with
        // "&". Example: layout 5 gives requrl + "&pageNum=1&length=9" after SERVER_DOMAIN.
        var url =
            ProtocolAddress.SERVER_DOMAIN + indexModelListBean.requrl + "&pageNum=" + page + "&length=" + num

        // getVideos URLs without an explicit trailer parameter get trailer=15 here, while the swap
        // path below adds trailer=11.
        if (url.contains("video/getVideos") && !url.contains("trailer")) {
            url += "&trailer=15"
        }
        Api.getVideoPlayBeanList(url,
            object : Api.CommonCallback<List<QuickVideoPlayBean>> {
                override fun onSuccess(videoPlayBeans: List<QuickVideoPlayBean>?) {
                    // An empty page skips to the next section, so the feed never shows an empty
                    // block for it.
                    if (videoPlayBeans != null && videoPlayBeans.isNotEmpty()) {
                        handleIndexData(videoPlayBeans, currentPage, indexModelListBean.layout)
                    } else {
                        mCurrentPage += 1
                        getData(mCurrentPage, false)
                    }
                }

                override fun onError(errMsg: String?) {
                    handleError()
                    // Errors show the retry view when mCurrentPage equals the section count minus
                    // one. Otherwise page 1 first receives an empty list, and then the next
                    // section is requested.
                    if (mCurrentPage == mModelList.size - 1) {
                        setEmpty(
                            "网络有问题，点击重试",
                            R.drawable.v3_icon_net_error,
                            true
                        )
                    } else {
                        if (mCurrentPage == 1) {
                            handleListData(ArrayList(), mCurrentPage)
                        }
                        mCurrentPage += 1
                        getData(mCurrentPage, false)
                    }
                }
            })
    }

    /**
     * Cycles the swap button through server pages 1 to changeTime + 1. Example: with changeTime 2,
     * a missing stored page starts at 2, and later taps show 3, 1, 2, 3.
     */
    private fun switchConfigData(
        position: Int,
        modelList: QuickIndexModelList,
        num: Int,
        indexAdapter: BaseQuickAdapter<QuickIndexDetailMultiBean, BaseViewHolder>
    ) {
        val changeNum = 1
        var currentPage = mPageMap[position] ?: changeNum
        currentPage += 1
        if (currentPage > modelList.changeTime + changeNum) {
            currentPage = changeNum
        }
        var url =
            ProtocolAddress.SERVER_DOMAIN + modelList.requrl + "&pageNum=" + currentPage + "&length=" + num

        if (url.contains("video/getVideos") && !url.contains("trailer")) {
            url += "&trailer=11"
        }
        Api.getVideoPlayBeanList(url,
            object : Api.CommonCallback<List<QuickVideoPlayBean>> {
                override fun onError(errMsg: String?) {
                    showToastLong("数据请求失败")
                }

                override fun onSuccess(videoPlayBeans: List<QuickVideoPlayBean>?) {
                    handleSwitchData(videoPlayBeans, num, indexAdapter)
                    // The new page is stored only on success, so a failed request makes the next
                    // tap retry the same page.
                    mPageMap[position] = currentPage
                }

            })
    }

    /**
     * Cycles through the locally cached chunks of a custom section using index values 0 to
     * changeTime. Example: with changeTime 3 and 2 chunks, stored 0 becomes 1 and shows chunk 1.
     * The next tap gives 2, which is not below the chunk count, so chunk 0 is shown and 0 is
     * stored.
     */
    private fun switchDefineData(
        position: Int,
        modelList: QuickIndexModelList,
        num: Int,
        indexAdapter: BaseQuickAdapter<QuickIndexDetailMultiBean,
                BaseViewHolder>
    ) {
        var currentPage = mPageMap[position]
        if (currentPage == null) {
            currentPage = 0
        }

        currentPage = currentPage + 1
        if (currentPage > modelList.changeTime) {
            currentPage = 0
        }

        // Without cached chunks for the section id nothing is redrawn, but the advanced index is
        // still stored.
        val page = mModelMoreListMap[modelList.id]
        if (page != null) {
            if (currentPage >= page.size) {
                handleDefineSwitchData(page[0], num, indexAdapter)
                currentPage = 0
            } else {
                handleDefineSwitchData(page[currentPage], num, indexAdapter)
            }
        }
        mPageMap[position] = currentPage
    }

    /**
     * Replaces the child adapter's rows with at most num videos. Example: 10 results with num 6
     * show the first 6. Null or empty results leave the current rows as they are.
     */
    private fun handleSwitchData(
        videoPlayBeans: List<QuickVideoPlayBean>?,
        num: Int, indexAdapter: BaseQuickAdapter<QuickIndexDetailMultiBean, BaseViewHolder>
    ) {
        if (!Kits.Empty.check(videoPlayBeans)) {
            val list: ArrayList<QuickIndexDetailMultiBean> = ArrayList()
            val size = if (videoPlayBeans?.size ?: 0 > num) num else videoPlayBeans!!.size
            for (i in 0 until size) {
                val itemBean = QuickIndexDetailMultiBean(5588001, videoPlayBeans!![i])
                list.add(itemBean)
            }
            indexAdapter.setList(list)
        }
    }

    /**
     * Same capping and replacement as handleSwitchData, applied to a cached chunk of custom items.
     */
    private fun handleDefineSwitchData(
        videoPlayBeans: List<QuickIndexVideoModel>?, num: Int,
        indexAdapter: BaseQuickAdapter<QuickIndexDetailMultiBean, BaseViewHolder>
    ) {
        if (!Kits.Empty.check(videoPlayBeans)) {
            val list: ArrayList<QuickIndexDetailMultiBean> = ArrayList()

            val size = if (videoPlayBeans?.size ?: 0 > num) num else videoPlayBeans!!.size
            for (i in 0 until size) {
                val itemBean = QuickIndexDetailMultiBean(5588001, videoPlayBeans!![i])
                list.add(itemBean)
            }
            indexAdapter.setList(list)
        }
    }

    /**
     * Wraps one section's content into a single feed row whose item type is the given layout type,
     * links it to the section for this page, and passes that one-row list to handleListData.
     */
    private fun handleIndexData(
        videoPlayBeans: List<Any>?,
        currentPage: Int,
        type: Int
    ) {
        if (!Kits.Empty.check(mModelList) && mModelList.size > 0) {
            val itemBean = QuickIndexMultiItemBean(type)
            // The !! means callers must pass non-null content. Every loader checks for null or
            // empty data before calling here.
            itemBean.content = videoPlayBeans!!
            itemBean.indexModelList = mModelList[currentPage - 1]
            val list: ArrayList<QuickIndexMultiItemBean> = ArrayList()
            list.add(itemBean)
            handleListData(list, currentPage)
        } else {
            // With no sections loaded, only the refresh spinner is stopped and nothing is
            // appended.
            view!!.findViewById<QuickVpSwipeRefreshLayout>(R.id.swipe_refresh_layout).isRefreshing = false
        }
    }


    /**
     * 获取视频分类的类型列表
     */
    private fun loadIndexVideoCategoryData(currentPage: Int, cateId: String) {
        // Builds a category tab row: a synthetic "全部" title with id "0" followed by the server's
        // video types, rendered as item type 13. The category id is also kept in mCategoryId.
        val url = String.format(ProtocolAddress.PAGER_TITLE, cateId)
        mCategoryId = cateId
        Api.loadVideoSelectData(url, object : Api.CommonCallback<QuickVideoSelectBean> {
            override fun onSuccess(videoSelectBean: QuickVideoSelectBean?) {
                if (videoSelectBean != null) {
                    val list: ArrayList<Any> = ArrayList<Any>()
                    val title = QuickPagerTitle()
                    title.id = "0"
                    title.title = "全部"
                    list.add(title)
                    list.addAll(videoSelectBean.video_types)
                    handleIndexData(list, currentPage, 13)
                } else {
                    mCurrentPage += 1
                    getData(mCurrentPage, false)
                }
            }

            override fun onError(errMsg: String?) {
                handleError()
                // Errors use the same tail as the other loaders: the retry view when mCurrentPage
                // equals the section count minus one, an empty list on page 1, and otherwise a
                // skip to the next page.
                if (mCurrentPage == mModelList.size - 1) {
                    setEmpty(
                        "网络有问题，点击重试",
                        R.drawable.v3_icon_net_error,
                        true
                    )
                } else if (mCurrentPage == 1) {
                    handleListData(ArrayList(), mCurrentPage)
                } else {
                    mCurrentPage += 1
                    getData(mCurrentPage, false)
                }
            }
        })
    }

    /**
     * 获取专辑数据
     */
    private fun loadIndexAlbumData(currentPage: Int) {
        // Loads one album list and renders it as item type 11. An empty or null result skips the
        // section.
        val url = String.format(ProtocolAddress.VIDEO_ALBUM_LIST, 1, 15)
        Api.getPrivateList(url, object : Api.CommonCallback<List<Album>> {
            override fun onSuccess(albumList: List<Album>?) {
                if (albumList != null && albumList.isNotEmpty()) {
                    handleIndexData(albumList, currentPage, 11)
                } else {
                    mCurrentPage += 1
                    getData(mCurrentPage, false)
                }
            }

            override fun onError(errMsg: String?) {
                handleError()
                if (mCurrentPage == mModelList.size - 1) {
                    setEmpty(
                        "网络有问题，点击重试",
                        R.drawable.v3_icon_net_error,
                        true
                    )
                } else if (mCurrentPage == 1) {
                    handleListData(ArrayList(), mCurrentPage)
                } else {
                    mCurrentPage += 1
                    getData(mCurrentPage, false)
                }
            }
        })
    }

    /**
     * 直播热播获取数据
     */
    private fun loadLiveHotData(currentPage: Int) {
        // Fetches hot live channels and hands them to playbillGetCurrentPlaying, which enriches
        // and sorts them before ads are inserted.
        ApiLive.channelGetHotChannelList(object : ApiLive.CommonCallback<List<RalsaVoChannelBean>> {
            override fun onError(errMsg: String) {
                handleError()
                if (mCurrentPage == mModelList.size - 1) {
                    setEmpty(
                        "网络有问题，点击重试",
                        R.drawable.v3_icon_net_error,
                        true
                    )
                } else if (mCurrentPage == 1) {
                    handleListData(ArrayList(), mCurrentPage)
                } else {
                    mCurrentPage += 1
                    getData(mCurrentPage, false)
                }
            }

            override fun onSuccess(channelList: List<RalsaVoChannelBean>) {
                playbillGetCurrentPlaying(currentPage, channelList)
            }
        })
    }

    /**
     * Decorates the hot channels with viewer counts and current programmes fetched in parallel.
     * The local helper renders only after both requests have finished, whether they succeeded or
     * failed.
     */
    private fun playbillGetCurrentPlaying(
        currentPage: Int,
        channelList: List<RalsaVoChannelBean>
    ) {
        // With no channels, the section is skipped before any request is made, which also avoids
        // substring on an empty builder.
        if (channelList.isNullOrEmpty()) {
            mCurrentPage += 1
            getData(mCurrentPage, false)
            return
        }
        val sb = StringBuilder()
        channelList.forEach {
            sb.append(",").append(it.id)
        }
        // Each id is prefixed with a comma and the first character is then dropped. Example: ids
        // 3, 7 and 9 build ",3,7,9", and the result is "3,7,9".
        val channelIds = sb.substring(1, sb.length)
        var isFinishCount = false
        var isFinishPlaybill = false
        var playCountData: Map<String, String>? = null
        var playbillData: List<PlaybillBean>? = null
        // Each callback sets its own flag before calling this check, so only the callback that
        // finishes second sees both flags true and renders.
        fun handleCountAndPlaybillData() {
            if (isFinishCount && isFinishPlaybill) {
                //设置当前播放节目
                setProgramNameToChannel(currentPage, channelList, playbillData, playCountData)
            }
        }
        //获取播放人数
        ApiLive.channelGetCurrentPlayCount(channelIds, object : ApiLive.CommonCallback<Map<String, String>> {
            override fun onSuccess(countData: Map<String, String>) {
                playCountData = countData
                isFinishCount = true
                handleCountAndPlaybillData()
            }

            override fun onError(errMsg: String) {
                //失败时也标记为完成
                isFinishCount = true
                handleCountAndPlaybillData()
            }
        })
        //获取当前播放节目
        ApiLive.playbillGetCurrentPlaying(channelIds, object : ApiLive.CommonCallback<List<PlaybillBean>> {
            override fun onSuccess(theBillData: List<PlaybillBean>) {
                playbillData = theBillData
                isFinishPlaybill = true
                handleCountAndPlaybillData()
            }

            override fun onError(errMsg: String) {
                //失败时也标记为完成
                isFinishPlaybill = true
                handleCountAndPlaybillData()
            }
        })
    }

    /**
     * 设置当前播放节目到频道bean中
     */
    private fun setProgramNameToChannel(
        currentPage: Int,
        channelList: List<RalsaVoChannelBean>,
        programNameList: List<PlaybillBean>?,
        playCountMap: Map<String, String>?
    ) {
        // Matches programmes to channels by comparing the channel id as a string. A channel's
        // first non-empty title goes into programName, and each later match overwrites
        // programName2.
        for (channel in channelList) {
            if (programNameList != null) {
                for (programBean in programNameList) {
                    if (channel.id.toString() == programBean.channelId) {
                        val programNameTemp = programBean.title
                        if (!programNameTemp.isNullOrEmpty()) {
                            if (!CollectionUtils.isEmpty(channel.programName)) {
                                channel.programName2 = programBean.title
                            } else {
                                channel.programName = programBean.title
                            }
                        }
                    }
                }
            }
            // A channel missing from the count map gets a null playCount, which the sort below
            // ranks as 0.
            if (playCountMap != null) {
                val playCount = playCountMap[channel.id.toString()]
                channel.playCount = playCount
            }
        }

        // Sorts by viewer count, highest first, and any count that does not parse as an Int counts
        // as 0. sortedByDescending is stable, so ties keep the server's order.
        val sortList = channelList.sortedByDescending {
            it.playCount?.toIntOrNull() ?: 0
        }

        //直播热播位置添加广告
        loadLiveHotAd(currentPage, sortList)
    }

    /**
     * Inserts native ads into the hot channel list when all four ad conditions allow it. Otherwise
     * it records why no ad was requested, and either way it renders the channels.
     */
    private fun loadLiveHotAd(
        currentPage: Int,
        sortList: List<RalsaVoChannelBean>
    ) {
        if (SpManager.getPlayAdStop().isShowLiveHot
            && !SpManager.isChildrenModeOpen()
            && SpManager.isAdInitialized()
            && !SpManager.isChargedUser()
        ) {
            val start = System.currentTimeMillis()
            val nativeListener = object : NativeListener {
                override fun onAdLoaded(providerType: String, adList: List<Any?>) {
                    val showTime = System.currentTimeMillis() - start
                    UmengEvent.statisticAdShowTime(mContext, "native_tv_hot", showTime)
                    UmengEvent.ad_event(mContext, "AD_POLY_SHOW", providerType, "信息流_直播_热播")
                    val realList = insertLiveHotAdAction(sortList, adList)
                    var renderType = false
                    // Layout 0 is rendered as item type 20, and any other layout keeps its own
                    // value. Example: layout 3 stays 3.
                    val originalLayout = mModelList[currentPage - 1].layout
                    if (originalLayout != 0) {
                        renderType = true
                    }
                    handleIndexData(realList, currentPage, if (!renderType) 20 else originalLayout)
                }

                // When every ad provider fails, the channels are still rendered without ads so the
                // section is not lost.
                override fun onAdFailedAll(failedMsg: String?) {
                    val realList = insertLiveHotAdAction(sortList, null)
                    var renderType = false
                    val originalLayout = mModelList[currentPage - 1].layout
                    if (originalLayout != 0) {
                        renderType = true
                    }
                    handleIndexData(realList, currentPage, if (!renderType) 20 else originalLayout)
                }

                override fun onAdFailed(providerType: String, failedMsg: String?) {
                    UmengEvent.ad_event(mContext, "POLY_AD_FAIL", providerType, "信息流_直播_热播_" + failedMsg)
                }

                override fun onAdStartRequest(providerType: String) {
                    UmengEvent.ad_event(mContext, "AD_POLY_REQUEST", providerType, "信息流_直播_热播")
                }
            }
            adHelperLiveHot.getList(nativeListener)
        } else {
            // The first failing condition in this order is reported as the cause, so a user who
            // has several blocking conditions is counted under the earliest one.
            val cause = when {
                !SpManager.getPlayAdStop().isShowLiveHot -> "区域屏蔽"
                SpManager.isChildrenModeOpen() -> "青少年模式"
                !SpManager.isAdInitialized() -> "初始化失败"
                SpManager.isChargedUser() -> "付费会员"
                else -> "其它原因"
            }
            val map = LinkedHashMap<String, String>()
            map["native_tv_hot"] = cause
            UmengEvent.commonStatistics("NONE_AD_REQUEST", map)
            val realList = insertLiveHotAdAction(sortList, null)
            var renderType = false
            val originalLayout = mModelList[currentPage - 1].layout
            if (originalLayout != 0) {
                renderType = true
            }
            handleIndexData(realList, currentPage, if (!renderType) 20 else originalLayout)
        }
    }

    /**
     * Places ads after channel index 1 and then after every fifth channel (1, 6, 11, ...), reusing
     * ads from the start when they run out. Example: 8 channels with ads A and B give c0 c1 A c2
     * c3 c4 c5 c6 B c7.
     */
    private fun insertLiveHotAdAction(t: List<RalsaVoChannelBean>, adList: List<Any?>?): List<Any> {
        if (t.isEmpty()) return arrayListOf()
        val adReadylistSize = adList?.size ?: 0
        //广告位置
        var adPosition = 1
        //广告计数
        var adCount = 0
        return mutableListOf<Any>().apply {
            for (i in 0 until t.size) {
                add(t[i])
                if (!adList.isNullOrEmpty()) {
                    if (adPosition == i) {
                        // Wraps the ad index back to 0 once every loaded ad has been used, so ads
                        // repeat in order.
                        if (adCount > adReadylistSize - 1) {
                            adCount = 0
                        }
                        val ad = adList[adCount]
                        // A null ad slot inserts nothing but still uses up its position and its
                        // index.
                        if (ad != null) {
                            add(ad)
                        }
                        adCount++
                        //下次添加的广告位置
                        adPosition += 5
                    }
                }
            }
        }
    }


    /**
     * 获取自定义版块数据
     */
    private fun loadIndexDefineData(currentPage: Int) {
        // Loads a custom section, sorts its items with their natural ordering, and then takes one
        // of two paths. Layout 7 gets a banner ad inserted at index 1. Every other layout is split
        // into chunks of num so the swap button can page through them locally.
        val indexModelListBean = mModelList[currentPage - 1]
        val num = when (indexModelListBean.layout) {
            0, 2 -> 4
            1, 3, 4 -> 6
            5 -> 9
            6 -> 5
            8 -> -1
            19 -> 6
            else -> 10
        }
        Api.loadIndexDefineList(
            indexModelListBean.id,
            object : Api.CommonCallback<List<QuickIndexVideoModel>> {
                override fun onSuccess(indexDefine: List<QuickIndexVideoModel>?) {
                    if (indexDefine != null && indexDefine.isNotEmpty()) {
                        // The sort relies on QuickIndexVideoModel having a natural ordering, and
                        // it reorders the callback's list in place.
                        Collections.sort(indexDefine)
                        if (indexModelListBean.layout == 7) {
                            if (SpManager.getPlayAdStop().isShowBanner
                                && !SpManager.isChildrenModeOpen()
                                && SpManager.isAdInitialized()
                                && !SpManager.isChargedUser()
                            ) {
                                val start = System.currentTimeMillis()
                                val recommendNativeListener = object : NativeListener {
                                    override fun onAdLoaded(
                                        providerType: String,
                                        adList: List<Any?>
                                    ) {
                                        UmengEvent.ad_event(
                                            mContext,
                                            "AD_POLY_SHOW",
                                            providerType,
                                            "信息流_首页_推荐"
                                        )
                                        val showTime = System.currentTimeMillis() - start
                                        UmengEvent.statisticAdShowTime(
                                            mContext,
                                            "native_home_recommend",
                                            showTime
                                        )
                                        if (!adList.isNullOrEmpty()) {
                                            val adInjectionType = adList[0]
                                            // Only the first ad is used. It is appended to the
                                            // banner ad list, and the whole list is then pushed to
                                            // the adapter.
                                            mBannerAdList.add(adInjectionType!!)
                                            (adapter as QuickIndexListProviderMultiAdapter).updateBannerAdList(
                                                mBannerAdList
                                            )
                                            // A placeholder model with itemType 4 stands for the
                                            // ad in the list. Its name, intro and image are filled
                                            // in only when the ad is a NativeUnifiedADData.
                                            val quickIndexVideoAdBean = QuickIndexVideoModel()
                                            quickIndexVideoAdBean.itemType = 4
                                            if (adInjectionType is NativeUnifiedADData) {
                                                quickIndexVideoAdBean.name =
                                                    adInjectionType.title
                                                quickIndexVideoAdBean.intro =
                                                    adInjectionType.title
                                                quickIndexVideoAdBean.image =
                                                    adInjectionType.imgUrl
                                            }
                                            (indexDefine as ArrayList<QuickIndexVideoModel>).add(1, quickIndexVideoAdBean)
                                            // With an ad inserted, the section is always rendered
                                            // as type 7.
                                            handleIndexData(indexDefine, currentPage, 7)
                                        } else {
                                            handleIndexData(
                                                indexDefine,
                                                currentPage,
                                                indexModelListBean.layout
                                            )
                                        }
                                    }

                                    // If every ad provider fails, the sorted items are rendered
                                    // without an ad.
                                    override fun onAdFailedAll(failedMsg: String?) {
                                        handleIndexData(
                                            indexDefine,
                                            currentPage,
                                            indexModelListBean.layout
                                        )
                                    }

                                    override fun onAdFailed(providerType: String, failedMsg: String?) {
                                        UmengEvent.ad_event(
                                            mContext,
                                            "POLY_AD_FAIL",
                                            providerType,
                                            "信息流_首页_推荐_" + failedMsg
                                        )
                                    }

                                    override fun onAdStartRequest(providerType: String) {
                                        UmengEvent.ad_event(
                                            mContext,
                                            "AD_POLY_REQUEST",
                                            providerType,
                                            "信息流_首页_推荐"
                                        )
                                    }

                                }
                                adHelperHomeRecommend.getList(recommendNativeListener)
                            } else {
                                val cause = when {
                                    !SpManager.getPlayAdStop().isShowBanner -> "区域屏蔽"
                                    SpManager.isChildrenModeOpen() -> "青少年模式"
                                    !SpManager.isAdInitialized() -> "初始化失败"
                                    SpManager.isChargedUser() -> "付费会员"
                                    else -> "其它原因"
                                }
                                val map = LinkedHashMap<String, String>()
                                map["native_home_recommend"] = cause
                                UmengEvent.commonStatistics("NONE_AD_REQUEST", map)

                                handleIndexData(
                                    indexDefine,
                                    currentPage,
                                    indexModelListBean.layout
                                )
                            }
                        } else {
                            // Resets the stored swap page under this key and caches every chunk by
                            // section id. Only the first chunk is shown now, and switchDefineData
                            // pages through the rest later.
                            mPageMap[currentPage - 1] = 0
                            val total = CollectionUtils.averageAssign(indexDefine, num)
                            mModelMoreListMap[indexModelListBean.id] = total
                            handleIndexData(
                                total[0],
                                currentPage,
                                indexModelListBean.layout
                            )

                        }
                    } else {
                        // An empty custom section is skipped so no empty block is shown.
                        mCurrentPage += 1
                        getData(mCurrentPage, false)
                    }
                }

                override fun onError(errMsg: String?) {
                    handleError()
                    if (mCurrentPage == mModelList.size - 1) {
                        setEmpty(
                            "网络有问题，点击重试",
                            R.drawable.v3_icon_net_error,
                            true
                        )
                    } else if (mCurrentPage == 1) {
                        handleListData(ArrayList(), mCurrentPage)
                    } else {
                        mCurrentPage += 1
                        getData(mCurrentPage, false)
                    }
                }
            })
    }

    /**
     * 加载分类数据
     */
    private fun loadCategoryData(currentPage: Int) {
        // Builds a fixed grid of category shortcuts locally, without any request, and renders it
        // as item type 14. The ids, titles and images lists are paired by index, so they must stay
        // the same length and in the same order.
        val ids: MutableList<String> = arrayListOf()
        ids.add("3")
        ids.add("2")
        ids.add("6")
        ids.add("7")
        ids.add("5")
        ids.add("4")
        ids.add("25")
        ids.add("26")
        ids.add("8")

        val titles: MutableList<String> = arrayListOf()
        titles.add("电影")
        titles.add("电视剧")
        titles.add("动漫")
        titles.add("综艺")
        titles.add("韩剧")
        titles.add("美剧")
        titles.add("少儿")
        titles.add("纪录片")
        titles.add("专题")
        val images: MutableList<Int> = arrayListOf()
        images.add(R.drawable.ic_movie)
        images.add(R.drawable.ic_teleplay)
        images.add(R.drawable.v3_icon_cartoon)
        images.add(R.drawable.ic_variety)
        images.add(R.drawable.v3_icon_korean)
        images.add(R.drawable.ic_american)
        images.add(R.drawable.v3_icon_childern)
        images.add(R.drawable.v3_icon_record)
        images.add(R.drawable.v3_icon_private)
        val channels: ArrayList<QuickChannel> = ArrayList()
        for (i in ids.indices) {
            val channel = QuickChannel(ids[i], titles[i], images[i])
            channels.add(channel)
        }
        handleIndexData(channels, currentPage, 14)
    }

    /**
     * 加载直播分类
     */
    private fun loadLiveCategoryData(currentPage: Int) {
        // Loads live channel groups and renders them as item type 184. An empty result skips the
        // section.
        ApiLive.tvGroupGetPageList(0, object : ApiLive.CommonCallback<List<RalsaVoGroupBean>> {

            override fun onError(errMsg: String) {
                handleError()
                if (mCurrentPage == mModelList.size - 1) {
                    setEmpty(
                        "网络有问题，点击重试",
                        R.drawable.v3_icon_net_error,
                        true
                    )
                } else if (mCurrentPage == 1) {
                    handleListData(ArrayList(), mCurrentPage)
                } else {
                    mCurrentPage += 1
                    getData(mCurrentPage, false)
                }
            }

            override fun onSuccess(classList: List<RalsaVoGroupBean>) {
                if (classList.isNotEmpty()) {
                    handleIndexData(classList, currentPage, 184)
                } else {
                    mCurrentPage += 1
                    getData(mCurrentPage, false)
                }
            }
        })
    }


    /**
     * Touching a lazy helper here builds it if it has not been used yet.
     */
    override fun onResume() {
        super.onResume()
        adHelperHomeRecommend.resumeAllAd()
        adHelperHome.resumeAllAd()
        adHelperLiveHot.resumeAllAd()
    }

    override fun onPause() {
        super.onPause()
        // Pauses ads in all three helpers in step with the fragment.
        adHelperHomeRecommend.pauseAllAd()
        adHelperHome.pauseAllAd()
        adHelperLiveHot.pauseAllAd()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases ads in all three helpers. Any helper still unused is built first by the lazy
        // delegate and then destroyed.
        adHelperHomeRecommend.destroyAllAd()
        adHelperHome.destroyAllAd()
        adHelperLiveHot.destroyAllAd()
    }


    /*请求广告列表*/
    var adPointer = 0
    /**
     * Native ads fetched for feed ad slots. adPointer is the index of the next unused ad in this
     * pool, and page-1 reloads reset both.
     */
    var adPool = ArrayList<Any>()
    /**
     * Remembers which ad each page number got, so reloading the same page shows the same ad
     * instead of using up another.
     */
    var adMap = mutableMapOf<Int, Any>()
    /**
     * The "native_home" helper fills feed ad slots, and its ads are destroyed on each page-1
     * reset.
     */
    private val adHelperHome by lazy { AdHelperNativePro(requireActivity(), "native_home", AdConfigUtil.prepareAdConfig("native_home"), 3) }
    /**
     * The "native_tv_hot" helper supplies the ads mixed into the hot live channel list.
     */
    private val adHelperLiveHot by lazy { AdHelperNativePro(requireActivity(), "native_tv_hot", AdConfigUtil.prepareAdConfig("native_tv_hot"), 3) }

    private fun loadIndexAdData(currentPage: Int) {
        requestIndexListAd(currentPage)
    }

    /**
     * Fills an ad-slot section from the pool when possible. Otherwise it fetches more ads, and it
     * skips the slot when ads are blocked or none arrive. Example: with 3 pooled ads, adPointer at
     * 1 and page 5 not yet mapped, page 5 gets pooled ad 1 and adPointer moves to 2.
     */
    private fun requestIndexListAd(currentPage: Int) {
        val adResult = SpManager.getPlayAdStop()
        // A missing context or any blocking ad condition skips the slot after reporting the first
        // failing cause.
        if (mContext == null
            || !adResult.isShowIndexFlow
            || SpManager.isChildrenModeOpen()
            || !SpManager.isAdInitialized()
            || SpManager.isChargedUser()
        ) {
            val cause = when {
                !SpManager.getPlayAdStop().isShowIndexFlow -> "区域屏蔽"
                SpManager.isChildrenModeOpen() -> "青少年模式"
                !SpManager.isAdInitialized() -> "初始化失败"
                SpManager.isChargedUser() -> "付费会员"
                else -> "其它原因"
            }
            val map = LinkedHashMap<String, String>()
            map["native_home"] = cause
            UmengEvent.commonStatistics("NONE_AD_REQUEST", map)

            mCurrentPage += 1
            getData(mCurrentPage, false)
            return
        }
        //poll buffer
        if (adPointer < adPool.size) {
            if (!adMap.containsKey(currentPage)) {
                Log.e("TogetherAd", "广告池广告数量${adPool.size}，广告指针:$adPointer")
                adMap[currentPage] = adPool[adPointer++]
            }
            // Ad slots are always rendered as item type 10 holding a single ad.
            handleIndexData(listOf(adMap[currentPage]!!), currentPage, 10)
            return
        }
        //incremental cache
        val start = System.currentTimeMillis()
        val nativeListener = object : NativeListener {
            override fun onAdLoaded(providerType: String, adList: List<Any?>) {
                val showTime = System.currentTimeMillis() - start
                UmengEvent.statisticAdShowTime(mContext, "native_home", showTime)
                UmengEvent.ad_event(mContext, "AD_POLY_SHOW", providerType, "信息流_首页")
                //save
                adPool.addAll(adList as List<Any>)
                Log.e("TogetherAd", "加载广告数量:${adList.size}，广告池数量：${adPool.size}")
                // If the fetch added nothing usable for the pointer, the slot is skipped and the
                // next section is loaded.
                if (adPointer < adPool.size) {
                    adMap[currentPage] = adPool[adPointer++]
                    handleIndexData(listOf(adMap[currentPage]!!), currentPage, 10)
                } else {
                    mCurrentPage += 1
                    getData(mCurrentPage, false)
                }
            }

            // When every ad provider fails, this slot is skipped so the feed keeps loading.
            override fun onAdFailedAll(failedMsg: String?) {
                //next page data
                mCurrentPage += 1
                getData(mCurrentPage, false)
            }

            override fun onAdFailed(providerType: String, failedMsg: String?) {
                UmengEvent.ad_event(mContext, "POLY_AD_FAIL", providerType, "信息流_首页_" + failedMsg)
            }

            override fun onAdStartRequest(providerType: String) {
                UmengEvent.ad_event(mContext, "AD_POLY_REQUEST", providerType, "信息流_首页")
            }
        }
        adHelperHome.getList(nativeListener)
    }
}
