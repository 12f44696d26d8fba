/*
 * Shows one video category as a paged three-column grid under a stack of horizontal filter rows,
 * and mixes native ads into the grid. initView wires the views and calls loadVideoCategoryMenu.
 * That method fetches areas and types, builds five filter rows, seeds each row's selection from
 * the '#'-separated conditions extra and then calls loadCategoryList. loadCategoryList turns the
 * selections in mMenuSelectedSparseArray into query parameters and fetches one page; requestAd
 * then loads or skips ads, and handleDataAndAd merges the page with them before it reaches the
 * grid adapter. Tapping a filter item or retrying goes through onRefresh, which resets page and ad
 * counters before loading page one again.
 */
package cn.ralsavo.android.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.SparseArray
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.ralsavo.android.R
import cn.ralsavo.android.activity.search.QuickSearchActivity
import cn.ralsavo.android.adapter.QuickMenuHorizontalAdapter
import cn.ralsavo.android.adapter.QuickVideoListClassifyAdapter
import cn.ralsavo.android.advertise.AdHelper
import cn.ralsavo.android.base.BaseAbstractActivity
import cn.ralsavo.android.bean.QuickPagerTitle
import cn.ralsavo.android.bean.QuickVideoMultiBean
import cn.ralsavo.android.bean.QuickVideoPlayBean
import cn.ralsavo.android.bean.QuickVideoSelectBean
import cn.ralsavo.android.common.CalendarUtil
import cn.ralsavo.android.common.CollectionUtils
import cn.ralsavo.android.common.DimenConstant
import cn.ralsavo.android.common.ProtocolAddress
import cn.ralsavo.android.common.UmengEvent
import cn.ralsavo.android.happy.ResourceUtils
import cn.ralsavo.android.http.Api
import cn.ralsavo.android.manager.SpManager
import cn.ralsavo.android.widget.QuickLoadMoreView
import cn.ralsavo.android.widget.recycler.QuickPlayerEpisodeItemDecoration
import cn.ralsavo.android.widget.recycler.QuickRecommendItemDecoration

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.welbevia.ads.core.helper.AdHelperNativePro
import com.welbevia.ads.core.listener.NativeListener
import com.welbevia.ads.gromore.provider.GroMoreProvider
import com.welbevia.ads.gromore.util.UIUtils
import com.welbevia.extend.ad.AdConfigUtil
import com.umeng.analytics.MobclickAgent

import kotlinx.android.synthetic.main.ac_video_classify.*

class QuickVideoListClassifyActivity : BaseAbstractActivity(), View.OnClickListener {



    // Filter rows in display order. Once the menu request succeeds they are order, area, year,
    // type and the 全部/精选/今日推荐 list, at positions 0 to 4.
    private val mMenuDataList = ArrayList<List<QuickPagerTitle>>()
    // Selected item per filter row, keyed by the row's position in mMenuDataList. loadCategoryList
    // reads keys 0 to 4 to build the query, and the menu adapter reads them to highlight each row.
    private val mMenuSelectedSparseArray = SparseArray<QuickPagerTitle>()
    private lateinit var mMenuAdapter: VideoClassifyAdapter
    private lateinit var mClassifyAdapter: QuickVideoListClassifyAdapter
    // Measured height of the filter stack. It is also the height of the blank grid header that
    // keeps the first videos below the overlaid menu.
    private var mMenuHeight: Int = 0
    // Running sum of vertical scroll deltas since the last refresh, used to move the filter stack
    // and to decide when to collapse it.
    private var mScrollInstance: Int = 0
    // Set when the menu request fails, so the retry button reloads the menu instead of only the
    // list.
    protected var refreshVideoCategory: Boolean = false
    // Last page requested; 0 means nothing has been requested since the last refresh.
    // loadCategoryList pre-increments it, so the first request asks for page 1.
    private var mPage: Int = 0
    // True when the reload came from a filter tap, which keeps the full-screen loader hidden for
    // page one.
    private var mRefresh: Boolean = false
    // Page most recently returned by the server, kept until the ad step finishes so
    // handleDataAndAd can merge it with ads.
    private var mVideoList: List<QuickVideoPlayBean>? = null

    // Index of the next ad to take from the loaded ad list; it wraps back to 0 when it runs past
    // the end.
    private var mAdIndex: Int = 0

    // Count of grid items, videos and ads, placed since the last refresh. It is compared against
    // mCurrentAdLocation to find ad slots.
    var locationPointer: Int = 0

    private var mCategoryId = ""

    private var mCategoryName = ""

    private var mConditions = ""

    private var mLocation = ""

    private var mEventFlag = ""

    // Parts of the conditions extra split on '#'. Part 0 is the category id, 1 the type id, 2 the
    // area id, 3 the year range, 4 the order id and 5 the list id.
    private var mConditionList = ArrayList<String>()

    object VideoCategoryObj {

        // Starts this screen with the category name, the '#'-separated conditions string and an
        // optional source tag as extras; initView reads the same three keys.
        fun actionVideoCategory(activity: Activity, categoryName: String, conditions: String, from: String = "") {
            val intent = Intent(activity, QuickVideoListClassifyActivity::class.java)
            intent.putExtra("categoryName", categoryName)
            intent.putExtra("conditions", conditions)
            intent.putExtra("from", from)
            activity.startActivity(intent)
        }
    }

    // Created on first access, including access from the lifecycle callbacks, and then shared by
    // requestAd, onRefresh and those callbacks.
    private val adHelperVideoList by lazy {
        val map = AdConfigUtil.prepareAdConfig("native_video_list")
        AdHelperNativePro(mContext as Activity, "native_video_list", map, 3)
    }

    override fun getLayoutId(): Int = R.layout.ac_video_classify

    override fun onClick(v: View?) {
        when (v?.id) {

            // Tapping the collapsed summary bar brings the full filter stack back at the top; the
            // next scroll past the menu height hides it again.
            R.id.mLlCategoryMenu -> {
                menuCategoryRecyclerView.visibility = View.VISIBLE
                menuCategoryRecyclerView.y = 0f
            }
        }
    }

    override fun initData(savedInstanceState: Bundle?) {
        initView()
    }

    private fun initView() {

        // In Kotlin, toString on a missing extra gives the text "null" rather than throwing.
        mCategoryName = intent.getStringExtra("categoryName").toString()

        mConditions = intent.getStringExtra("conditions").toString()

        // With an empty conditions string, mCategoryId stays empty, no event flag is chosen and
        // categoryId is left out of the list query.
        if (mConditions.isNotEmpty()) {
            mConditionList = ArrayList(mConditions.split("#"))
            mCategoryId = mConditionList[0]
        }

        // Chooses the analytics event reported when a filter item is tapped; ids not listed leave
        // mEventFlag empty.
        when (mCategoryId) {
            "25" -> mEventFlag = "Children_TableClass_Scan"
            "7" -> mEventFlag = "Variety_TableClass_Scan"
            "26" -> mEventFlag = "Documentary_TableClass_Scan"
            "3" -> mEventFlag = "Film_TableClass_Scan"
            "2" -> mEventFlag = "TVShow_TableClass_Scan"
            "6" -> mEventFlag = "Cartoon_TableClass_Scan"
        }

        mLocation = "${mCategoryName}分类列表"

        mCategoryTopView.setTopTitle(mCategoryName)

        mCategoryTopView.setTopRightIconState(true)

        mCategoryTopView.setTopRightIconRes(R.drawable.v3_icon_search_bc)
        // The search icon opens the search screen with an empty keyword.
        mCategoryTopView.ivTopRightIcon.setOnClickListener {
            QuickSearchActivity.SearchObj.actionSearch(mContext, "")
        }

        mCategoryTopView.setTopBackState(true)

        mCategoryTopView.setOnLeftClickListener(this)

        mLlCategoryMenu.setOnClickListener(this)

        // Drops a decoration left from an earlier call before adding the fixed one, so spacing is
        // not applied twice.
        if (rcy_classify.itemDecorationCount > 0) {
            rcy_classify.removeItemDecorationAt(0)
        }

        //添加固定分割线（默认）

        rcy_classify.addItemDecoration(QuickRecommendItemDecoration(
                DimenConstant.RECYCLER_ITEM_SPACE, DimenConstant.RECYCLER_EDGE_SPACE, 1))

        // The menu list gets its layout manager before its adapter is set and before
        // loadVideoCategoryMenu adds rows.
        initMenuHead()
        //初始化菜单列表adapter
        mMenuAdapter = VideoClassifyAdapter()
       
        menuCategoryRecyclerView.adapter = mMenuAdapter

        loadVideoCategoryMenu()

        val layoutManager = GridLayoutManager(mContext, 3)
        rcy_classify.layoutManager = layoutManager

        val from = intent.getStringExtra("from").orEmpty()
    
        // The grid adapter receives the location label built above and the source tag from the
        // launching intent.
        mClassifyAdapter = QuickVideoListClassifyAdapter(this@QuickVideoListClassifyActivity, mLocation, from)
        mClassifyAdapter.loadMoreModule.loadMoreView = QuickLoadMoreView()

        rcy_classify.adapter = mClassifyAdapter

        // Lets the header stay visible together with an empty view, so the blank header still
        // reserves room for the filter stack.
        mClassifyAdapter.headerWithEmptyEnable = true

        // Retry hides the empty view and clears mRefresh so the loader can show again. It reloads
        // the menu when the menu was what failed, and otherwise refreshes the list.
        mCategoryEmptyView.tvRetry.setOnClickListener {
            mCategoryEmptyView.showEmptyLayout(false)
            mRefresh = false
            if (!refreshVideoCategory) {
                onRefresh()
            } else {
                refreshVideoCategory = false
                // loadVideoCategoryMenu appends the fixed rows again, so the old rows are cleared
                // first to avoid duplicates.
                mMenuDataList.clear()
                loadVideoCategoryMenu()
            }
        }

        // Load-more does nothing until a page has been requested; onRefresh keeps mPage at 0 only
        // until its own load starts.
        mClassifyAdapter.loadMoreModule.setOnLoadMoreListener{
            if (mPage != 0) {
                loadCategoryList()
            }
        }

        AdHelper.checkRVAdExposure(rcy_classify)

        rcy_classify.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Deltas are summed because RecyclerView reports only the change per callback;
                // onRefresh resets the sum after jumping to the top.
                mScrollInstance += dy
                // While the grid has scrolled less than the menu height, the stack slides up with
                // it. For example, with a 300 px menu and 120 px of scroll it sits at y = -120.
                if (mScrollInstance == 0 || mScrollInstance < mMenuHeight) {
                    showMenuItem(mScrollInstance)
                } else {
                    // Past the menu height the stack is hidden. The summary bar then shows the
                    // selected items of all five rows, skipping those named 全部 and joining the
                    // rest with " · ".
                    mLlCategoryMenu.visibility = View.VISIBLE
                    menuCategoryRecyclerView.y = 0f
                    menuCategoryRecyclerView.visibility = View.GONE
                    var textTitle = ""
                    for (i in 0..4) {
                        if (mMenuSelectedSparseArray.get(i).name != "全部") {
                            if (i != 0) textTitle += " · "
                            textTitle += mMenuSelectedSparseArray[i].name
                        }
                    }
                    mTvCategory.text = textTitle
                }
            }
        })
    }

    //未滑过菜单高度时，隐藏顶部菜单栏，菜单列表跟随滑动
    private fun showMenuItem(scrollInstance: Int) {
        // The summary bar stays hidden while any part of the full stack is visible.
        mLlCategoryMenu.visibility = View.GONE
        if (menuCategoryRecyclerView.visibility == View.GONE) {
            menuCategoryRecyclerView.visibility = View.VISIBLE
        }
        // The offset is negative so the stack moves up by exactly the distance the grid has
        // scrolled.
        menuCategoryRecyclerView.y = (-scrollInstance).toFloat()
    }

    //加载5菜单数据 最热最新 全部地区  全部类型
    private fun loadVideoCategoryMenu() {
        //   拼接排序（最热最新 。。。）
        val orderList = ArrayList<QuickPagerTitle>()
        // Order options. Their ids are sent as the order parameter and matched against part 4 of
        // the conditions.
        orderList.add(QuickPagerTitle().apply {
            id = "0"
            title ="最热"
        })
        orderList.add(QuickPagerTitle().apply {
            id = "1"
            title ="最新"
        })
        orderList.add(QuickPagerTitle().apply {
            id = "2"
            title ="好评"
        })
        // The two fixed rows go in first at positions 0 and 1; the server rows are later inserted
        // between them.
        mMenuDataList.add(orderList)

        //分类（全部、精选、今日推荐...）
        val list = ArrayList<QuickPagerTitle>()
        list.add(QuickPagerTitle().apply {
            id = "0"
            title ="全部"
        })
        list.add(QuickPagerTitle().apply {
            id = "2"
            title ="精选"
        })
        list.add(QuickPagerTitle().apply {
            id = "3"
            title ="今日推荐"
        })
        // The trailer option 预告片 is only offered for category id "3".
        if (mCategoryId == "3") {
            list.add(QuickPagerTitle().apply {
                id = "1"
                title ="预告片"
            })
        }
        mMenuDataList.add(list)


        // Requests the area and type options for this category id.
        val url = String.format(ProtocolAddress.PAGER_TITLE, mCategoryId)
       
        Api.loadVideoSelectData(url, object : Api.CommonCallback<QuickVideoSelectBean> {

            override fun onSuccess(data: QuickVideoSelectBean?) {
                // Without types the method stops here: no server rows are added, no selection is
                // seeded and loadCategoryList is not called.
                if (data?.video_types == null) return
                val videoTypes = data.video_types
                if (videoTypes.isNullOrEmpty()) return
                
                //添加area 增加全部地区
                val itemAll = QuickPagerTitle().apply {
                    id = "0"
                    title ="全部"
                }
                // Each server row gets its own 全部 entry with id "0" at its head, which
                // loadCategoryList treats as no filter.
                data.areas.add(0, itemAll)
                // Inserting at 1, 2 and 3 pushes the fixed list row from position 1 to position 4,
                // giving the order order, area, year, type, list.
                mMenuDataList.add(1, data.areas)

                //添加年份
                val yearLists = buildYearMenuList()
                mMenuDataList.add(2, yearLists)
                //添加剧情
                val types = data.video_types
                //添加全部分类
                if (types != null) {
                    types.add(0, QuickPagerTitle().apply {
                        id = "0"
                        title ="全部"
                    })
                }
                mMenuDataList.add(3, types)
                //设置初始值
                mMenuSelectedSparseArray.put(0, orderList[0])
                // Each row starts on its first item and switches to the item whose id (num for
                // years) equals the matching conditions part. These lookups read parts 1 to 5, so
                // the extra needs at least six parts. For example, "3#0#0#0#1#0" selects 最新 and
                // leaves the other rows on 全部.
                for (i in orderList.indices) {
                    if (orderList[i].id == mConditionList[4]) {
                        mMenuSelectedSparseArray.put(0, orderList[i])
                    }
                }

                //设置初始值
                mMenuSelectedSparseArray.put(1, data.areas[0])

                for (i in data.areas.indices) {
                    if (data.areas[i].id == mConditionList[2]) {
                        mMenuSelectedSparseArray.put(1, data.areas[i])
                    }
                }
                mMenuSelectedSparseArray.put(2, yearLists[0])
                for (i in yearLists.indices) {
                    if (yearLists[i].num == mConditionList[3]) {
                        mMenuSelectedSparseArray.put(2, yearLists[i])
                    }
                }

                mMenuSelectedSparseArray.put(3, types?.get(0))
                for (i in types?.indices!!) {
                    if (types[i].id == mConditionList[1]) {
                        mMenuSelectedSparseArray.put(3, types[i])
                    }
                }
                mMenuSelectedSparseArray.put(4, list[0])
                for (i in list.indices) {
                    if (list[i].id == mConditionList[5]) {
                        mMenuSelectedSparseArray.put(4, list[i])
                    }
                }

                // All five rows reach the menu adapter at once; convert then looks up each row's
                // selection by its position.
                mMenuAdapter.addData(mMenuDataList)
                //等mMenuAdapter.addData(mMenuDataList) 绘制完之后再执行 不然 menuHeight会为0
                menuCategoryRecyclerView.post {
                    // The header reserves the full menu height at the top of the grid, so the
                    // first videos start below the overlaid stack.
                    mMenuHeight = menuCategoryRecyclerView.height
                    val headView = View(mContext)
                    headView.let {
                        val params = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mMenuHeight)
                        it.layoutParams = params
                    }
                    mClassifyAdapter.addHeaderView(headView)
                }

                //请求数据
                loadCategoryList()

            }

            // Marks the menu as the failed step so retry reloads it.
            override fun onError(msg: String?) {
                fl_loading.visibility = View.GONE
                refreshVideoCategory = true
                mCategoryEmptyView.showErrorLayout(true)
            }
            
        })
    }

    //创建年份列表
    private fun buildYearMenuList(): ArrayList<QuickPagerTitle> {
        // Builds the year row: 全部 with num "0", then the current year Y and the nine years before
        // it, then 更早. Each num is a date range sent as releaseDate.
        val menuList = ArrayList<QuickPagerTitle>()
        menuList.add(QuickPagerTitle().apply {
            num = "0"
            title ="全部"
        })
        val mYear = CalendarUtil.getYear()
        for (i in 0..9) {
            val year = mYear - i
            val yearItem = QuickPagerTitle().apply {
                title = "$year"
                // For year Y the range is "Y0101~Y1231".
                num = "${year}0101~${year}1231"
            }
            menuList.add(yearItem)
        }

        // The last listed year is Y-9, so 更早 covers everything from 19000101 to the end of Y-10.
        val olderYear = mYear - 9
        val yearItem = QuickPagerTitle().apply {
            title ="更早"
            num = "19000101${"~"}${olderYear - 1}1231"
        }
        menuList.add(yearItem)

        return menuList
    }

    // Sets up the vertical menu list; the decoration added here has every spacing set to zero.
    private fun initMenuHead() {
        //设置LayoutManager
        val menuManager = LinearLayoutManager(mContext)
        menuCategoryRecyclerView.layoutManager = menuManager
        val itemSpacing = ResourceUtils.dip2px(this@QuickVideoListClassifyActivity, 7)

        menuCategoryRecyclerView.addItemDecoration(
            QuickPlayerEpisodeItemDecoration(
                0, 0, 0,
                0, 0
            )
        )
    }

    //加载当前分类类容
    /**
     * 拼接接口参数
     */
    private fun loadCategoryList() {

        // The full-screen loader shows only for page one of a load that did not come from a filter
        // tap.
        if (mPage == 0 && !mRefresh) {
            fl_loading.visibility = View.VISIBLE
        }

        // The row 4 selection drives three flags. 预告片 sends trailer=1 and any other choice sends
        // trailer=15. 精选 sets hot=1 and 今日推荐 sets recommend=1.
        val trailer = if (mMenuSelectedSparseArray.get(4) != null
                && mMenuSelectedSparseArray.get(4).getTitle() == "预告片"
        ) {
            "1"
        } else {
            "15"
        }

        val hot = if (mMenuSelectedSparseArray.get(4) != null
                && mMenuSelectedSparseArray.get(4).getTitle() == "精选"
        ) {
            "1"
        } else {
            "0"
        }

        val recommend = if (mMenuSelectedSparseArray.get(4) != null
                && mMenuSelectedSparseArray.get(4).getTitle() == "今日推荐"
        ) {
            "1"
        } else {
            "0"
        }

        // When row 4 is on 全部, both recommend and hot are sent as 0.
        val recommend2 = if (mMenuSelectedSparseArray.get(4) != null
                && mMenuSelectedSparseArray.get(4).getTitle() == "全部"
        ) {
            "0"
        } else {
            recommend
        }

        val hot2 = if (mMenuSelectedSparseArray.get(4) != null
                && mMenuSelectedSparseArray.get(4).getTitle() == "全部"
        ) {
            "0"
        } else {
            hot
        }

        // Example: page one of category 3, ordered by id "1", with every other row on 全部, gives
        // length=15&pageNum=1&categoryId=3&trailer=15&recommend=0&hot=0&order=1.
        val url = StringBuffer(ProtocolAddress.VIDEO_PLAY_BEAN_LIST_V2)
        url.append("?")
            .append("length=").append(15)
            .append("&pageNum=").append(++mPage) //刷新的时候page设置为0，这里加1
        if (!CollectionUtils.isEmpty(mCategoryId)) {
            url.append("&categoryId=").append(mCategoryId)
        }
        if (!CollectionUtils.isEmpty(trailer)) {
            url.append("&trailer=").append(trailer)
        }
        if (!CollectionUtils.isEmpty(recommend2)) {
            url.append("&recommend=").append(recommend2)
        }
        if (!CollectionUtils.isEmpty(hot2)) {
            url.append("&hot=").append(hot2)
        }
        // Area, year and type are left out while their row is on its 全部 entry; order is sent
        // whenever row 0 has a selection.
        if (mMenuSelectedSparseArray.get(1) != null && mMenuSelectedSparseArray.get(1).id != "0") {
            url.append("&areaId=").append(mMenuSelectedSparseArray.get(1).id)
        }
        if (mMenuSelectedSparseArray.get(0) != null) {
            url.append("&order=").append(mMenuSelectedSparseArray.get(0).id)
        }
        if (mMenuSelectedSparseArray.get(2) != null && mMenuSelectedSparseArray.get(2).num != "0") {
            url.append("&releaseDate=").append(mMenuSelectedSparseArray.get(2).num)
        }
        // The type filter is checked by id but sent by its name.
        if (mMenuSelectedSparseArray.get(3) != null && mMenuSelectedSparseArray.get(3).id != "0") {
            url.append("&videoType=").append(mMenuSelectedSparseArray.get(3).name)
        }

        Api.getVideoPlayBeanList(url.toString(), object : Api.CommonCallback<List<QuickVideoPlayBean>>{

            override fun onSuccess(list: List<QuickVideoPlayBean>?) {
                fl_loading.visibility = View.GONE
                // An empty page ends loading. On page one it also clears the grid and shows the
                // empty view.
                if (list.isNullOrEmpty()) {
                    if (mPage == 1) {
                        mClassifyAdapter.setList(ArrayList())
                        mCategoryEmptyView.showEmptyLayout(true)
                    }
                    mClassifyAdapter.loadMoreModule.loadMoreEnd(false)
                    return
                }
                // The grid is not updated here; requestAd adds the page after the ad step, so
                // videos and ads arrive together.
                mCategoryEmptyView.showEmptyLayout(false)
                mVideoList = list
                requestAd()
            }

            // A failed first page shows the error view. A later failure rolls mPage back, so the
            // next load-more asks for the same page again.
            override fun onError(msg: String?) {
                fl_loading.visibility = View.GONE
                if (mPage == 1) {
                    mCategoryEmptyView.showErrorLayout(true)
                } else {
                    mPage--
                    mClassifyAdapter.loadMoreModule.loadMoreFail()
                }
            }

        })

    }

    // Decides whether to fetch native ads for the page in mVideoList, and in every outcome puts
    // that page into the grid. Page one replaces the list, later pages are appended, and load-more
    // is marked complete.
    private fun requestAd() {

        // Ads are requested only for users who have not paid, with the feed ad switch on, children
        // mode off and the ad system initialised.
        val adSettings = SpManager.getPlayAdStop()

        //分类列表    充值和用户      信息流开关开启状态    去广告全局    广告全局开关
        if (
            !SpManager.isChargedUser()
            && adSettings.isShowFlowVideo
            && !SpManager.isChildrenModeOpen()
            && SpManager.isAdInitialized()
        ) {

            // Start time for the load-duration statistic reported in onAdLoaded.
            val startAdTime = System.currentTimeMillis()

            // Sets the size and bottom-right placement of the logo shown on provider ads before
            // loading.
            val originalLogoSize =
                FrameLayout.LayoutParams(
                    UIUtils.dp2px(this, 36f),
                    UIUtils.dp2px(this, 14f)
                )
            originalLogoSize.bottomMargin = UIUtils.dp2px(this, 35f)
            originalLogoSize.rightMargin = UIUtils.dp2px(this, 5f)
            originalLogoSize.gravity = Gravity.BOTTOM or Gravity.RIGHT
            GroMoreProvider.Native.setJustGdtAdLogo(originalLogoSize)


            adHelperVideoList.getList(object : NativeListener {

                // Loaded ads are interleaved with the page; on page one the loader is also hidden.
                override fun onAdLoaded(tag: String, adList: List<Any>) {
                    UmengEvent.statisticAdShowTime(
                        mContext,
                        "native_video_list",
                        System.currentTimeMillis() - startAdTime
                    )
                    UmengEvent.ad_event(mContext, "AD_POLY_SHOW", tag, "信息流_点播_列表")

                    if (mPage == 1) {
                        fl_loading.visibility = View.GONE
                        mClassifyAdapter.setList(handleDataAndAd(adList))
                    } else
                        mClassifyAdapter.addData(handleDataAndAd(adList))
                    mClassifyAdapter.loadMoreModule.loadMoreComplete()
                }

                // When every ad source fails, the page is still shown without ads.
                override fun onAdFailedAll(code: String?) {
                    if (mPage == 1) {
                        fl_loading.visibility = View.GONE
                        mClassifyAdapter.setList(handleDataAndAd(null))
                    } else
                        mClassifyAdapter.addData(handleDataAndAd(null))
                    mClassifyAdapter.loadMoreModule.loadMoreComplete()
                }

                // Single-source failures and request starts are only reported; the grid waits for
                // onAdLoaded or onAdFailedAll.
                override fun onAdFailed(tag: String, code: String?) {
                    UmengEvent.ad_event(mContext, "POLY_AD_FAIL", tag, "信息流_点播_列表_$code")
                }

                override fun onAdStartRequest(tag: String) {
                    UmengEvent.ad_event(mContext, "AD_POLY_REQUEST", tag, "信息流_点播_列表")
                }
            })
        } else {
            //上报不请求广告的原因
            val msg =
                if (!SpManager.getPlayAdStop().isShowFlowVideo) {
                    "区域屏蔽"
                } else if (SpManager.isChildrenModeOpen()) {
                    "青少年模式"
                } else if (!SpManager.isAdInitialized()) {
                    "初始化失败"
                } else if (SpManager.isChargedUser()) {
                    "付费会员"
                } else "其它原因"
            // Reports the first matching reason, checked in this order: region switch, children
            // mode, init state, paid user.
            UmengEvent.commonStatistics("NONE_AD_REQUEST", mutableMapOf("native_video_list" to msg))
            if (mPage == 1) {
                fl_loading.visibility = View.GONE
                mClassifyAdapter.setList(handleDataAndAd(null))
            } else
                mClassifyAdapter.addData(handleDataAndAd(null))
            mClassifyAdapter.loadMoreModule.loadMoreComplete()
        }
    }

    // Grid index of the next ad slot. It starts at 2 and moves 10 further after each inserted ad.
    var mCurrentAdLocation = 2

    // Builds grid items from mVideoList and inserts one ad each time locationPointer reaches
    // mCurrentAdLocation. The counters carry across pages until onRefresh resets them.
    private fun handleDataAndAd(adList: List<Any>?): ArrayList<QuickVideoMultiBean> {
        val datas = ArrayList<QuickVideoMultiBean>()

        if (mVideoList.isNullOrEmpty()) return datas
        //到达广告位时插入一条广告，之后广告位后移10个位置
        mVideoList?.forEach {
            // Trace for a first page of 15 videos with ads. Videos fill indices 0 and 1, an ad
            // takes 2, and videos follow at 3 to 11. Another ad takes 12, the rest fill 13 to 16,
            // and the next slot is 22.
            if (locationPointer == mCurrentAdLocation && adList != null) {
                // Ads are reused from the start when there are more slots than loaded ads.
                if (mAdIndex > adList.size - 1)
                    mAdIndex = 0
                val adItem = QuickVideoMultiBean(QuickVideoMultiBean.TYPE_AD, adList[mAdIndex])
                datas.add(adItem)
                mCurrentAdLocation += 10
                mAdIndex++
                locationPointer++
            }
            val hotItem = QuickVideoMultiBean(QuickVideoMultiBean.TYPE_VIDEO, it)
            datas.add(hotItem)
            locationPointer++
        }

        return datas
    }

    // Resets scroll, paging and ad placement and releases the current ads, then requests page one.
    private fun onRefresh() {
        rcy_classify.scrollToPosition(0)
        // Posted so the menu moves back only after the jump to the top has been laid out.
        rcy_classify.post {
            mScrollInstance = 0
            showMenuItem(mScrollInstance)
        }
        mPage = 0
        locationPointer = 0
        mCurrentAdLocation = 2

        adHelperVideoList.destroyAllAd()
        loadCategoryList()
    }

    // Binds one filter row per item. Each row is a horizontal list of options whose selection is
    // stored in mMenuSelectedSparseArray under the row's position.
    inner class VideoClassifyAdapter :
            BaseQuickAdapter<List<QuickPagerTitle>, BaseViewHolder>(R.layout.v3_layout_category_menu_item) {

        override fun convert(helper: BaseViewHolder, item: List<QuickPagerTitle>) {
            val horizontalRecyclerView =
                helper.getView<RecyclerView>(R.id.menuHorizontalCategoryRecyclerView)
           
            helper.setGone(R.id.tv_menu_header, true)
            val linearLayoutManager =
                LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false)
            horizontalRecyclerView.layoutManager = linearLayoutManager
            val menuHorizontalAdapter = QuickMenuHorizontalAdapter()
            horizontalRecyclerView.adapter = menuHorizontalAdapter
            menuHorizontalAdapter.setList(item)
            // The stored option is highlighted and, after layout, scrolled into view.
            if (mMenuSelectedSparseArray.get(helper.adapterPosition) != null) {
                val headerTitle = mMenuSelectedSparseArray.get(helper.adapterPosition)
                menuHorizontalAdapter.setSelectTitle(headerTitle)
                horizontalRecyclerView.post {
                    moveToPosition(
                        linearLayoutManager,
                        horizontalRecyclerView,
                        item.indexOf(headerTitle)
                    )
                }
            }
            //水平列表点击事件
            menuHorizontalAdapter.setOnItemClickListener { adapter, view, position ->
                mMenuSelectedSparseArray.put(helper.adapterPosition, item[position])
                // After the choice is stored under the row position, it is highlighted and
                // scrolled toward the centre. The grid then reloads from page one without the
                // full-screen loader.
                menuHorizontalAdapter.setSelectTitle(item[position])
                horizontalRecyclerView.post { centerTo(linearLayoutManager, horizontalRecyclerView, position) }
                mRefresh = true
                //重新请求分类列表
                onRefresh()
                //统计
                val titleItem = item[position]
                // Year options carry num, so their range is reported; other options fall back to
                // their title.
                val statisticKey: String = titleItem.num ?: titleItem.title
                val map = HashMap<String, String>()
                when (helper.adapterPosition) {
                    0 -> map["order"] = statisticKey
                    1 -> map["type"] = statisticKey
                    2 -> map["area"] = statisticKey
                    3 -> map["time"] = statisticKey
                    4 -> map["category"] = statisticKey
                }
                // The event name comes from mEventFlag, which is empty for categories that
                // initView does not match.
                MobclickAgent.onEvent(mContext, mEventFlag, statisticKey)
            }

        }
    }

    /**
     * 滑动置顶
     * @param mRecyclerView
     * @param n  目标项位于RecyclerView中的位置
     */
    fun moveToPosition(
        manager: LinearLayoutManager,
        mRecyclerView: RecyclerView,
        n: Int
    ) {
        // Targets at or before the first visible item, or past the last visible one, use
        // scrollToPosition. A visible target is scrolled by the top offset of its child view.
        val firstItem = manager.findFirstVisibleItemPosition()
        val lastItem = manager.findLastVisibleItemPosition()
        if (n <= firstItem) {
            mRecyclerView.scrollToPosition(n)
        } else if (n <= lastItem) {
            val top = mRecyclerView.getChildAt(n - firstItem).top
            mRecyclerView.scrollBy(0, top)
        } else {
            mRecyclerView.scrollToPosition(n)
        }
    }

    // Child views are indexed from the first visible item, so position - first picks the tapped
    // item's view. The computed distance is applied as a smooth horizontal scroll.
    private fun centerTo(
        layoutManager: LinearLayoutManager,
        recyclerView: RecyclerView,
        position: Int//需要移动到中间的item position
    ) {
        val first = layoutManager.findFirstVisibleItemPosition()
        val last = layoutManager.findLastVisibleItemPosition()

        val centerViewLeft =
            recyclerView.getChildAt(position - first).left
        val lastViewRight = recyclerView.getChildAt(last - position).left
        val scrollDistance = (centerViewLeft - lastViewRight) / 2
        recyclerView.smoothScrollBy(scrollDistance, 0)
    }

    // Ad playback follows the activity: resumed here, paused in onPause and destroyed in
    // onDestroy.
    override fun onResume() {
        super.onResume()
        adHelperVideoList.resumeAllAd()
    }

    override fun onPause() {
        super.onPause()
        adHelperVideoList.pauseAllAd()
    }

    override fun onDestroy() {
        super.onDestroy()
        adHelperVideoList.destroyAllAd()
    }

}
