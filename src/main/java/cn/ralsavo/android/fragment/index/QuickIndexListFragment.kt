/*
 * Builds one tab of the home feed as a paged list in which each "page" is one section: page N
 * renders the N-th entry of mModelList, and that section list is fetched when page 1 loads.
 * getData resets all per-refresh state on page 1 and fetches the section list; later pages go
 * through loadIndexInnerData, which picks a loader by the section's source and id. Each loader
 * ends by wrapping its result in a single QuickIndexMultiItemBean through handleIndexData. When a
 * section comes back empty, the loader instead bumps mCurrentPage and calls getData again, so the
 * next section loads in its place. Native ads are either pooled and handed out one per ad section
 * or interleaved into the live-channel section, and rows inside a section can be swapped in place
 * through the adapter's switch callback.
 */
package cn.ralsavo.android.fragment.index

import android.app.Activity
import android.util.Log
import android.util.SparseArray
import android.text.TextUtils
import android.view.Gravity
import android.widget.FrameLayout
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
import cn.ralsavo.android.bean.event.QuickEvent
import cn.ralsavo.android.bean.index.QuickIndexDetailMultiBean
import cn.ralsavo.android.bean.index.QuickIndexModelList
import cn.ralsavo.android.bean.index.QuickIndexMultiItemBean
import cn.ralsavo.android.bean.index.QuickIndexVideoModel
import cn.ralsavo.android.bean.live.PlaybillBean
import cn.ralsavo.android.bean.live.RalsaVoChannelBean
import cn.ralsavo.android.bean.live.RalsaVoGroupBean
import cn.ralsavo.android.common.CollectionUtils
import cn.ralsavo.android.common.Constant
import cn.ralsavo.android.common.JU
import cn.ralsavo.android.common.Kits
import cn.ralsavo.android.common.LogicUtil
import cn.ralsavo.android.common.ProtocolAddress
import cn.ralsavo.android.common.UmengEvent
import cn.ralsavo.android.common.Util
import cn.ralsavo.android.common.VideoPlayStop
import cn.ralsavo.android.http.Api
import cn.ralsavo.android.http.ApiLive
import cn.ralsavo.android.listener.ILocationListener
import cn.ralsavo.android.listener.ISwitchListener
import cn.ralsavo.android.manager.ActionManager
import cn.ralsavo.android.manager.MMKVManager
import cn.ralsavo.android.manager.SpManager
import cn.ralsavo.android.widget.QuickVpSwipeRefreshLayout

import com.blankj.utilcode.util.ObjectUtils
import com.bytedance.djxdemo.utils.DJXHolder
import com.bytedance.sdk.djx.DJXSdk
import com.bytedance.sdk.djx.IDJXService
import com.bytedance.sdk.djx.model.DJXDrama
import com.bytedance.sdk.djx.model.DJXError
import com.bytedance.sdk.djx.model.DJXOthers
import com.bytedance.sdk.djx.model.Drama
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.gson.internal.LinkedTreeMap
import com.welbevia.ads.core.helper.AdHelperNativePro
import com.welbevia.ads.core.listener.NativeListener
import com.welbevia.ads.gromore.provider.GroMoreProvider
import com.welbevia.ads.gromore.util.UIUtils
import com.welbevia.extend.ad.AdConfigUtil
import com.welbevia.extend.ad.statistics.AdActionType
import com.welbevia.extend.ad.statistics.AdUmengEvent

import kotlin.jvm.internal.Ref

import org.greenrobot.eventbus.EventBus

class QuickIndexListFragment : IndexListLocationFragment() {

    /**
     * Index of the pooled feed ad handed out most recently; requestIndexListAd pre-increments it,
     * so after a reset the first pooled ad used is the one at index 1.
     */
    var adPointer = 0
    /**
     * Zero-based recommend page asked of the drama SDK; loadDramaListData advances it while it
     * keeps fetching to collect enough dramas.
     */
    var dramaPageNumber = 0
    var repeat = 0
    /**
     * Set to the requested top-level category each time loadIndexVideoCategoryData runs.
     */
    private var mCategoryId: String = ""
    /**
     * Sections for this tab in display order. Page N maps to index N-1, so every loader reads
     * mModelList[currentPage - 1] and relies on currentPage lying between 1 and size.
     */
    var mModelList = ArrayList<QuickIndexModelList>()
    var mBannerAdList = ArrayList<Any>()
    /**
     * Keyed by adapter position, the last page shown by that section's switch button; config
     * sections count from 1 and self-defined sections from 0.
     */
    var mPageSparseArray = SparseArray<Int>()
    /**
     * Keyed by section id, the pre-split chunks that switchDefineData cycles through; in this
     * class it is only read and cleared.
     */
    var mModeMoreSparseArray = SparseArray<List<MutableList<QuickIndexVideoModel>>>()
    /**
     * Lazy, so the helper is built on first use and requires the fragment to be attached to an
     * activity at that moment.
     */
    internal val adHelperHomeRecommend: AdHelperNativePro by lazy {
        AdHelperNativePro(requireActivity(),
            "native_home_recommend", AdConfigUtil.prepareAdConfig("native_home_recommend"), 1)
    }
    /**
     * Number of dramas asked for in each SDK request.
     */
    var dramaPageSize = 50
    /**
     * Dramas that passed the filter, built up across consecutive recommend pages until the section
     * has enough to show.
     */
    var mDJXDramas: MutableList<DJXDrama> = mutableListOf()
    private val adHelperLiveHot: AdHelperNativePro by lazy {
        AdHelperNativePro(requireActivity(), "native_tv_hot", AdConfigUtil.prepareAdConfig("native_tv_hot"), 3)
    }
    /**
     * Home-feed ads already loaded. Together with adPointer and adMap, it lets later ad sections
     * reuse fetched ads instead of requesting new ones.
     */
    var adPool = ArrayList<Any>()
    /**
     * Ad chosen for each page number, so asking for the same page again shows the same ad and does
     * not advance adPointer.
     */
    var adMap: MutableMap<Int, Any> = mutableMapOf()
    private val adHelperHome: AdHelperNativePro by lazy {
        AdHelperNativePro(requireActivity(), "native_home", AdConfigUtil.prepareAdConfig("native_home"), 3)
    }

    override fun initBeforeGetData() {
        // Arguments are read through requireArguments, so the fragment must be created with a
        // bundle; a missing int key reads as 0 and a missing name as an empty string.
        mModeIndex = requireArguments().getInt("modelIndex")
        mModelId = requireArguments().getInt("modelId")
        mModelName = requireArguments().getString("modelName", "")
        // Hooks ad exposure checking onto the recycler view, which needs the view to exist
        // already.
        AdHelper.checkRVAdExposure(requireView().findViewById(R.id.recycler_view))
    }

    override fun createAdapter(): BaseQuickAdapter<QuickIndexMultiItemBean, BaseViewHolder> {
        requireView().findViewById<RecyclerView>(R.id.recycler_view).setNestedScrollingEnabled(false)
        adapter =
            QuickIndexListProviderMultiAdapter(activity as Activity, mModelName, mCategoryId
                , object : ISwitchListener {
                    override fun switch_(
                        position: Int,
                        currentModel: QuickIndexModelList,
                        dataSize: Int,
                        childAdapter: BaseQuickAdapter<QuickIndexDetailMultiBean, BaseViewHolder>
                    ) {
                        // Only sources 1 and 4, which load through loadConfigData, and source 2,
                        // which uses self-defined chunks, support swapping rows; any other source
                        // ignores the switch tap.
                        when (currentModel.source) {
                            1,4 -> {
                                switchConfigData(position, currentModel, dataSize, childAdapter)
                            }
                            2 -> {
                                switchDefineData(position, currentModel, dataSize, childAdapter)
                            }
                            else -> {}
                        }
                    }
                },object : ILocationListener{
                    override fun location(helper: BaseViewHolder, item: QuickIndexMultiItemBean) {
                        // The flag is read before the write below, so on the bind that first
                        // stores true the row still gets the failure styling; it switches only on
                        // a later bind.
                        val hasAccessLocation = MMKVManager.getInstance().getBoolean(
                            "APP_ACCESS_LOCATION"
                        );
                        if(!isShowedPermissionDlg && !hasAccessLocation){
                            MMKVManager.getInstance().putBoolean("APP_ACCESS_LOCATION", true);
                        }
                        // Success styling needs both the stored flag and a resolved city code;
                        // "-1" is the code this check treats as unresolved.
                        if(cityCode != "-1" && hasAccessLocation){
                            if(hasAccessLocation && cityCode != "-1"){
                                helper.setTextColor(
                                    R.id.mTextLocation,
                                    ContextCompat.getColor(mContext, R.color.locaion_success)
                                );
                                helper.setImageResource(R.id.mImagelocation,R.drawable.icon_location_success)
                                helper.setText(R.id.mTextLocation, cityName);
                                helper.getView<TextView>(R.id.mTextLocation).setOnClickListener {
                                }
                            }
                        }else{
                            helper.setText(R.id.mTextLocation, cityName);
                            helper.setTextColor(
                                R.id.mTextLocation,
                                ContextCompat.getColor(mContext, R.color.locaion_unknow)
                            )
                            helper.setImageResource(R.id.mImagelocation,R.drawable.icon_location_fail)
                            helper.getView<TextView>(R.id.mTextLocation).setOnClickListener {
                            }
                            // Without a location, the section's items are shuffled in place on
                            // every bind, so their order can change each time the row is rebound.
                            java.util.Collections.shuffle(item.content)
                        }
                    }

                },this@QuickIndexListFragment )
        // The first content element of the clicked row decides what "more" opens, so every section
        // row must hold at least one element; its runtime type follows the loader that built the
        // row.
        adapter.setOnItemChildClickListener { _, view, i ->
            val result = (adapter.data!![i] as QuickIndexMultiItemBean).content[0]!!
            val id = view.id
            // Only the three "more" buttons are handled; clicks on other child views do nothing.
            if (id == R.id.mDramaMore || id == R.id.mTvIndexMore || id == R.id.tvFooterMore) {
                if (result is RalsaVoChannelBean) {
                    // When live playback of this type is stopped, the live "more" tap does nothing
                    // at all, including the analytics event.
                    if (!VideoPlayStop.playStop(QuickPlayStopType.LIVE_VIDEO.type)) {
                        QuickLiveHomeActivity.LiveHomeObj.actionLiveHome(requireActivity())
                        UmengEvent.homeModelClickCount(
                            mContext, "More_Link",
                            "${mModelName}_直播版块"
                        )
                    }
                } else if (result is QuickVideoPlayBean) {
                    val multiItem = adapter.data!![i] as QuickIndexMultiItemBean
                    val category = multiItem.indexModelList.name
                    val indexModel = multiItem.indexModelList.conditions
                    val source = (adapter.data!![i] as QuickIndexMultiItemBean).indexModelList.source
                    UmengEvent.homeModelClickCount(
                        mContext, "More_Link",
                        "${mModelName}_$category"
                    )
                    val requrl = multiItem.indexModelList.requrl
                    val layout = multiItem.indexModelList.layout
                    // Sections with filter conditions open the filtered video list unless their
                    // source is 4; source 4, or missing conditions, falls back to the self-defined
                    // more page built from requrl and layout.
                    if (indexModel != null && source != 4) {
                        ActionManager.actionMoreVideo(requireActivity(), indexModel, category, requrl)
                    } else {
                        ActionManager.actionMoreDefine(requireActivity(), "0", 0, category, requrl, layout)
                    }
                } else if (result is QuickIndexVideoModel) {
                    var multiItem = adapter.data!![i] as QuickIndexMultiItemBean
                    val category = multiItem.indexModelList.name
                    val layout = multiItem.indexModelList.layout
                    UmengEvent.homeModelClickCount(
                        mContext, "More_Link",
                        "${mModelName}_$category"
                    )
                    // Self-defined video models pass "1" and their own modelId, while the fallback
                    // branch above passes "0" and 0.
                    ActionManager.actionMoreDefine(requireActivity(), "1", result.modelId, category, "", layout)
                } else if (result is Album) {
                    UmengEvent.homeModelClickCount(mContext, "More_Link", "${mModelName}_专辑版块")
                    ActionManager.actionMoreAlbum(requireActivity())
                } else if (result is Drama) {
                    // Drama sections do not navigate here; they post an event carrying the drama
                    // type on the default EventBus.
                    EventBus.getDefault().post(QuickEvent("event_drama_more", result.type))
                }
            }
        }
        // Load-more fires when three items remain before the end, so the next section starts
        // loading before the user reaches the bottom.
        adapter.loadMoreModule.preLoadNumber = 3
        return adapter
    }

    public override fun getData(currentPage: Int, showLoading: Boolean) {
        // Page 1 is a full reset: the ad pool, switch counters, sections, switch chunks and banner
        // ads are cleared and the adapter emptied before the section list is fetched again, so old
        // sections never mix with new ones.
        if (currentPage == 1) {
            //初始化信息流广告池
            adPool.clear()
            adMap.clear()
            adPointer = 0
            mPageSparseArray.clear()
            mModelList.clear()
            mModeMoreSparseArray.clear()
            mBannerAdList.clear()
            if (checkAdapterInit()) {
                adapter.setList(ArrayList())
            }
            // Ad views from the previous load are destroyed only while attached, because building
            // the lazy helper calls requireActivity.
            if (isAdded()) {
                adHelperHome.destroyAllAd()
            }

            val customData = LogicUtil.getCustomData()
            // Tab id 10001 with saved custom data loads the user's chosen sections by id; any
            // other tab, or no saved data, loads the tab's default sections.
            if (mModelId == 10001 && ObjectUtils.isNotEmpty(customData)) {
                loadIndexModelListByIds(customData, currentPage)
            } else {
                loadIndexModelList(currentPage)
            }
        } else {
            loadIndexInnerData(currentPage)
        }
    }

    /**
     * When AREA_PREVENT or no_drama is set, the section with id 5300, which loadIndexInnerData
     * routes to the drama loader, is dropped and isHasDrama becomes false; that flag is what lets
     * the middle branch below record mSpeicalPage.
     */
    private fun loadIndexModelListByIds(customData: String, currentPage: Int) {
        Api.loadIndexModelListByIds(customData, object : Api.CommonCallback<List<QuickIndexModelList>> {
            override fun onSuccess(t: List<QuickIndexModelList>?) {
                // The callback can arrive after the view is gone; returning early keeps
                // requireView below from throwing.
                if (view == null) return
                var isHasDrama = true
                t?.let {
                    if (!it.isEmpty()) {
                        //限制剧源
                        val temp = ArrayList<QuickIndexModelList>()
                        if (MMKVManager.getInstance().getBoolean("AREA_PREVENT") || MMKVManager.getInstance()
                                .getBoolean("no_drama")
                        ) {
                            for (indexModelList in it) {
                                if (indexModelList.id != 5300) {
                                    temp.add(indexModelList)
                                }
                            }
                            isHasDrama = false
                        } else {
                            temp.addAll(it)
                        }

                        for (indexModelList in temp) {
                            // Only layouts 0 to 115 are kept. A section with a negative layout or
                            // layout 116 and above is dropped before any page is built, so it
                            // never takes a page number.
                            val shouldAddLayouts = indexModelList.layout >= 0 && indexModelList.layout < 116
                            if (shouldAddLayouts) {
                                mModelList.add(indexModelList)
                            }
                        }
                        // A single section that has a request URL is shown as a special layout
                        // instead of a paged list; processSpecialLayout receives it through
                        // specialMode.
                        if (mModelList.size == 1 && ObjectUtils.isNotEmpty(mModelList[0].requrl)
                        ) {
                            specialMode = mModelList[0]
                            processSpecialLayout()
                        } else if (mModeIndex == 0
                            && !SpManager.isChildrenModeOpen()
                            && !isHasDrama
                        ) {
                            // mSpeicalPage records the page only on the first tab when children
                            // mode is off and section 5300 was filtered out; both branches then
                            // load the first section the same way.
                            mSpeicalPage = currentPage
                            loadIndexInnerData(currentPage)
                        } else {
                            loadIndexInnerData(currentPage)
                        }
                        // The refresh indicator is cleared as soon as the section list is in,
                        // while the first section's content is still loading.
                        requireView().findViewById<QuickVpSwipeRefreshLayout>(R.id.swipe_refresh_layout).isRefreshing = false
                    } else {
                        // An empty section list goes straight to handleListData with an empty
                        // list, as does a null one through the elvis below.
                        handleListData(ArrayList(), currentPage)
                    }
                } ?: handleListData(ArrayList(), currentPage)
            }

            override fun onError(errMsg: String?) {
                if (view == null) return
                // A failed section-list request replaces the tab with a retry empty state.
                handleError()
                setEmpty("网络有问题，点击重试", R.drawable.v3_icon_net_error, true)
            }
        })
    }

    /**
     * 分类版块数据
     * @param currentPage Int
     */
    private fun loadIndexModelList(currentPage: Int) {
        // Filters the same way as loadIndexModelListByIds, but mSpeicalPage is set whenever this
        // is the first tab and children mode is off, whether or not section 5300 survived the
        // filter.
        Api.loadIndexModelList(mModelId, object : Api.CommonCallback<List<QuickIndexModelList>> {
            override fun onSuccess(indexModelList: List<QuickIndexModelList>?) {
                if (view == null) return
                indexModelList?.let {
                    if (!it.isEmpty()) {
                        val temp = ArrayList<QuickIndexModelList>()
                        if (MMKVManager.getInstance().getBoolean("AREA_PREVENT") || MMKVManager.getInstance()
                                .getBoolean("no_drama")
                        ) {
                            for (indexModelList in it) {
                                if (indexModelList.id != 5300) {
                                    temp.add(indexModelList)
                                }
                            }
                        } else {
                            temp.addAll(it)
                        }

                        for (indexModelList in temp) {
                            val shouldAddLayouts = indexModelList.layout >= 0 && indexModelList.layout < 116

                            if (shouldAddLayouts) {
                                mModelList.add(indexModelList)
                            }
                        }
                        if (mModelList.size == 1 && ObjectUtils.isNotEmpty(mModelList[0].requrl)
                        ) {
                            specialMode = mModelList[0]
                            processSpecialLayout()
                        } else if (mModeIndex == 0
                            && !SpManager.isChildrenModeOpen()
                        ) {
                            mSpeicalPage = currentPage
                            loadIndexInnerData(currentPage)
                        } else {
                            loadIndexInnerData(currentPage)
                        }
                        requireView().findViewById<QuickVpSwipeRefreshLayout>(R.id.swipe_refresh_layout).isRefreshing = false
                    } else {
                        handleListData(ArrayList(), currentPage)
                    }
                }?: handleListData(ArrayList(), currentPage)
            }

            override fun onError(errMsg: String?) {
                if (view == null) return
                handleError()
                setEmpty("网络有问题，点击重试", R.drawable.v3_icon_net_error, true)
            }
        })
    }


    override fun refresh() {
        // Pull-to-refresh restarts from page 1, which runs the full reset in getData.
        mCurrentPage = 1
        getData(mCurrentPage, true)
    }

    override fun loadIndexInnerData(currentPage: Int) {
        // Pages past the section count hand handleListData an empty list; for example, with 4
        // sections page 5 ends up here. Otherwise source 0 sections are chosen by id, sources 1
        // and 4 share the URL loader, 2 loads self-defined chunks and 3 an ad slot.
        if (currentPage > mModelList.size) {
            handleListData(ArrayList(), currentPage)
            return
        }
        val modelBean = mModelList[currentPage - 1]
        when (modelBean.source) {
            0 -> {
                when (modelBean.id) {
                    323 -> {        //电影
                        loadIndexVideoCategoryData(currentPage, "3")
                    }
                    324 -> {        //电视剧
                        loadIndexVideoCategoryData(currentPage, "2")
                    }
                    325 -> {        //综艺
                        loadIndexVideoCategoryData(currentPage, "7")
                    }
                    326 -> {        //动漫
                        loadIndexVideoCategoryData(currentPage, "6")
                    }
                    327 -> {        //少儿
                        loadIndexVideoCategoryData(currentPage, "25")
                    }
                    328 -> {        //纪录片
                        loadIndexVideoCategoryData(currentPage, "26")
                    }
                    413 -> {        //大类
                        loadCategoryData(currentPage)
                    }
                    5300 -> {
                        loadDramaListData(currentPage)
                    }
                    1183, 1239 -> {                  //推荐直播
                        // With live playback stopped, this section is skipped like an unknown id.
                        if (!VideoPlayStop.playStop(QuickPlayStopType.LIVE_VIDEO.type)) {
                            loadLiveHotData(currentPage)
                        } else {
                            mCurrentPage++
                            getData(mCurrentPage, false)
                        }
                    }
                    1238 -> {   //直播大类
                        loadLiveCategoryData(currentPage)
                    }
                    1153 -> {         //专辑
                        loadIndexAlbumData(currentPage)
                    }
                    4653, 4654, 4655, 4656, 4657, 4659 -> {
                        // These six ids share the leaderboard loader; the id is passed along so
                        // getDataList can stamp it on the data.
                        loadTopSearchDataPre(currentPage, modelBean.id)
                    }
                    else -> {
                        // Unknown ids are skipped by advancing the page and re-entering getData,
                        // which calls back into this method for the next section.
                        mCurrentPage++
                        getData(mCurrentPage, false)
                    }
                }
            }
            // Always requests page 1 of the section's URL; later pages for the same section come
            // only from switchConfigData.
            1,4 -> loadConfigData(currentPage, 1)
            2 ->     //自定义视频数据
                loadIndexDefineData(currentPage)
            3 ->     //广告流
                loadIndexAdData(currentPage)

            else -> {
                mCurrentPage++
                getData(mCurrentPage, false)
            }
        }
    }

    private fun loadIndexDefineData(currentPage: Int) {
        // Row count comes from the layout: layout 5 gives 9, layouts 114 and 115 give 8, layout 8
        // gives -1, and unlisted layouts keep 10. The count is boxed in an IntRef and handed, with
        // the section and page, to the callback object passed to Api.loadIndexDefineList.
        val modelList = mModelList[currentPage - 1]
        var count = 10
        when (modelList.layout) {
            0 -> count = 4//视频版块4条
            1 -> count = 6//视频版块6条
            2 -> count = 4//视频版块2列2行
            3 -> count = 6
            4 -> count = 6//视频版块2列3行
            5 -> count = 9//视频版块3列3行
            6 -> count = 5//视频版块1+4
            8 -> count = -1
            19 -> count = 6
            114, 115 -> count = 8
        }
        Api.loadIndexDefineList(
            modelList.id,
            QuickIndexListFragmentLoadIndexDefineData1(modelList, this, currentPage, Ref.IntRef().also { it.element = count })
        )
    }

    private fun loadDramaListData(currentPage: Int) {
        // If the SDK has not started, DJXHolder.start is given a call back into this same method
        // with the same page.
        if (DJXSdk.isStartSuccess()) {
            // The prevent-id string is read once per request and checked for every drama in the
            // page.
            val preventDramaIds = MMKVManager.getInstance().getString(Constant.CFG_DRAMA_PREVENT_IDS)
            initWidget()
            DJXSdk.service().requestAllDramaByRecommend(dramaPageNumber, dramaPageSize, object : IDJXService.IDJXCallback<List<DJXDrama>> {
                override fun onSuccess(djxdramas: List<DJXDrama>?, others: DJXOthers?) {
                    djxdramas?.let {
                        for (drama in it) {
                            // Dramas without an ICP number are dropped, as are those whose id
                            // appears in the stored prevent-id string.
                            if (!TextUtils.isEmpty(drama.icpNumber)) {
                                if (preventDramaIds != null && preventDramaIds.contains(drama.id.toString())) {
                                    Log.e("ADD", "prevent drama id");
                                    continue
                                }
                                mDJXDramas.add(drama)
                            }
                        }
                    }
                    // The next recommend page is requested until at least 8 dramas pass the
                    // filter or a page comes back empty. Results build up in mDJXDramas across requests.
                    if (mDJXDramas.size < 8 && !djxdramas.isNullOrEmpty()) {
                        dramaPageNumber++
                        loadDramaListData(currentPage)
                    } else if (mDJXDramas.isEmpty()) {
                        mCurrentPage++
                        getData(mCurrentPage, false)
                    } else {
                        // Whatever was collected is shown, possibly fewer than 8 dramas, as item
                        // type 39.
                        handleIndexData(mDJXDramas, currentPage, 39)
                    }
                }

                override fun onError(djxError: DJXError) {
                    Log.i("Drama", "drama list load onerror")
                    // SDK errors take the shared section error path.
                    dealWithError()
                }
            })
        } else {
            Log.i("Drama", "drama init fail, repeat=" + repeat)
            DJXHolder.start { loadDramaListData(currentPage) }
        }
    }


    private fun loadConfigData(currentPage: Int, page: Int) {
        // Rows per request come from the layout: layouts 0 and 2 give 4, layouts 1, 3 and 4 give
        // 6, layout 5 gives 9 and layout 6 gives 5; unlisted layouts use 15. For example, layout 1
        // appends "&pageNum=1&length=6".
        val modelBean = mModelList[currentPage - 1]
        var count = 15
        when (modelBean.layout) {
            0, 2 -> count = 4//视频版块4条
            1, 3, 4 -> count = 6//视频版块6条
            5 -> count = 9//视频版块9条
            6 -> count = 5
        }
        var reqUrl = ProtocolAddress.SERVER_DOMAIN + modelBean.requrl + ("&pageNum=$page&length=$count")


        // getVideos URLs without a trailer parameter get "&trailer=15" and are then sent to the v3
        // path. The trailer check runs on the unrewritten URL, so the rewrite does not change it.
        if (reqUrl.contains("video/getVideos") && !reqUrl.contains("trailer")) {
            reqUrl += "&trailer=15"
        }
        Api.getVideoPlayBeanList(
            if (reqUrl.contains("video/getVideos")) reqUrl.replace(
                "video/getVideos",
                "video/v3/getVideos"
            ) else reqUrl,
            object : Api.CommonCallback<List<QuickVideoPlayBean>> {
                override fun onSuccess(videoPlayBeans: List<QuickVideoPlayBean>?) {
                   // An empty or null result skips the section instead of showing an empty row.
                   if(!videoPlayBeans.isNullOrEmpty()){
                       handleIndexData(videoPlayBeans, currentPage, modelBean.layout)
                   }else{
                       mCurrentPage++
                       getData(mCurrentPage, false)
                   }
                }

                override fun onError(errMsg: String?) {
                    dealWithError()
                }
            })
    }


    //大类数据
    private fun loadCategoryData(currentPage: Int) {
        // Built locally without a request. The three lists are paired by index, so a new category
        // must be added to all three at the same position; a shorter icon or name list makes the
        // loop throw.
        val strCategorys: MutableList<String> =
            mutableListOf<String>("3", "2", "6", "7", "5", "4", "25", "26", "8")
        val strCategoryNames: MutableList<String> =
            mutableListOf<String>("电影", "电视剧", "动漫", "综艺", "韩剧", "美剧", "少儿", "纪录片", "专题")
        val strCategoryIcons = mutableListOf<Int>(
            R.drawable.ic_movie,
            R.drawable.ic_teleplay,
            R.drawable.v3_icon_cartoon,
            R.drawable.ic_variety,
            R.drawable.v3_icon_korean,
            R.drawable.ic_american,
            R.drawable.v3_icon_childern,
            R.drawable.v3_icon_record,
            R.drawable.v3_icon_private
        )
        val channelArrayList = ArrayList<QuickChannel>()
        for (i in strCategorys.indices) {
            channelArrayList.add(QuickChannel(strCategorys[i], strCategoryNames[i], strCategoryIcons[i]))
        }
        // All nine categories go into one row of item type 14.
        handleIndexData(channelArrayList, currentPage, 14)
    }

    //直播大类
    private fun loadLiveCategoryData(currentPage: Int) {
        // Requests group page 0; a non-empty result is shown as item type 184 and an empty one
        // skips the section.
        ApiLive.tvGroupGetPageList(0, object : ApiLive.CommonCallback<List<RalsaVoGroupBean>> {
            override fun onSuccess(t: List<RalsaVoGroupBean>) {
                if (t.isNotEmpty()) {
                    handleIndexData(t, currentPage, 184)
                } else {
                    mCurrentPage++
                    getData(mCurrentPage, false)
                }
            }

            override fun onError(errMsg: String) {
                dealWithError()
            }
        })
    }



    /**
     * 二级页面 数据  分类视频数据
     * @param currentPage 当前页
     * @param pageType 一级分类 电影(3) 电视剧(2)
     */
    private fun loadIndexVideoCategoryData(currentPage: Int, pageType: String) {
        // PAGER_TITLE is filled with the category code. A synthetic title with id "0" is put
        // first, ahead of the server's video types, and the row is shown as item type 13; a null
        // body skips the section.
        val url = String.format(ProtocolAddress.PAGER_TITLE, pageType)
        mCategoryId = pageType
        Api.loadVideoSelectData(url, object : Api.CommonCallback<QuickVideoSelectBean> {
            override fun onSuccess(videoSelectBean: QuickVideoSelectBean?) {
                if (videoSelectBean != null) {
                    val datas = ArrayList<Any>()
                    val pagerTitle = QuickPagerTitle()
                    pagerTitle.id = ("0")
                    pagerTitle.title = ("全部")
                    datas.add(pagerTitle)
                    datas.addAll(videoSelectBean.video_types)
                    handleIndexData(datas, currentPage, 13)
                } else {
                    mCurrentPage++
                    getData(mCurrentPage, false)
                }
            }

            override fun onError(errMsg: String?) {
                dealWithError()
            }
        })
    }


    //专辑数据
    private fun loadIndexAlbumData(currentPage: Int) {
        // Always fetches the first 15 albums (format arguments 1 and 15); a null or empty result
        // skips the section.
        val url = String.format(ProtocolAddress.VIDEO_ALBUM_LIST, 1, 15)
        Api.getPrivateList(url, object : Api.CommonCallback<List<Album>> {

            override fun onSuccess(t: List<Album>?) {
                if (!t.isNullOrEmpty()) {
                    handleIndexData(t, currentPage, 11)
                } else {
                    mCurrentPage++
                    getData(mCurrentPage, false)
                }
            }

            override fun onError(errMsg: String?) {
                dealWithError()
            }
        })
    }


    //直播热播数据
    private fun loadLiveHotData(currentPage: Int) {
        // First step of a chain: hot channels, then playbillGetCurrentPlaying with its two
        // parallel requests, then setProgramNameToChannel, then loadLiveHotAd, and finally
        // handleIndexData.
        ApiLive.channelGetHotChannelList(object : ApiLive.CommonCallback<List<RalsaVoChannelBean>> {
            override fun onSuccess(t: List<RalsaVoChannelBean>) {
                playbillGetCurrentPlaying(currentPage,t)
            }

            override fun onError(errMsg: String) {
                dealWithError()
            }
        })
    }

    internal fun dealWithError() {
        // Picks one of three outcomes by mCurrentPage, not by the page the failing loader used. At
        // mModelList.size - 1 the retry empty state is shown; on page 1 handleListData gets an
        // empty list; otherwise the next section is requested. For example, with 5 sections a
        // failure on page 2 requests page 3, while a failure on page 4 shows the empty state.
        handleError()
        if (mCurrentPage == mModelList.size - 1) {
            setEmpty("网络有问题，点击重试", R.drawable.v3_icon_net_error, true)
        } else if (mCurrentPage == 1) {
            handleListData(ArrayList(), mCurrentPage)
        } else {
            mCurrentPage++
            getData(mCurrentPage, false)
        }
    }


    //热点搜索
    private fun loadTopSearchDataPre(currentPage: Int, modeId: Int) {
        // Leaderboard data is cached in a static field of QuickIndexFragment, so once any instance
        // has loaded it, every leaderboard section reuses it without a request.
        if (ObjectUtils.isNotEmpty(QuickIndexFragment.mTopSearchData)) {
            handleListData(getDataList(currentPage, modeId),currentPage)
            return
        }
        // The index file name uses CLIENT_ID parsed as an int plus one; for example, a client id
        // of "3" requests "leaderboard/4_js.json".
        val CLIENT_ID = Util.parserInt(ProtocolAddress.CLIENT_ID) + 1
        Api.commonGet("leaderboard/$CLIENT_ID" + "_js.json", HashMap(),
            object : Api.CommonCallback<Any> {
                override fun onSuccess(data: Any?) {
                    val cityCode = MMKVManager.getInstance().getString("city_code", "")
                    var isShield: String = ""
                    data?.let {
                        var temp = it as? ArrayList<Any>
                        // Entries of the parsed list are compared as Double, so the stored city
                        // code is parsed to a Double before contains; a match switches to the
                        // "_shield" board.
                        if (temp != null && temp.contains(Util.parserDouble(cityCode))) {
                            isShield = "_shield"
                        }
                    };
                    loadTopSearchData("leaderboard/$CLIENT_ID" + isShield + ".json", currentPage, modeId)
                }

                override fun onError(errMsg: String?) {
                    // If the index request fails, the "_shield" board is used.
                    loadTopSearchData("leaderboard/$CLIENT_ID" + "_shield.json", currentPage, modeId)
                }
            })
    }

    private fun loadTopSearchData(url: String, currentPage: Int, modeId: Int) {
        Api.commonGet(url, HashMap(), object : Api.CommonCallback<Any> {
            override fun onSuccess(data: Any?) {
                // If the response is not a non-empty list, or there are no sections, only the
                // refresh spinner is stopped; the list is not updated and no later section is
                // requested.
                if (ObjectUtils.isNotEmpty(mModelList) && ObjectUtils.isNotEmpty(data) && data is ArrayList<*>) {
                    QuickIndexFragment.mTopSearchData = JU.al(JU.m<LinkedTreeMap<String, Any>>(data[0], "content"), "type") as ArrayList<LinkedTreeMap<String, Any>>
                    if (ObjectUtils.isNotEmpty(QuickIndexFragment.mTopSearchData)) {
                        handleListData(getDataList(currentPage, modeId),currentPage)
                        return
                    }
                }
                val mSwipeRefreshLayout: QuickVpSwipeRefreshLayout = requireView().findViewById(R.id.swipe_refresh_layout)
                mSwipeRefreshLayout.isRefreshing = false
            }

            override fun onError(errMsg: String?) {
               dealWithError()
            }
        })
    }

    private fun getDataList(currentPage: Int, modeId: Int): ArrayList<QuickIndexMultiItemBean> {
        // Stamps modeId on the first entry of the shared static list itself, so every section
        // built from that list sees the id written last. The result is a one-element list holding
        // an item of type 21.
        val multiItemBean = QuickIndexMultiItemBean(21)
        QuickIndexFragment.mTopSearchData.let {
            it[0]["modelId"] = modeId
            multiItemBean.content = it;
        }
        multiItemBean.indexModelList = mModelList[currentPage - 1]
        val datas: MutableList<QuickIndexMultiItemBean> = ArrayList()
        datas.add(multiItemBean);
        return datas as ArrayList<QuickIndexMultiItemBean>
    }


    private fun playbillGetCurrentPlaying(currentPage: Int, channelList: List<RalsaVoChannelBean>) {
        if (channelList.isEmpty()) {
            mCurrentPage++
            getData(mCurrentPage, false)
            return
        }
        // Ids are joined with a leading comma that is then cut off: channels 7, 9 and 12 give
        // ",7,9,12", then "7,9,12".
        val buffer = StringBuilder()
        for (bean in channelList) {
            buffer.append(",").append(bean.id)
        }

        val channelIds: String = buffer.substring(1, buffer.length)
        // The two requests below run side by side. Both callbacks receive the same Ref holders for
        // the flags and results, and handleCountAndPlaybillData goes on only once both flags are
        // true.
        var countLoaded = Ref.BooleanRef()
        var playbillLoaded = Ref.BooleanRef()
        var playbills = Ref.ObjectRef<List<PlaybillBean>>()
        var playCounts= Ref.ObjectRef<Map<String,String>>()
        ApiLive.channelGetCurrentPlayCount(channelIds,
            QuickIndexListFragmentPlaybillGetCurrentPlaying1(playCounts,countLoaded,playbillLoaded,this@QuickIndexListFragment,currentPage,channelList,playbills))
        ApiLive.playbillGetCurrentPlaying(channelIds,
            QuickIndexListFragmentPlaybillGetCurrentPlaying2(playbills,playbillLoaded, countLoaded,this@QuickIndexListFragment,currentPage,channelList,playCounts))
    }

    private fun setProgramNameToChannel(currentPage: Int,channelList: List<RalsaVoChannelBean>, playbillList: List<PlaybillBean>?, playCountMap: Map<String, String>?) {
        // For each playbill on the channel that has a title, the first fills programName and later
        // ones overwrite programName2. Titles A, B, C give programName A and programName2 C; a
        // null playbill list leaves both untouched.
        for (channel in channelList) {
            playbillList?.let { list ->
                for (playbill in list) {
                    if (channel.id.toString() == playbill.channelId) {
                        val title = playbill.title
                        if (!title.isNullOrEmpty()) {
                            if (!CollectionUtils.isEmpty(channel.programName)) {
                                channel.programName2 = playbill.title
                            } else {
                                channel.programName = playbill.title
                            }
                        }
                    }
                }
            }
            // Play counts are looked up by the id as a string; a channel missing from a non-null
            // map gets null.
            playCountMap?.let { playCountMap ->
                channel.playCount = playCountMap[channel.id.toString()]
            }
        }

        // sortedWith returns a new sorted list and leaves channelList in its original order.
        var channelListFinal: List<RalsaVoChannelBean> = channelList.sortedWith(QuickIndexListFragmentSetProgramNameToChannelSortedByDescending1())
        loadLiveHotAd(currentPage,channelListFinal)
    }

    private fun loadLiveHotAd(currentPage: Int, channelList: List<RalsaVoChannelBean>) {
        // Ads are requested only when the live-hot ad switch is on, children mode is off, the ad
        // SDK is initialised and the user is not charged. Otherwise the first failing condition is
        // reported as the reason and the channels are shown without ads.
        if (SpManager.getPlayAdStop().isShowLiveHot() && !SpManager.isChildrenModeOpen() && SpManager.isAdInitialized() && !SpManager.isChargedUser()) {
            var startAdTime = System.currentTimeMillis()
            // Sets the GDT logo on the provider to 36 by 14 dp at the bottom right, with a 45 dp
            // bottom and 5 dp right margin, before each request.
            var params = FrameLayout.LayoutParams(UIUtils.dp2px(activity, 36f), UIUtils.dp2px(activity, 14f))
            params.bottomMargin = UIUtils.dp2px(activity, 45f)
            params.rightMargin = UIUtils.dp2px(activity, 5f)
            params.gravity = Gravity.RIGHT or Gravity.BOTTOM
            GroMoreProvider.Native.setJustGdtAdLogo(params)
            adHelperLiveHot.getList(object : NativeListener {
                override fun onAdLoaded(providerType: String, list: List<Any>) {
                    UmengEvent.ad_event(mContext, "AD_POLY_SHOW", providerType, "信息流_直播_热播")
                    UmengEvent.statisticAdShowTime(mContext, "native_tv_hot", System.currentTimeMillis() - startAdTime)
                    var insertLiveHotAdAction = insertLiveHotAdAction(channelList, list)
                    var targetLayout = mModelList[currentPage - 1].layout
                    // Layout 0 is shown as item type 20; any other layout value is used as the
                    // item type itself. Every branch of this method ends this way, so the section
                    // is shown whether or not ads arrive.
                    handleIndexData(insertLiveHotAdAction,currentPage , if (targetLayout == 0) 20 else targetLayout)
                }

                override fun onAdStartRequest(providerType: String) {
                    UmengEvent.ad_event(mContext, "AD_POLY_REQUEST", providerType, "信息流_直播_热播")
                }

                override fun onAdFailed(providerType: String, failMsg: String?) {
                    // A single provider's failure is only logged; the channels are shown once
                    // onAdFailedAll or onAdLoaded fires.
                    UmengEvent.ad_event(mContext, "POLY_AD_FAIL", providerType, "信息流_直播_热播_$failMsg")
                }

                override fun onAdFailedAll(failMsg: String?) {
                    var insertLiveHotAdAction = insertLiveHotAdAction(channelList, null)
                    var targetLayout = mModelList[currentPage - 1].layout
                    handleIndexData(insertLiveHotAdAction,currentPage , if (targetLayout == 0) 20 else targetLayout)
                }
            })
        } else {
            // Reports the first failing check in the same order as the condition above.
            var stopReason = if (!SpManager.getPlayAdStop().isShowLiveHot()) "区域屏蔽" else if (SpManager.isChildrenModeOpen()) "青少年模式" else if (!SpManager.isAdInitialized()) "初始化失败" else if (SpManager.isChargedUser()) "付费会员" else "其它原因"
            mutableMapOf<String, String>().apply {
                put("native_tv_hot", stopReason)
                UmengEvent.commonStatistics("NONE_AD_REQUEST", this)
            }
            var insertLiveHotAdAction = insertLiveHotAdAction(channelList, null)
            var targetLayout = mModelList[currentPage - 1].layout
            handleIndexData(insertLiveHotAdAction,currentPage , if (targetLayout == 0) 20 else targetLayout)
        }
    }

    private fun insertLiveHotAdAction(datas: List<Any>?, scheduleAdDatas: List<*>?): List<Any> {
        // An ad goes after the channel at index 1 and then after every fifth channel (indexes 6,
        // 11, ...), with k cycling through the ads. For example, 12 channels and 2 ads give c0 c1
        // a0 c2 to c6 a1 c7 to c11 a0. A null or empty ad list returns the channels alone, and
        // null ad entries are skipped without shifting the slots.
        if (datas!!.isEmpty()) return ArrayList()
        var dataList = ArrayList<Any>()
        var j = 1
        var k = 0
        for (i in datas!!.indices) {
            dataList.add(datas!![i])
            if (CollectionUtils.isListEmpty(scheduleAdDatas)) {
                continue
            }
            if (j == i) {
                if (k > scheduleAdDatas!!.size - 1) k = 0
                val adDatas = scheduleAdDatas!![k]

                if (adDatas != null) {
                    dataList.add(adDatas)
                }
                j += 5
                k++
            }
        }
        return dataList
    }



    /**
     * 广告数据
     */
    private fun loadIndexAdData(currentPage: Int) {
        // Ad sections go through the shared pool logic.
        requestIndexListAd(currentPage);
    }

    private fun requestIndexListAd(currentPage: Int) {
        // Uses the pool while a next ad exists. With 3 pooled ads and adPointer 0, this page takes
        // adPool[1] and the next ad page takes adPool[2]. After that, 2 + 1 is not below 3, so a
        // new batch is requested, appended to the pool, and the whole pool is passed as the row's
        // content with alias "native_home".
        if (SpManager.getPlayAdStop().isShowIndexFlow() && !SpManager.isChildrenModeOpen() && SpManager.isAdInitialized() && !SpManager.isChargedUser()) {
            if (adPointer + 1 < adPool.size) {
                if (!adMap.containsKey(currentPage)) {
                    Log.i("TogetherAd", "广告池广告数量${adPool.size}，广告指针:${adPointer}")
                    adMap[currentPage] = adPool[++adPointer]
                }
                handleIndexData(listOf(adMap[currentPage]!!),currentPage, 10, "native_home")
            } else {
                var startAdTime = System.currentTimeMillis()
                var params = FrameLayout.LayoutParams(UIUtils.dp2px(activity, 36f), UIUtils.dp2px(activity, 14f))
                params.bottomMargin = UIUtils.dp2px(activity, 45f)
                params.rightMargin = UIUtils.dp2px(activity, 5f)
                params.gravity = Gravity.RIGHT or Gravity.BOTTOM
                GroMoreProvider.Native.setJustGdtAdLogo(params)
                adHelperHome.getList(object : NativeListener {
                    override fun onAdLoaded(providerType: String, list: List<Any>) {
                        UmengEvent.statisticAdShowTime(mContext, "native_home", System.currentTimeMillis() - startAdTime)
                        UmengEvent.ad_event(mContext, "AD_POLY_SHOW", providerType, "信息流_首页")
                        adPool.addAll(list)
                        Log.e("TogetherAd", "加载广告数量:${list.size}，广告池数量：${adPool.size}")
                        handleIndexData(adPool,currentPage, 10, "native_home")
                    }

                    override fun onAdStartRequest(providerType: String) {
                        UmengEvent.ad_event(mContext, "AD_POLY_REQUEST", providerType, "信息流_首页")
                    }

                    override fun onAdFailed(providerType: String, failMsg: String?) {
                        UmengEvent.ad_event(mContext, "POLY_AD_FAIL", providerType, "信息流_首页_$failMsg")
                    }

                    override fun onAdFailedAll(failMsg: String?) {
                        // When every provider fails, the section is skipped before the failure
                        // analytics are sent.
                        mCurrentPage++
                        getData(mCurrentPage, false)
                        AdUmengEvent.adPositionAction("native_home", AdActionType.Request)
                        AdUmengEvent.adPositionAction("native_home", AdActionType.Fail, failMsg)
                    }
                })
            }
        } else {
            var stopReason = if (!SpManager.getPlayAdStop().isShowIndexFlow()) "区域屏蔽" else if (SpManager.isChildrenModeOpen()) "青少年模式" else if (!SpManager.isAdInitialized()) "初始化失败" else if (SpManager.isChargedUser()) "付费会员" else "其它原因"

            var map = mutableMapOf<String, String>()
            map.put("native_home", stopReason)
            UmengEvent.commonStatistics("NONE_AD_REQUEST", map)
            // With ads blocked, the ad section is skipped after the reason is reported.
            mCurrentPage++
            getData(mCurrentPage, false)
        }
    }

    private fun switchConfigData(
        position: Int,
        modelList: QuickIndexModelList,
        num: Int,
        indexAdapter: BaseQuickAdapter<QuickIndexDetailMultiBean, BaseViewHolder>
    ) {
        // Cycles pages 2 up to changeTime + 1 and then 1. With changeTime 2, taps request pages 2,
        // 3, 1, 2, and so on. The page is stored only on success, so a failed request retries the
        // same next page. This request adds "&trailer=11" and keeps the original path, unlike
        // loadConfigData.
        var temp = mPageSparseArray[position]
        if (temp == null) temp = 1

        var currentPage: Int = temp + 1
        if (currentPage > modelList.changeTime + 1) {
            currentPage = 1
        }
        var reqUrl = ProtocolAddress.SERVER_DOMAIN + modelList.requrl + ("&pageNum=$currentPage&length=$num")
        if (reqUrl.contains("video/getVideos") && !reqUrl.contains("trailer")) {
            reqUrl += "&trailer=11"
        }
        var page = currentPage
        Api.getVideoPlayBeanList(reqUrl, object : Api.CommonCallback<List<QuickVideoPlayBean>> {
            override fun onSuccess(videoPlayBeans: List<QuickVideoPlayBean>?) {
                handleSwitchData(videoPlayBeans, num, indexAdapter)
                mPageSparseArray.put(position, page)
            }

            override fun onError(errMsg: String?) {
                // A failed switch only shows a toast; the rows already shown stay.
                showToastLong("数据请求失败")
            }
        })
    }

    private fun switchDefineData(
        position: Int,
        modelList: QuickIndexModelList,
        num: Int,
        indexAdapter: BaseQuickAdapter<QuickIndexDetailMultiBean, BaseViewHolder>
    ) {
        // Counts 1 up to changeTime and then 0, indexing the section's pre-split chunks. With
        // changeTime 2 and 3 chunks, taps show chunks 1, 2, 0. An index past the chunk count shows
        // chunk 0 and stores 0. Without chunks nothing is shown, but the counter still advances.
        val temp = mPageSparseArray[position]
        var currentPage = (temp ?: 0) + 1

        if (currentPage > modelList.changeTime) {
            currentPage = 0
        }

        val moreListData = mModeMoreSparseArray[modelList.id]

        if (moreListData != null) {
            if(currentPage >= moreListData.size){
                handleDefineSwitchData(moreListData[0],num, indexAdapter)
                currentPage =0;
            }else{
                handleDefineSwitchData(moreListData[currentPage],num,indexAdapter)
            }
        }
        mPageSparseArray.put(position, currentPage)
    }

    private fun handleSwitchData(
        datas: List<*>?,
        num: Int,
        indexAdapter: BaseQuickAdapter<QuickIndexDetailMultiBean, BaseViewHolder>
    ) {
        // An empty or null result keeps the rows already shown. Longer results are cut to the
        // first num items, each wrapped as detail type 5588001.
        if (Kits.Empty.check(datas)) {
            return
        }
        val details = ArrayList<QuickIndexDetailMultiBean>()
        if ((datas?.size ?: 0) > num) {
            for (i in 0 until num) {
                details.add(
                    QuickIndexDetailMultiBean(
                        5588001,
                        datas!![i]!!
                    )
                )
            }
        } else {
            for (data in datas!!) {
                details.add(
                    QuickIndexDetailMultiBean(
                        5588001,
                        data!!
                    )
                )
            }
        }
        indexAdapter.setList(details)
    }

    private fun handleDefineSwitchData(
        datas: List<*>?,
        num: Int,
        indexAdapter: BaseQuickAdapter<QuickIndexDetailMultiBean, BaseViewHolder>
    ) {
        // Applies the same truncation and wrapping as handleSwitchData to one pre-split chunk.
        if (Kits.Empty.check(datas)) {
            return
        }
        val details = ArrayList<QuickIndexDetailMultiBean>()
        if ((datas?.size ?: 0) > num) {
            for (i in 0 until num) {
                details.add(
                    QuickIndexDetailMultiBean(
                        5588001,
                        datas!![i]!!
                    )
                )
            }
        } else { //全部放进去
            for (data in datas!!) {
                details.add(
                    QuickIndexDetailMultiBean(
                        5588001,
                        data!!
                    )
                )
            }
        }
        indexAdapter.setList(details)
    }

   internal fun handleIndexData(
        videoPlayBeans: List<*>,
        currentPage: Int,
        itemType: Int
    ) {
        // Content rows carry an empty alias; only ad rows pass one.
        handleIndexData(videoPlayBeans, currentPage, itemType, "")
    }

    private fun handleIndexData(
        videoPlayBeans: List<*>,
        currentPage: Int,
        itemType: Int,
        aliasName: String
    ) {
        // One section becomes one adapter item: the content list is stored as given, tagged with
        // its section from mModelList[currentPage - 1]. With no sections, only the spinner is
        // stopped and handleListData is not called.
        if (!Kits.Empty.check(mModelList) && mModelList.size > 0) {
            val multiItemBean = QuickIndexMultiItemBean(itemType)
            multiItemBean.adAlias = aliasName
            multiItemBean.content = videoPlayBeans
            multiItemBean.indexModelList = mModelList[currentPage - 1]
            val datas: MutableList<QuickIndexMultiItemBean> = ArrayList()
            datas.add(multiItemBean)
            handleListData(datas,currentPage);
        } else {
            val mSwipeRefreshLayout: QuickVpSwipeRefreshLayout = requireView().findViewById(R.id.swipe_refresh_layout)
            mSwipeRefreshLayout.isRefreshing = false
        }
    }


    override fun onResume() {
        super.onResume()
        // Ad helpers follow the fragment's resume and pause. Reading a lazy helper here builds it
        // if it was never used, which calls requireActivity.
        adHelperHomeRecommend?.resumeAllAd()
        adHelperHome?.resumeAllAd()
        adHelperLiveHot?.resumeAllAd()
    }

    override fun onPause() {
        super.onPause()
        adHelperHomeRecommend?.pauseAllAd()
        adHelperHome?.pauseAllAd()
        adHelperLiveHot?.pauseAllAd()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Destroys ad views from every helper; a helper never used is built first and then
        // destroyed.
        adHelperHomeRecommend?.destroyAllAd()
        adHelperHome?.destroyAllAd()
        adHelperLiveHot?.destroyAllAd()
    }

    companion object{
        @JvmStatic
        internal  fun handleCountAndPlaybillData(countLoaded: Ref.BooleanRef, playbillLoaded: Ref.BooleanRef, fragment: QuickIndexListFragment, currentPage: Int, channelList: List<RalsaVoChannelBean>, playbills: Ref.ObjectRef<List<PlaybillBean>>, playCounts: Ref.ObjectRef<Map<String, String>>) {
            // Join point for the two parallel live requests: a call made while only one flag is
            // set does nothing, and the call made once both are set runs the merge.
            if (countLoaded.element && playbillLoaded.element) {
                fragment.setProgramNameToChannel(currentPage,channelList,playbills.element, playCounts.element)
            }
        }
    }

    override fun getLayoutManager(): RecyclerView.LayoutManager {
        // Sections stack vertically, one adapter item each.
        return LinearLayoutManager(mContext)
    }
}
