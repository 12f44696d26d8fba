/*
 * Builds a paged home feed in which each page number maps to one module of mModelList, so page N
 * renders module N-1. On page 1 getData clears all paging and ad state and fills mModelList either
 * from a server lookup of user-chosen ids or from JSON cached in MMKV. loadIndexInnerData then
 * dispatches each page to a loader chosen by the module's source and id. Each loader wraps its
 * result in one QuickIndexMultiItemBean through handleIndexData, or skips the module by bumping
 * mCurrentPage and calling getData again. The adapter's switch callback rotates a module's visible
 * items using mPageSparseArray and mModeMoreSparseArray, and three lazily built native ad helpers
 * follow the fragment's resume, pause and destroy.
 */
package cn.ralsavo.android.fragment.index

import android.app.Activity
import android.util.Log
import android.util.SparseArray
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.ralsavo.android.R
import cn.ralsavo.android.adapter.QuickIndexListProviderMultiAdapter
import cn.ralsavo.android.advertise.AdHelper
import cn.ralsavo.android.bean.Album
import cn.ralsavo.android.bean.QuickPagerTitle
import cn.ralsavo.android.bean.QuickVideoPlayBean
import cn.ralsavo.android.bean.event.QuickEvent
import cn.ralsavo.android.bean.index.QuickIndexDetailMultiBean
import cn.ralsavo.android.bean.index.QuickIndexModelList
import cn.ralsavo.android.bean.index.QuickIndexMultiItemBean
import cn.ralsavo.android.bean.index.QuickIndexVideoModel
import cn.ralsavo.android.bean.live.PlaybillBean
import cn.ralsavo.android.bean.live.RalsaVoChannelBean
import cn.ralsavo.android.common.CollectionUtils
import cn.ralsavo.android.common.Constant
import cn.ralsavo.android.common.JU
import cn.ralsavo.android.common.Kits
import cn.ralsavo.android.common.LogicUtil
import cn.ralsavo.android.common.ProtocolAddress
import cn.ralsavo.android.common.UmengEvent
import cn.ralsavo.android.common.Util
import cn.ralsavo.android.http.Api
import cn.ralsavo.android.http.ApiLive
import cn.ralsavo.android.listener.ILocationListener
import cn.ralsavo.android.listener.ISwitchListener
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
import com.google.gson.Gson
import com.google.gson.internal.LinkedTreeMap
import com.google.gson.reflect.TypeToken
import com.welbevia.ads.core.helper.AdHelperNativePro
import com.welbevia.ads.core.listener.NativeListener
import com.welbevia.ads.gromore.provider.GroMoreProvider
import com.welbevia.ads.gromore.util.UIUtils
import com.welbevia.extend.ad.AdConfigUtil
import com.welbevia.extend.ad.statistics.AdActionType
import com.welbevia.extend.ad.statistics.AdUmengEvent

import java.util.Collections

import org.greenrobot.eventbus.EventBus

class IndexCullingFragment : IndexListLocationFragment() {

    private var mCategoryId = ""
    /**
     * Holds the modules in display order; page number N always reads index N-1, and the list is
     * cleared only when page 1 is requested.
     */
    var mModelList: ArrayList<QuickIndexModelList> = ArrayList() //原始数据源，
    var mBannerAdList: ArrayList<Any> = ArrayList() //banner广告集合
    /**
     * Maps a module position to the page index last shown by a switch. loadIndexDefineData seeds
     * it with currentPage-1, while the switch handlers read and write it by the adapter's
     * currentPos.
     */
    var mPageSparseArray: SparseArray<Int> = SparseArray() //下标和页码的集合
    /**
     * Keyed by module id; each value holds the item chunks made by CollectionUtils.averageAssign,
     * which switchDefineData steps through without another request.
     */
    var mModeMoreSparseArray: SparseArray<List<List<QuickIndexVideoModel>>> = SparseArray() //模块的id和数据集合

    /**
     * Built on first access; requireActivity throws if the fragment is not attached at that
     * moment, so the first touch must happen while it is attached.
     */
    private val adHelperHomeRecommend: AdHelperNativePro by lazy {
        val aliasName = "native_home_recommend"
        val map = AdConfigUtil.prepareAdConfig(aliasName)
        AdHelperNativePro(requireActivity(), aliasName, map, 1)
    }

    private val adHelperHome: AdHelperNativePro by lazy {
        val aliasName = "native_home"
        val map = AdConfigUtil.prepareAdConfig(aliasName)
        AdHelperNativePro(requireActivity(), aliasName, map, 3)
    }
    private val adHelperLiveHot: AdHelperNativePro by lazy {
        val aliasName = "native_tv_hot"
        val map = AdConfigUtil.prepareAdConfig(aliasName)
        AdHelperNativePro(requireActivity(), aliasName, map, 3)
    }

    /**
     * adPool gathers every native ad loaded for the feed, and adMap pins one ad per page so a page
     * asked again reuses the same object.
     */
    var adPool: ArrayList<Any> = ArrayList()
    var adMap: MutableMap<Int, Any> = mutableMapOf()
    /**
     * Points at the last pool entry handed out; requestIndexListAd pre-increments it, so the pool
     * path never serves index 0.
     */
    var adPointer = 0 //广告指针，用于指向广告对象
    /**
     * Reads the tab's index, id and name from the arguments; requireArguments throws if none were
     * set, and view!! needs the view to exist already.
     */
    override fun initBeforeGetData() {
        mModeIndex = requireArguments().getInt("modelIndex")
        mModelId = requireArguments().getInt("modelId")
        mModelName = requireArguments().getString("modelName", "")

        val recyclerView: RecyclerView = view!!.findViewById(R.id.recycler_view)
        // Attaches exposure tracking for ads to the same RecyclerView that createAdapter
        // configures.
        AdHelper.checkRVAdExposure(recyclerView)
    }

    /**
     * Builds the multi-type adapter with two callbacks: one rotates a module's content and one
     * binds the location header. It also routes "more" clicks to EventBus.
     */
    override fun createAdapter(): BaseQuickAdapter<QuickIndexMultiItemBean, BaseViewHolder> {
        val recyclerView: RecyclerView = view!!.findViewById(R.id.recycler_view)
        //解决滑动嵌套的错乱的问题
        recyclerView.isNestedScrollingEnabled = false
        adapter = QuickIndexListProviderMultiAdapter(activity as Activity, mModelName, mCategoryId, object : ISwitchListener {
            override fun switch_(currentPos: Int, model: QuickIndexModelList, mModelListSize: Int, indexAdapter: BaseQuickAdapter<QuickIndexDetailMultiBean, BaseViewHolder>) {
                // Sources 1 and 4 fetch a new server page for the module, source 2 steps through
                // chunks already cached locally, and any other source ignores the switch.
                when (model.source) {
                    1, 4 -> //配置更换
                    {
                        switchConfigData(currentPos, model, mModelListSize, indexAdapter)
                    }
                    2 -> //定制更换
                    {
                        switchDefineData(currentPos, model, mModelListSize, indexAdapter)
                    }
                }
            }
        }, object : ILocationListener {
            override fun location(helper: BaseViewHolder, item: QuickIndexMultiItemBean) {
                // Reads the stored location permission flag; it is a local copy, so the write just
                // below does not change this bind.
                var allowLocation = MMKVManager.getInstance().getBoolean("APP_ACCESS_LOCATION")
                val isShowDlg = isShowedPermissionDlg
                val iv = helper.getView<View>(R.id.mImagelocation)
                // When the permission dialog was not shown and the flag is false, the flag is
                // stored as true. Because allowLocation was read first, this bind still takes the
                // failure branch; only later binds see true.
                if(!isShowDlg && !allowLocation){
                    MMKVManager.getInstance().putBoolean("APP_ACCESS_LOCATION", true)
                }
                // The failure branch covers an unknown city ("-1") or a missing permission. The
                // else-if below is its exact opposite, so exactly one branch runs.
                if (cityCode == "-1" || !allowLocation) {
                    //定位失败
                    helper.setText(R.id.mTextLocation, cityName)
                    helper.setTextColor(R.id.mTextLocation, ContextCompat.getColor(mContext, R.color.locaion_unknow))
                    helper.setImageResource(R.id.mImagelocation, R.drawable.icon_location_fail)
                    // Sets a no-op click listener, which replaces whatever listener a recycled
                    // holder may still carry.
                    helper.getView<TextView>(R.id.mTextLocation).setOnClickListener {
                    }

                    //刷新城市数据
                    Collections.shuffle(item.content)
                } else if (allowLocation && cityCode != "-1") {
                    helper.setTextColor(R.id.mTextLocation, ContextCompat.getColor(mContext, R.color.locaion_success))
                    helper.setImageResource(R.id.mImagelocation, R.drawable.icon_location_success)
                    helper.setText(R.id.mTextLocation, cityName)
                    helper.getView<TextView>(R.id.mTextLocation).setOnClickListener {
                    }
                }
            }
        },this)

        (adapter as QuickIndexListProviderMultiAdapter).setOnItemChildClickListener { _, view, position ->
            val obj = (adapter.data[position] as QuickIndexMultiItemBean).content[0]!!
            when (view!!.id) {
                // Only Drama content posts the "more" event; the drama's type travels in the event
                // so the receiver can pick the category.
                R.id.mDramaMore, R.id.mTvIndexMore, R.id.tvFooterMore -> if (obj is Drama) {
                    EventBus.getDefault().post(QuickEvent("event_drama_more", obj.type))
                }
            }
        }
        (adapter as QuickIndexListProviderMultiAdapter).loadMoreModule.preLoadNumber = 3
        return adapter
    }


    /**
     * 首页优化
     */
    override fun getData(currentPage: Int, showLoading: Boolean) {
        if (currentPage == 1) { //当为第一页时，需要首要清除数据
            // All ad and paging state is reset before the new module list loads. Otherwise adMap
            // entries and switch indexes left from the old list would attach to different modules.
            adPool.clear()
            adMap.clear()
            adPointer = 0
            mPageSparseArray.clear()
            mModelList.clear()
            mModeMoreSparseArray.clear()
            mBannerAdList.clear()
            if (checkAdapterInit()) {
                // Clears the visible list before the new modules arrive, so old items never mix
                // with the new ones.
                adapter.setList(ArrayList())
            }

            // adHelperHome is lazy and needs an attached activity, so it is only touched while the
            // fragment is added.
            if (isAdded) {
                adHelperHome.destroyAllAd()
            }

            //进行定制化处理
            val customData = LogicUtil.getCustomData()
            // Only the tab with id 10001 that also has saved custom ids uses the server lookup;
            // every other case reads the cached module list.
            if (mModelId == 10001 && ObjectUtils.isNotEmpty(customData)) {
                loadIndexModelListByIds(customData, currentPage)
            } else {
                loadIndexModelList(currentPage)
            }
        } else {
            loadIndexInnerData(currentPage)
        }
    }

    //用户定制化内容
    private fun loadIndexModelListByIds(ids: String, currentPage: Int) {
        Api.loadIndexModelListByIds(ids, object : Api.CommonCallback<List<QuickIndexModelList>> {
            override fun onSuccess(indexModelList: List<QuickIndexModelList>?) {
                // Drops the result when the fragment's view has already been destroyed before the
                // callback arrived.
                if (view == null) return
                if (!indexModelList.isNullOrEmpty()) {
                    var tempList = ArrayList<QuickIndexModelList>()
                    // The outer loop walks the saved ids, so the final order follows the user's
                    // choice rather than the server's. For example, ids "7,3" with a server reply
                    // [3, 7] give [7, 3], and a repeated id adds its module twice.
                    for (id in ids.split(",")) {
                        indexModelList?.forEach {
                            if (it.id == Util.parserInt(id)) {
                                tempList.add(it)
                            }
                        }
                    }
                    //过滤掉布局号大于20以上的数据
                    tempList.forEach {
                        // Only layouts 0 to 19 are kept on this path, narrower than the 0 to 115
                        // range the cached path accepts.
                        if ((it.layout >= 0) && (it.layout < 20)) {
                            mModelList.add(it)
                        }
                    }

                    // A single module with a request URL is treated as a special topic page, which
                    // processSpecialLayout renders instead of the normal paging.
                    if (mModelList.size == 1 && ObjectUtils.isNotEmpty(mModelList[0].requrl)) {
                        //专题
                        specialMode = mModelList[0]
                        processSpecialLayout()
                    } else {
                        // Only the first tab outside children mode records currentPage as
                        // mSpeicalPage; both paths then load the module for this page.
                        if ((mModeIndex == 0) && !SpManager.isChildrenModeOpen()) { //第一个tab
                            mSpeicalPage = currentPage //第一页的时候，添加专题页
                            loadIndexInnerData(currentPage)
                        } else {
                            loadIndexInnerData(currentPage)
                        }
                    }
                    view?.findViewById<QuickVpSwipeRefreshLayout>(R.id.swipe_refresh_layout)?.setRefreshing(false)
                } else {
                    // With no modules at all, an empty list goes to handleListData for this page.
                    handleListData(ArrayList(), currentPage)
                }
            }

            // Network failure on the id lookup ends loading and shows the no-network empty state
            // with a retry option.
            override fun onError(errMsg: String?) {
                if (view == null) return
                handleError()
                setEmpty("无网络，请检查网络设置", R.drawable.v3_icon_net_error, true)
            }
        })
    }

    /**
     * Reads the module list from the JSON cached under KEY_INDEX_DRAMA_PAGE, so this path makes no
     * network request for the list itself.
     */
    private fun loadIndexModelList(currentPage: Int) {
        //重新加载最新的数据
        val json = MMKVManager.getInstance().getString("KEY_INDEX_DRAMA_PAGE")
        if (json != null && !json.isEmpty()) {
            // Gson builds the list through the TypeToken; malformed JSON makes Gson throw here
            // rather than return null.
            val indexModelList: List<QuickIndexModelList>? = Gson().fromJson(json, object : TypeToken<List<QuickIndexModelList?>?>() {}.type)
            if (!indexModelList.isNullOrEmpty()) {
                //过滤掉布局号不在0~115之间的数据
                indexModelList?.forEach {
                    // Modules with a layout outside 0 to 115 are dropped before paging starts, so
                    // page numbers count only the kept ones.
                    if ((it.layout >= 0) && (it.layout < 116)) {
                        mModelList.add(it)
                    }
                }
                loadIndexInnerData(currentPage)
            } else {
                handleListData(ArrayList(), currentPage)
            }
            // The view!! here throws if the view is gone, unlike the null check on the server
            // path.
            view!!.findViewById<QuickVpSwipeRefreshLayout>(R.id.swipe_refresh_layout).setRefreshing(false)
        } else {
            // A missing or empty cache shows the data error empty state instead of an empty list.
            handleError()
            setEmpty("数据加载错误", R.drawable.net_error_icon, true)
        }
    }

    /**
     * Restarts from page 1, which clears all state inside getData.
     */
    override fun refresh() {
        mCurrentPage = 1
        getData(mCurrentPage, true)
    }


    override fun loadIndexInnerData(currentPage: Int) {
        // A page past the last module ends paging with an empty list. For 4 modules, page 5 lands
        // here.
        if (currentPage > mModelList.size) {
            handleListData(ArrayList(), currentPage)
            return
        }
        val modelList = mModelList[currentPage - 1]
        // Source 0 modules are picked by id (413 category tabs, 3333 and 5300 drama lists), source
        // 5 is a single banner, and anything else is skipped. For example, modules [source 3,
        // source 0 id 413] skip page 1 and render the category row as page 2.
        when (modelList.source) {
            0 -> {
                when (modelList.id) {
                    413 -> processDramaCategory(currentPage)
                    3333 -> processDramas(currentPage)
                    5300 -> loadDramaListData(currentPage)
                    else -> {
                        // Skipping advances mCurrentPage and calls getData directly, so runs of
                        // unsupported modules are passed over in one synchronous chain.
                        mCurrentPage++
                        getData(mCurrentPage, false)
                    }
                }
            }
            5 -> {
                processDramaBanner(currentPage)
            }
            else -> {
                mCurrentPage++
                getData(mCurrentPage, false)
            }
        }
    }

    /**
     * 处理首页banner短剧
     */
    private fun processDramaBanner(currentPage: Int) {
        val modelBean = mModelList[currentPage - 1]

        val list = ArrayList<QuickIndexVideoModel>()
        val model = QuickIndexVideoModel()
        model.itemType = 6
        model.name = JU.s(modelBean.data, "name")
        model.image = JU.s(modelBean.data, "picture")
        model.id = JU.i(modelBean.data, "movieid")
        list.add(model)
        handleIndexData(list, currentPage, modelBean.layout)
    }

    /**
     * 请求模块配置的短剧数据（跳过屏蔽的短剧）
     */
    fun processDramas(currentPage: Int) {
        val modelBean = mModelList[currentPage - 1]
        val json = MMKVManager.getInstance().getString(Constant.CFG_DRAMA_PREVENT_IDS)
        val movieIds = JU.s(modelBean.data, "movieid")
        val ids = ArrayList<Long>()
        for (id in movieIds.split(",")) {
            if (json != null && json.contains(id)) continue
            // Each comma-separated piece must parse as a Long; toLong throws NumberFormatException
            // for any piece that does not.
            ids.add(id.toLong())
        }
        DJXSdk.service().requestDrama(ids, object : IDJXService.IDJXCallback<List<DJXDrama?>> {
            override fun onSuccess(djxDramas: List<DJXDrama?>?, djxOthers: DJXOthers?) {
                // When nothing comes back, the module is skipped like an unsupported one;
                // otherwise the dramas render with row type 40.
                if (djxDramas == null || djxDramas.isEmpty()) {
                    mCurrentPage++
                    getData(mCurrentPage, false)
                } else {
                    handleIndexData(djxDramas, currentPage, 40)
                }
            }

            override fun onError(djxError: DJXError) {
                dealWithError()
            }
        })
    }


    /**
     * 加载短剧列表，SDK未启动时先启动再重新加载
     */
    private fun loadDramaListData(currentPage: Int) {
        if (DJXSdk.isStartSuccess()) {
            initWidget()
            val json = MMKVManager.getInstance().getString(Constant.CFG_DRAMA_PREVENT_IDS)
            val modelBean = mModelList[currentPage - 1]
            val movieIds = JU.s(modelBean.data, "movieid")
            val ids = ArrayList<Long>()
            for (id in movieIds.split(",")) {
                // Keeps an id when no block string is stored or the string does not contain it,
                // the same rule processDramas applies with continue.
                if (json == null || !json.contains(id)) {
                    ids.add(id.toLong())
                }
            }
            DJXSdk.service().requestDrama(ids, object : IDJXService.IDJXCallback<List<DJXDrama?>?> {
                override fun onSuccess(data: List<DJXDrama?>?, djxOthers: DJXOthers?) {
                    if (data == null || data.isEmpty()) {
                        mCurrentPage++
                        getData(mCurrentPage, false)
                    } else {
                        handleIndexData(data, currentPage, 39)
                    }
                }

                override fun onError(error: DJXError) {
                    dealWithError()
                }
            })
        } else {
            // Defers the whole load until the start callback runs; nothing is rendered for this
            // page until then.
            DJXHolder.start { loadDramaListData(currentPage) }
        }
    }

    /**
     * Fetches a custom module's items and either rotates a banner ad in (layout 7) or splits them
     * into chunks that the switch button steps through.
     */
    private fun loadIndexDefineData(currentPage: Int) {
        val modelBean = mModelList[currentPage - 1]
        var curModelBean = modelBean
        var pageSize: Int
        // pageSize is only used by the chunking branch below. Layout 7 never reads it, and other
        // layouts fall back to 10.
        when (curModelBean.layout) {
            8 -> pageSize = -1
            19 -> pageSize = 6
            6 -> pageSize = 5
            1, 3, 4 -> pageSize = 6
            0, 2 -> pageSize = 4
            5 -> pageSize = 9
            114,115 -> pageSize = 8
            else -> pageSize = 10
        }

        Api.loadIndexDefineList(modelBean.id, object : Api.CommonCallback<List<QuickIndexVideoModel>?> {
            override fun onSuccess(videoModel: List<QuickIndexVideoModel>?) {
                if (!videoModel.isNullOrEmpty()) {
                    // Sorts the returned list in place, which requires QuickIndexVideoModel to be
                    // Comparable. The ad placeholder below is inserted after the sort, so it keeps
                    // its slot.
                    Collections.sort(videoModel)
                    //层叠
                    if (curModelBean.layout == 7) {
                        // The ad is requested only when banners are allowed, children mode is off,
                        // ads are initialized and the user is not a paying member; any other case
                        // renders without an ad.
                        if (SpManager.getPlayAdStop().isShowBanner() && !SpManager.isChildrenModeOpen() && SpManager.isAdInitialized() && !SpManager.isChargedUser()) {
                            val startAdTime = System.currentTimeMillis()
                            val width = UIUtils.dp2px(activity, 36f)
                            val height = UIUtils.dp2px(activity, 14f)
                            val layoutParams = FrameLayout.LayoutParams(width, height)
                            layoutParams.topMargin = UIUtils.dp2px(activity, 10f)
                            layoutParams.rightMargin = UIUtils.dp2px(activity, 32f)
                            layoutParams.gravity = Gravity.RIGHT or Gravity.TOP
                            // Places the ad logo at a fixed 36x14 dp in the top-right corner of
                            // the ad view before the request.
                            GroMoreProvider.Native.setJustGdtAdLogo(layoutParams)
                            adHelperHomeRecommend.getList(object : NativeListener {
                                override fun onAdFailed(provider: String, errMsg: String?) {
                                    UmengEvent.ad_event(mContext, "POLY_AD_FAIL", provider, "信息流_首页_推荐_$errMsg")
                                }

                                // Once every provider has failed, the module still renders its
                                // sorted items, just without an ad slot.
                                override fun onAdFailedAll(errMsg: String?) {
                                    handleIndexData(videoModel, currentPage, curModelBean.layout)
                                }

                                override fun onAdLoaded(provider: String, adList: List<Any?>) {
                                    UmengEvent.ad_event(mContext, "AD_POLY_SHOW", provider, "信息流_首页_推荐")
                                    UmengEvent.statisticAdShowTime(mContext, "native_home_recommend", System.currentTimeMillis() - startAdTime)
                                    if (adList.isNotEmpty()) {
                                        val adModel = adList[0]
                                        // Each loaded banner ad is appended to mBannerAdList, and
                                        // the whole list is handed to the adapter, which reads the
                                        // ad by itself.
                                        mBannerAdList.add(adModel!!) //广告信息

                                        //保存广告数据
                                        (adapter as QuickIndexListProviderMultiAdapter).updateBannerAdList(mBannerAdList)

                                        val tempModel = QuickIndexVideoModel()
                                        tempModel.itemType = 4
                                        (videoModel as ArrayList<QuickIndexVideoModel>).add(1, tempModel)
                                        handleIndexData(videoModel, currentPage, 7)

                                    } else {
                                        handleIndexData(videoModel, currentPage, curModelBean.layout)
                                    }
                                }

                                override fun onAdStartRequest(provider: String) {
                                    UmengEvent.ad_event(mContext, "AD_POLY_REQUEST", provider, "信息流_首页_推荐")
                                }
                            })
                        } else {
                            // Names the first failing condition in the same order as the check
                            // above, and logs it under NONE_AD_REQUEST keyed by the ad alias.
                            val notRequestCause = if (!SpManager.getPlayAdStop().isShowBanner()) {
                                "区域屏蔽"
                            } else if (SpManager.isChildrenModeOpen()) {
                                "青少年模式"
                            } else if (!SpManager.isAdInitialized()) {
                                "初始化失败"
                            } else if (SpManager.isChargedUser()) {
                                "付费会员"
                            } else {
                                "其它原因"
                            }
                            val map: MutableMap<String, String> = mutableMapOf()
                            map["native_home_recommend"] = notRequestCause
                            UmengEvent.commonStatistics("NONE_AD_REQUEST", map)
                            handleIndexData(videoModel, currentPage, curModelBean.layout)
                        }
                    } else {
                        //切换专用
                        mPageSparseArray.put(currentPage - 1, 0)
                        val mode = CollectionUtils.averageAssign(videoModel, pageSize)
                        mModeMoreSparseArray.put(modelBean.id, mode)
                        handleIndexData(mode[0], currentPage, curModelBean.layout)
                    }
                } else {
                    // An empty custom list skips the module and moves to the next page.
                    mCurrentPage++
                    getData(mCurrentPage, false)
                }
            }

            override fun onError(errMsg: String?) {
                dealWithError()
            }
        })
    }

    /**
     * @param currentPage 当前页
     * @param page        要加载的页
     */
    private fun loadConfigData(currentPage: Int, page: Int) {
        val modelBean = mModelList[currentPage - 1]
        var requestStr = ""
        var pageSize: Int
        when (modelBean.layout) {
            6 -> pageSize = 5
            1, 3, 4 -> pageSize = 6
            0, 2 -> pageSize = 4
            5 -> pageSize = 9
            else -> pageSize = 15
        }
        // For example, requrl "video/getVideos?x=1" with layout 0 and page 2 becomes
        // "video/v3/getVideos?x=1&pageNum=2&length=4&trailer=15" after the steps below.
        requestStr = ProtocolAddress.SERVER_DOMAIN + modelBean.requrl + "&pageNum=" + page + "&length=" + pageSize

        //是否已经携带了预告片
        if (requestStr.contains("video/getVideos") && !requestStr.contains("trailer")) {
            requestStr += "&trailer=15"
        }
        //如果是视频接口，则需要更换双版本接口: video/getVideos替换video/v3/getVideos
        if (requestStr.contains("video/getVideos")) {
            requestStr = requestStr.replace("video/getVideos", "video/v3/getVideos")
        }
        Api.getVideoPlayBeanList(requestStr, object : Api.CommonCallback<List<QuickVideoPlayBean>> {
            override fun onSuccess(videoGetBeanList: List<QuickVideoPlayBean>?) {
                if (!videoGetBeanList.isNullOrEmpty()) {
                    handleIndexData(videoGetBeanList, currentPage, modelBean.layout)
                } else {
                    mCurrentPage++
                    getData(mCurrentPage, false)
                }
            }

            // Failing on the page equal to size-1 shows the retry empty state. Otherwise the flow
            // moves on to the next page, and page 1 also gets an empty list first so it is not
            // left blank.
            override fun onError(errMsg: String?) {
                handleError()
                if (mCurrentPage == mModelList.size - 1) {
                    setEmpty("网络有问题，点击重试", R.drawable.v3_icon_net_error, true)
                } else {
                    if (mCurrentPage == 1) { //第一个数据接口不能为空
                        handleListData(ArrayList(), mCurrentPage)
                    }
                    mCurrentPage++
                    getData(mCurrentPage, false)
                }
            }
        })
    }

    /**
     * 短剧分类
     */
    private fun processDramaCategory(currentPage: Int) {
        val list = ArrayList<QuickPagerTitle>()
        val modelBean = mModelList[currentPage - 1]
        val labels = JU.s(modelBean.data, "label")
        for (label in labels.split(",")) {
            val item = QuickPagerTitle()
            item.setTitle(label)
            list.add(item)
        }
        handleIndexData(list, currentPage, 23)
    }

    private fun loadIndexAlbumData(currentPage: Int) {
        // Always asks for page 1 with 15 albums and renders them as row type 11.
        val url = String.format(ProtocolAddress.VIDEO_ALBUM_LIST, 1, 15)
        Api.getPrivateList(url, object : Api.CommonCallback<List<Album>> {
            override fun onSuccess(list: List<Album>?) {
                if (!list.isNullOrEmpty()) {
                    handleIndexData(list, currentPage, 11)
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

    /**
     * 热播直播节目
     */
    private fun loadLiveHotData(currentPage: Int) {
        ApiLive.channelGetHotChannelList(object : ApiLive.CommonCallback<List<RalsaVoChannelBean>> {
            override fun onSuccess(channelList: List<RalsaVoChannelBean>) {
                playbillGetCurrentPlaying(currentPage, channelList)
            }

            override fun onError(errMsg: String) {
                dealWithError()
            }
        })
    }

    /**
     * 异常时的处理逻辑
     */
    private fun dealWithError() {
        handleError()
        if (mCurrentPage == mModelList.size - 1) {
            setEmpty("网络有问题，点击重试", R.drawable.v3_icon_net_error, true)
        } else if (mCurrentPage == 1) { //第一个数据接口不能为空
            handleListData(ArrayList(), mCurrentPage)
        } else {
            mCurrentPage++
            getData(mCurrentPage, false)
        }
    }

    /*************************************************************/
    /********* 直播,剧集请求等等 ***********/
    /*************************************************************/
    /**
     * 排行榜
     */
    private fun loadTopSearchDataPre(currentPage: Int, modeId: Int) {
        if (ObjectUtils.isNotEmpty(QuickIndexFragment.mTopSearchData)) {
            handleListData(getDataList(currentPage, modeId), currentPage)
        } else {
            //根据config决定展示哪一种
            val clientId = Util.parserInt(ProtocolAddress.CLIENT_ID) + 1
            Api.commonGet("leaderboard/" + clientId + "_js.json", HashMap(), object : Api.CommonCallback<Any> {
                override fun onSuccess(obj: Any?) {
                    val cityCode = MMKVManager.getInstance().getString("city_code", "")
                    // Parses the city code to a double for the comparison, because Gson turns JSON
                    // numbers in an untyped list into Double values.
                    val pattern = if (obj is ArrayList<*> && obj.contains(Util.parserDouble(cityCode))) "_shield" else ""
                    loadTopSearchData("leaderboard/$clientId$pattern.json", currentPage, modeId)
                }

                override fun onError(errMsg: String?) {
                    // If the config cannot be read, the shielded leaderboard is used.
                    loadTopSearchData("leaderboard/" + clientId + "_shield.json", currentPage, modeId)
                }
            })

        }
    }

    /**
     * Loads the chosen leaderboard file, stores the part taken from its first element into the
     * shared static cache, and renders it. Any other outcome only stops the refresh spinner.
     */
    private fun loadTopSearchData(url: String, currentPage: Int, modeId: Int) {
        Api.commonGet(url, HashMap(), object : Api.CommonCallback<Any> {
            override fun onSuccess(obj: Any?) {
                if (ObjectUtils.isNotEmpty(mModelList) && ObjectUtils.isNotEmpty(obj)) {
                    if (obj is ArrayList<*>) {
                        QuickIndexFragment.mTopSearchData = JU.al(JU.m<LinkedTreeMap<String, Any>>(obj[0], "content"), "type")
                        if (ObjectUtils.isNotEmpty(QuickIndexFragment.mTopSearchData)) {
                            handleListData(getDataList(currentPage, modeId), currentPage)
                            return
                        }
                    }
                }
                view!!.findViewById<QuickVpSwipeRefreshLayout>(R.id.swipe_refresh_layout).setRefreshing(false)
            }

            override fun onError(errMsg: String?) {
                dealWithError()
            }
        })
    }

    /**
     * 数据集合
     */
    private fun getDataList(currentPage: Int, modeId: Int): List<QuickIndexMultiItemBean> {
        val multiData = QuickIndexMultiItemBean(21)
        val httpData: ArrayList<LinkedTreeMap<String, Any>> = QuickIndexFragment.mTopSearchData
        // Writes modeId into the first map of the shared static list itself, so every later reader
        // sees the last modeId written. Callers check the list is non-empty first, which keeps
        // index 0 valid.
        httpData[0]["modelId"] = modeId
        multiData.content = httpData
        multiData.indexModelList = mModelList[currentPage - 1]

        val dataList: MutableList<QuickIndexMultiItemBean> = ArrayList()
        dataList.add(multiData)
        return dataList
    }

    /** 直播数据集合起 */

    /**
     * 获取当前播放的节目单和访问人数
     */
    private fun playbillGetCurrentPlaying(currentPage: Int, channelList: List<RalsaVoChannelBean>) {
        if (channelList.isEmpty()) {
            mCurrentPage++
            getData(mCurrentPage, false)
            return
        }
        val builder = StringBuilder()
        for (channel in channelList) {
            builder.append(",").append(channel.id)
        }
        // Strips the leading comma: channels 1, 2 and 3 build ",1,2,3" and give "1,2,3".
        val channelIds = builder.substring(1, builder.length)
        var isFinishCount = false //当前访问人数
        var isFinishPlaybill = false //节目
        var playbillList: List<PlaybillBean>? = null
        var playCountMap: Map<String, String>? = null

        //两个请求都结束后再处理
        fun handleCountAndPlaybillData() {
            if (isFinishCount && isFinishPlaybill) {
                //设置节目单名称
                setProgramNameToChannel(currentPage, channelList, playbillList, playCountMap)
            }
        }

        //访问人数
        ApiLive.channelGetCurrentPlayCount(channelIds, object : ApiLive.CommonCallback<Map<String, String>> {
            override fun onSuccess(obj: Map<String, String>) {
                playCountMap = obj
                isFinishCount = true
                handleCountAndPlaybillData()
            }

            override fun onError(errMsg: String) {
                isFinishCount = true
                handleCountAndPlaybillData()
            }
        })

        //节目单
        ApiLive.playbillGetCurrentPlaying(channelIds, object : ApiLive.CommonCallback<List<PlaybillBean>> {
            override fun onSuccess(data: List<PlaybillBean>) {
                playbillList = data
                isFinishPlaybill = true
                handleCountAndPlaybillData()
            }

            override fun onError(errMsg: String) {
                isFinishPlaybill = true
                handleCountAndPlaybillData()
            }
        })
    }

    /**
     * 设置节目单名称
     */
    private fun setProgramNameToChannel(currentPage: Int, channelList: List<RalsaVoChannelBean>,
                                        playbillList: List<PlaybillBean>?, playCountMap: Map<String, String>?) {
        // Copies matching playbill titles and viewer counts onto each channel bean in place, then
        // sorts the channels for display.
        for (channelBean in channelList) {
            if (playbillList != null) {
                //节目单处理
                for (playbillBean in playbillList) {
                    if (channelBean.id.toString() == playbillBean.channelId) {
                        if (playbillBean.title != null && !playbillBean.title.isEmpty()) {
                            // While programName is empty the title goes there; after that it goes
                            // to programName2, so with several matches programName2 ends up with
                            // the last one.
                            if (!CollectionUtils.isEmpty(channelBean.programName)) {
                                channelBean.programName2 = playbillBean.title
                            } else {
                                channelBean.programName = playbillBean.title
                            }
                        }
                    }
                }
            }
            if (playCountMap != null) {
                //访问人数处理
                channelBean.playCount = playCountMap[channelBean.id.toString()]
            }
        }
        // Sorts by viewer count, highest first; a missing or non-numeric count counts as 0. Counts
        // "120", "abc", null and "45" order as 120, 45, then the two zero channels in their
        // original order, since the sort is stable.
        loadLiveHotAd(currentPage, channelList.sortedByDescending { it.playCount?.toIntOrNull() ?: 0 })
    }

    /**
     * 请求广告
     */
    private fun loadLiveHotAd(currentPage: Int, t: List<RalsaVoChannelBean>) {
        if (SpManager.getPlayAdStop().isShowLiveHot() && !SpManager.isChildrenModeOpen() && SpManager.isAdInitialized() && !SpManager.isChargedUser()) {
            val startAdTime = System.currentTimeMillis()
            val width = UIUtils.dp2px(activity, 36f)
            val height = UIUtils.dp2px(activity, 14f)
            val layoutParams = FrameLayout.LayoutParams(width, height)
            layoutParams.bottomMargin = UIUtils.dp2px(activity, 45f)
            layoutParams.rightMargin = UIUtils.dp2px(activity, 5f)
            // Anchors the ad logo at 36x14 dp in the bottom-right corner, 45 dp above the bottom.
            layoutParams.gravity = Gravity.RIGHT or Gravity.BOTTOM
            GroMoreProvider.Native.setJustGdtAdLogo(layoutParams)

            adHelperLiveHot.getList(object : NativeListener {
                override fun onAdFailed(provider: String, errMsg: String?) {
                    UmengEvent.ad_event(mContext, "POLY_AD_FAIL", provider, "信息流_直播_热播_$errMsg")
                }

                override fun onAdFailedAll(errMsg: String?) {
                    // Passing null ads gives back the channels unchanged, so a failed ad load
                    // still renders the list.
                    val list = insertLiveHotAdAction(t, null)
                    val layout = mModelList[currentPage - 1].layout
                    handleIndexData(list, currentPage, if (layout == 0) 20 else layout)
                }

                override fun onAdLoaded(provider: String, adList: List<Any?>) {
                    UmengEvent.ad_event(mContext, "AD_POLY_SHOW", provider, "信息流_直播_热播")
                    UmengEvent.statisticAdShowTime(mContext, "native_tv_hot", System.currentTimeMillis() - startAdTime)

                    val list = insertLiveHotAdAction(t, adList)
                    val layout = mModelList[currentPage - 1].layout
                    handleIndexData(list, currentPage, if (layout == 0) 20 else layout)
                }

                override fun onAdStartRequest(provider: String) {
                    UmengEvent.ad_event(mContext, "AD_POLY_REQUEST", provider, "信息流_直播_热播")
                }
            })

        } else {
            val notRequestCause = if (!SpManager.getPlayAdStop().isShowLiveHot()) {
                "区域屏蔽"
            } else if (SpManager.isChildrenModeOpen()) {
                "青少年模式"
            } else if (!SpManager.isAdInitialized()) {
                "初始化失败"
            } else if (SpManager.isChargedUser()) {
                "付费会员"
            } else {
                "其它原因"
            }
            val map: MutableMap<String, String> = mutableMapOf()
            map["native_tv_hot"] = notRequestCause
            UmengEvent.commonStatistics("NONE_AD_REQUEST", map)

            val list = insertLiveHotAdAction(t, null)
            val layout = mModelList[currentPage - 1].layout
            handleIndexData(list, currentPage, if (layout == 0) 20 else layout)
        }
    }

    //往数据集合中添加广告节点
    private fun insertLiveHotAdAction(t: List<RalsaVoChannelBean>, adList: List<Any?>?): List<Any> {
        if (t.isEmpty()) {
            return ArrayList()
        }
        val list = ArrayList<Any>()
        val size: Int = t.size
        var poor = 0
        var adIndex = 1
        for (index in 0 until size) {
            //添加当前条目数据
            list.add(t[index])
            //添加广告信息(创造条件，当应该插入广告信息的时候才能添加)
            if (!CollectionUtils.isListEmpty(adList) && adIndex == index) {
                // Wraps the ad index back to 0 once every ad has been used, so a short ad list
                // repeats.
                if (poor > adList!!.size - 1) {
                    poor = 0
                }
                val adModel = adList[poor]
                // A null ad is left out, but the ad index and next slot still advance as if it had
                // been placed.
                adModel?.let { list.add(it) }
                poor++
                //每间隔5个位置插入一条广告
                adIndex += 5
            }
        }
        return list
    }

    /** 直播数据集合终 */

    /*************************************************************/
    /**************** 本地推荐 *******************/
    /*************************************************************/
    /**
     * 请求广告
     */
    private fun loadIndexAdData(currentPage: Int) {
        requestIndexListAd(currentPage)
    }

    /**
     * Serves feed ads from the pool while unused ones remain, and loads a fresh batch only when
     * the pool is used up.
     */
    private fun requestIndexListAd(currentPage: Int) {
        if (SpManager.getPlayAdStop().isShowIndexFlow() && !SpManager.isChildrenModeOpen() && SpManager.isAdInitialized() && !SpManager.isChargedUser()) {
            // The pool path runs while an entry exists past adPointer. For pool size 3 and pointer
            // 0, one page gets pool[1] and the next gets pool[2]; after that, 2+1 is not below 3,
            // so a new batch is requested.
            if (adPointer + 1 < adPool.size) {//不从第一条开始取
                // A page already given an ad keeps it, so loading the same page again does not use
                // up another pool entry.
                if (!adMap.containsKey(currentPage)) {
                    Log.i("TogetherAd", "广告池广告数量${adPool.size}，广告指针:${adPointer}")
                    adMap[currentPage] = adPool[++adPointer]
                }
                val adModel = adMap[currentPage]!!
                handleIndexData(listOf(adModel), currentPage, 10, "native_home")
                return
            }
            val startAdTime = System.currentTimeMillis()
            val width = UIUtils.dp2px(activity, 36f)
            val height = UIUtils.dp2px(activity, 14f)
            val layoutParams = FrameLayout.LayoutParams(width, height)
            layoutParams.bottomMargin = UIUtils.dp2px(activity, 45f)
            layoutParams.rightMargin = UIUtils.dp2px(activity, 5f)
            layoutParams.gravity = Gravity.RIGHT or Gravity.BOTTOM
            GroMoreProvider.Native.setJustGdtAdLogo(layoutParams)
            adHelperHome.getList(object : NativeListener {
                override fun onAdFailed(provider: String, errMsg: String?) {
                    UmengEvent.ad_event(mContext, "POLY_AD_FAIL", provider, "信息流_首页_$errMsg")
                }

                // When every provider fails, the ad page is skipped, and both a request and a
                // failure are recorded for the native_home slot.
                override fun onAdFailedAll(errMsg: String?) {
                    mCurrentPage++
                    getData(mCurrentPage, false)
                    AdUmengEvent.adPositionAction("native_home", AdActionType.Request)
                    AdUmengEvent.adPositionAction("native_home", AdActionType.Fail, errMsg)
                }

                override fun onAdLoaded(provider: String, adList: List<Any?>) {
                    UmengEvent.statisticAdShowTime(mContext, "native_home", System.currentTimeMillis() - startAdTime)
                    UmengEvent.ad_event(mContext, "AD_POLY_SHOW", provider, "信息流_首页")
                    // New ads are appended to the pool, and on this path the whole pool, not a
                    // single ad, becomes the content of this page's row.
                    adPool.addAll(adList as List<Any>)
                    Log.e("TogetherAd", "加载广告数量:${adList.size}，广告池数量：${adPool.size}")
                    handleIndexData(adPool, currentPage, 10, "native_home")
                }

                override fun onAdStartRequest(provider: String) {
                    UmengEvent.ad_event(mContext, "AD_POLY_REQUEST", provider, "信息流_首页")
                }
            })
        } else {
            val notRequestCause = if (!SpManager.getPlayAdStop().isShowIndexFlow()) {
                "区域屏蔽"
            } else if (SpManager.isChildrenModeOpen()) {
                "青少年模式"
            } else if (!SpManager.isAdInitialized()) {
                "初始化失败"
            } else if (SpManager.isChargedUser()) {
                "付费会员"
            } else {
                "其它原因"
            }
            val map: MutableMap<String, String> = mutableMapOf()
            map["native_home"] = notRequestCause
            UmengEvent.commonStatistics("NONE_AD_REQUEST", map)
            // With ads not allowed, the ad page is skipped after the reason is logged.
            mCurrentPage++
            getData(mCurrentPage, false)
        }
    }

    /*************************************************************/
    /***************  以下是配置和定制化的数据回调 *************************/
    /*************************************************************/

    /**
     * 更换配置数据
     */
    private fun switchConfigData(currentPos: Int, modelList: QuickIndexModelList, mModelListSize: Int, indexAdapter: BaseQuickAdapter<QuickIndexDetailMultiBean, BaseViewHolder>) {
        // Positions never switched start at page 1, so the first switch requests page 2. With
        // changeTime 2 the requested pages run 2, 3, 1, 2 and so on.
        var switchPage = mPageSparseArray.get(currentPos, 1)
        switchPage += 1
        if (switchPage > modelList.changeTime + 1) {
            switchPage = 1
        }
        val pageSize: Int = mModelListSize
        var requestStr = ProtocolAddress.SERVER_DOMAIN + modelList.requrl + "&pageNum=" + switchPage + "&length=" + pageSize

        //是否已经携带了预告片
        if (requestStr.contains("video/getVideos") && !requestStr.contains("trailer")) {
            // Adds the trailer parameter only when the URL does not carry one. Unlike
            // loadConfigData, this URL keeps the non-v3 path.
            requestStr += "&trailer=11"
        }
        Api.getVideoPlayBeanList(requestStr, object : Api.CommonCallback<List<QuickVideoPlayBean>> {
            override fun onSuccess(videoGetBeanList: List<QuickVideoPlayBean>?) {
                handleSwitchData(videoGetBeanList, mModelListSize, indexAdapter)
                // The page is saved only after a successful reply, so a failed request asks for
                // the same page on the next tap.
                mPageSparseArray.put(currentPos, switchPage)
            }

            override fun onError(errMsg: String?) {
                showToastLong("数据请求失败")
            }
        })
    }

    /**
     * 更换定制数据
     */
    private fun switchDefineData(currentPos: Int, modelList: QuickIndexModelList, mModelListSize: Int, indexAdapter: BaseQuickAdapter<QuickIndexDetailMultiBean, BaseViewHolder>) {
        var switchPage = mPageSparseArray.get(currentPos, 0)
        switchPage += 1
        // Wraps after changeTime and also when past the last chunk. With changeTime 5 and 3 chunks
        // the sequence is 1, 2, then 0 again.
        if (switchPage > modelList.changeTime) {
            switchPage = 0
        }

        //当数据集合不一致时，应该重置当前集合
        val mode = mModeMoreSparseArray[modelList.id]
        if (mode != null) {
            if (switchPage >= mode.size) {
                switchPage = 0
                handleDefineSwitchData(mode[switchPage], mModelListSize, indexAdapter)
            } else {
                handleDefineSwitchData(mode[switchPage], mModelListSize, indexAdapter)
            }
        }
        // The index is stored even when no chunks are cached for this module id, in which case the
        // adapter is left as it was.
        mPageSparseArray.put(currentPos, switchPage)
    }

    /**
     * 配置数据接口更换数据
     */
    private fun handleSwitchData(t: List<Any>?, mModelListSize: Int, indexAdapter: BaseQuickAdapter<QuickIndexDetailMultiBean, BaseViewHolder>) {
        if (!Kits.Empty.check(t)) {
            val list = ArrayList<QuickIndexDetailMultiBean>()
            val itemSize = mModelListSize
            if (t!!.size > itemSize) {
                for (i in 0 until itemSize) {
                    val model = QuickIndexDetailMultiBean(5588001, t[i])
                    list.add(model)
                }
            } else {
                val size: Int = t.size
                for (i in 0 until size) {
                    val model = QuickIndexDetailMultiBean(5588001, t[i])
                    list.add(model)
                }
            }
            indexAdapter.setList(list)
        }
    }

    /**
     * 定制接口更换数据
     */
    private fun handleDefineSwitchData(t: List<Any>?, mModelListSize: Int, indexAdapter: BaseQuickAdapter<QuickIndexDetailMultiBean, BaseViewHolder>) {
        if (!Kits.Empty.check(t)) {
            val list = ArrayList<QuickIndexDetailMultiBean>()
            val itemSize = mModelListSize
            if (t!!.size > itemSize) {
                for (i: Int in 0 until itemSize) {
                    val model = QuickIndexDetailMultiBean(5588001, t[i])
                    list.add(model)
                }
            } else {
                val size: Int = t.size
                for (i: Int in 0 until size) {
                    val model = QuickIndexDetailMultiBean(5588001, t[i])
                    list.add(model)
                }
            }
            indexAdapter.setList(list)
        }
    }

    /**
     * Wraps one page's content in a single row of the given type, tied to its module and ad alias,
     * and hands it to handleListData for that page. With no modules loaded it only stops the
     * refresh spinner.
     */
    private fun handleIndexData(videoPlayBeans: List<*>, currentPage: Int, itemType: Int, adAlias: String = "") {
        if (!Kits.Empty.check(mModelList) && mModelList.size > 0) {
            val multiData = QuickIndexMultiItemBean(itemType)
            multiData.adAlias = adAlias
            multiData.content = videoPlayBeans
            // Uses currentPage-1, so callers must pass a page inside the module list, which
            // loadIndexInnerData checks before dispatch.
            multiData.indexModelList = mModelList[currentPage - 1]
            val dataList: MutableList<QuickIndexMultiItemBean> = ArrayList()
            dataList.add(multiData)
            handleListData(dataList, currentPage)
        } else {
            view!!.findViewById<QuickVpSwipeRefreshLayout>(R.id.swipe_refresh_layout).setRefreshing(false)
        }
    }

    /**************
     * 生命周期
     */
    override fun onResume() {
        super.onResume()
        // Touching each lazy helper here creates all three on the first resume, even for slots
        // that never request an ad.
        adHelperHomeRecommend.resumeAllAd()
        adHelperHome.resumeAllAd()
        adHelperLiveHot.resumeAllAd()
    }

    override fun onPause() {
        super.onPause()
        adHelperHomeRecommend.pauseAllAd()
        adHelperHome.pauseAllAd()
        adHelperLiveHot.pauseAllAd()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the ads held by all three helpers when the fragment is destroyed.
        adHelperHomeRecommend.destroyAllAd()
        adHelperHome.destroyAllAd()
        adHelperLiveHot.destroyAllAd()
    }

    override fun getLayoutManager(): RecyclerView.LayoutManager {
        // A vertical linear list, since each module is one full-width row.
        return LinearLayoutManager(mContext)
    }
}
