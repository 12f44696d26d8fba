/*
 * Shows a grid of recommended videos in a pull-to-refresh RecyclerView. Type "1" fetches one
 * sorted list, and type "0" fetches pages of 15 with load-more. Each fetched page goes to
 * handleData, which either asks one of two ad helpers (picked by column count) for native ads or
 * logs why none were requested, then handleAdAndData merges ads into the page. Ad placement state
 * (locationPointer, mCurrentAdLocation, mAdIndex, mAdList) carries across pages, so onRefresh
 * resets it together with mPage before refetching. Lifecycle callbacks pass resume, pause and
 * destroy to both helpers, and TodayRecommendObj sets the intent extras that initView reads.
 */
package cn.ralsavo.android.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener
import cn.ralsavo.android.R
import cn.ralsavo.android.base.BaseAbstractActivity
import cn.ralsavo.android.bean.QuickVideoPlayBean
import cn.ralsavo.android.bean.index.QuickIndexDetailMultiBean
import cn.ralsavo.android.bean.index.QuickIndexVideoModel
import cn.ralsavo.android.common.CollectionUtils
import cn.ralsavo.android.common.DimenConstant
import cn.ralsavo.android.common.ProtocolAddress
import cn.ralsavo.android.common.UmengEvent
import cn.ralsavo.android.fragment.index.QuickTodayRecommendGridAdapter
import cn.ralsavo.android.http.Api
import cn.ralsavo.android.http.Api.CommonCallback
import cn.ralsavo.android.manager.SpManager
import cn.ralsavo.android.widget.QuickEmptyView
import cn.ralsavo.android.widget.QuickTopTabView.QuickTopTitleView
import cn.ralsavo.android.widget.recycler.QuickRecommendItemDecoration
import com.welbevia.ads.core.helper.AdHelperNativePro
import com.welbevia.ads.core.listener.NativeListener
import com.welbevia.ads.gromore.provider.GroMoreProvider
import com.welbevia.ads.gromore.util.UIUtils
import com.welbevia.extend.ad.AdConfigUtil
import com.qq.e.ads.nativ.NativeUnifiedADData
import java.util.Collections

class QuickTodayRecommendGridActivity : BaseAbstractActivity(), OnRefreshListener {
    /**
     * Position, counted over all videos and ads emitted since the last refresh, at which the next
     * ad is inserted; starts at 2 so the first ad is the third item, then advances by 10 per ad.
     */
    private  var mCurrentAdLocation = 2
    private lateinit var mGridAdapterQuick: QuickTodayRecommendGridAdapter
    /**
     * Holds only the latest fetched page; the accumulated list lives in the adapter.
     */
    private var mVideoList: List<*>? = null
    /**
     * Ads from the latest successful load; while null, handleAdAndData inserts no ads.
     */
    private var mAdList: List<*>? = null
    /**
     * Page last requested; it is pre-incremented when the type "0" URL is built, so the first
     * request is pageNum=1. Checks of mPage <= 1 replace the adapter list instead of appending;
     * for type "1" it stays 0.
     */
    private var mPage = 0
    /**
     * Index of the next ad in mAdList; it wraps to 0 past the end, so ads repeat.
     */
    private var mAdIndex = 0
    private var mHomeType = ""
    private var mRequestUrl = ""
    private var mCityCode = ""
    private var mClientId = ""
    private var mVersion = ""
    /**
     * Set from layoutType in initView; handleData also uses it to pick the ad slot (2 means
     * native_home, anything else native_video_list).
     */
    private var spanCount = 3
    private var modelId = 0
    /**
     * Defaults to 5 when the extra is missing; 6 is turned into 0 before it reaches the adapter.
     */
    private var layoutType = -1// 布局类型

    /**
     * Created on first access; onResume touches both helpers, so both exist from then on even if
     * handleData only ever uses one.
     */
    private val adHelperHome by lazy {
        val adConfigMapHome = AdConfigUtil.prepareAdConfig("native_home")
        AdHelperNativePro(mContext as Activity, "native_home", adConfigMapHome, 3)
    }

    private val adHelperVideoList by lazy {
        val adConfigMapVideoList = AdConfigUtil.prepareAdConfig("native_video_list")
        AdHelperNativePro(mContext as Activity, "native_video_list", adConfigMapVideoList, 3)
    }

    override fun getLayoutId(): Int {
        return R.layout.ac_today_recommend
    }

    /**
     * Also wired to the empty view's retry button. Destroys loaded ads on both helpers and clears
     * paging and placement state, so the rebuilt list starts again with an ad at position 2.
     */
    override fun onRefresh() {
        mAdIndex = 0
        mAdList = null
        mPage = 0
        // Must be reset together with mCurrentAdLocation, or the first ad of the new list would be
        // placed against the old item count.
        locationPointer = 0
        mCurrentAdLocation = 2
        adHelperHome.destroyAllAd()
        adHelperVideoList.destroyAllAd()
        requestTodayRecommendData()
    }

    /**
     * Count of items (videos and ads) produced by handleAdAndData since the last refresh; compared
     * with mCurrentAdLocation.
     */
    private var locationPointer = 0

    /**
     * Must run before any request, since the callbacks use the lateinit mGridAdapterQuick.
     */
    private fun initView() {
        findViewById<QuickTopTitleView>(R.id.mRecommendTopView)!!.setTopBackState(true)
        findViewById<QuickTopTitleView>(R.id.mRecommendTopView)!!.setOnLeftClickListener(this)
        val mName = intent.getStringExtra("name")
        modelId = intent.getIntExtra("modelId", 0)
        // A missing extra becomes the string "null" here, which matches neither "0" nor "1", so
        // requestTodayRecommendData sends nothing.
        mHomeType = intent.getStringExtra("type").toString()
        mRequestUrl = intent.getStringExtra("url").toString()
        layoutType = intent.getIntExtra("layoutType", 5)
        mCityCode = mmkvManager.getString("city_code", "-1")
        mClientId = ProtocolAddress.CLIENT_ID
        mVersion = ProtocolAddress.VERSION
        mRequestUrl = ProtocolAddress.SERVER_DOMAIN + mRequestUrl
        findViewById<QuickTopTitleView>(R.id.mRecommendTopView)!!.setTopTitle(mName)
        findViewById<SwipeRefreshLayout>(R.id.mTodayRecommendRefresh)!!.setColorSchemeResources(R.color.themeColor)
        // Layouts 0–3 and 6 give two columns, 4 and 5 give three, and any other value keeps the
        // default of 3.
        when (layoutType) {
            0 -> spanCount = 2
            1 -> spanCount = 2
            2 -> spanCount = 2
            3 -> spanCount = 2
            4 -> spanCount = 3
            5 -> spanCount = 3
            6 -> spanCount = 2
        }
        // Drops a decoration already on the RecyclerView so only the one added below sets the
        // spacing.
        if (findViewById<RecyclerView>(R.id.mTodayRecommendRecyclerView).itemDecorationCount > 0) {
            findViewById<RecyclerView>(R.id.mTodayRecommendRecyclerView).removeItemDecorationAt(0)
        }
        val mRefreshLayout: SwipeRefreshLayout = findViewById<SwipeRefreshLayout>(R.id.mTodayRecommendRefresh)
        // The cast requires the refresh layout's parent to be a ConstraintLayout.
        val params: ConstraintLayout.LayoutParams = mRefreshLayout.getLayoutParams() as ConstraintLayout.LayoutParams
        params.leftMargin = 0
        params.rightMargin = 0
        mRefreshLayout.setLayoutParams(params)
        findViewById<RecyclerView>(R.id.mTodayRecommendRecyclerView)
            .addItemDecoration(
                QuickRecommendItemDecoration(
                    DimenConstant.RECYCLER_ITEM_SPACE,
                    DimenConstant.RECYCLER_EDGE_SPACE,
                    0
                )
            )
        findViewById<RecyclerView>(R.id.mTodayRecommendRecyclerView).setLayoutManager(
            GridLayoutManager(
                mContext, spanCount
            )
        )
        // Done after spanCount is chosen, so layout 6 keeps two columns while the adapter renders
        // it as layout 0.
        if (layoutType == 6) {
            layoutType = 0
        }
        mGridAdapterQuick = QuickTodayRecommendGridAdapter(this@QuickTodayRecommendGridActivity, layoutType, mName.toString())
        findViewById<RecyclerView>(R.id.mTodayRecommendRecyclerView).setAdapter(mGridAdapterQuick)
        findViewById<QuickEmptyView>(R.id.mRecommendEmptyView).tvRetry.setOnClickListener(View.OnClickListener { onRefresh() })
        findViewById<SwipeRefreshLayout>(R.id.mTodayRecommendRefresh).setOnRefreshListener(this)
        // Only the paged type "0" gets load-more; type "1" loads once.
        if ("0" == mHomeType) { // 加载更多
            mGridAdapterQuick.loadMoreModule.setOnLoadMoreListener { requestTodayRecommendData() }
        }
    }

    override fun initData(savedInstanceState: Bundle?) {
        initView()
        requestTodayRecommendData()
    }

    /**
     * The full-screen loading view is shown only while mPage is 0, that is, on the first request.
     */
    private fun requestTodayRecommendData() {
        if (mPage == 0) findViewById<View>(R.id.mRecommendLoading)!!.visibility = View.VISIBLE
        if ("1" == mHomeType) {
            Api.loadIndexDefineList(modelId, object : CommonCallback<List<QuickIndexVideoModel?>?> {
                override fun onSuccess(result: List<QuickIndexVideoModel?>?) {
                    findViewById<View>(R.id.mRecommendLoading)!!.visibility = View.GONE
                    findViewById<SwipeRefreshLayout>(R.id.mTodayRecommendRefresh)!!.isRefreshing = false
                    findViewById<QuickEmptyView>(R.id.mRecommendEmptyView).showErrorLayout(false)
                    // The empty layout appears only for the first page; later empty pages just end
                    // load-more.
                    if (result == null || result.isEmpty()) {
                        if (mPage <= 1) findViewById<QuickEmptyView>(R.id.mRecommendEmptyView).showEmptyLayout(true)
                        mGridAdapterQuick.loadMoreModule.loadMoreEnd()
                    } else {
                        // Sorts the returned list in place by the model's own ordering before it
                        // is shown.
                        Collections.sort(result)
                        mVideoList = result
                        handleData()
                        mGridAdapterQuick.loadMoreModule.loadMoreComplete()
                    }
                }

                override fun onError(errMsg: String?) {
                    findViewById<SwipeRefreshLayout>(R.id.mTodayRecommendRefresh)!!.isRefreshing = false
                    findViewById<View>(R.id.mRecommendLoading)!!.visibility = View.GONE
                    findViewById<QuickEmptyView>(R.id.mRecommendEmptyView).showErrorLayout(true)
                }
            })
        } else if ("0" == mHomeType) {
            // For example, the first call requests url&pageNum=1&length=15 and the next load-more
            // requests pageNum=2.
            Api.getVideoPlayBeanList(
                "$mRequestUrl&pageNum=${++mPage}&length=15",
                object : CommonCallback<List<QuickVideoPlayBean?>?> {
                    override fun onSuccess(result: List<QuickVideoPlayBean?>?) {
                        findViewById<View>(R.id.mRecommendLoading)!!.visibility = View.GONE
                        findViewById<SwipeRefreshLayout>(R.id.mTodayRecommendRefresh)!!.isRefreshing = false
                        findViewById<QuickEmptyView>(R.id.mRecommendEmptyView).showErrorLayout(false)
                        if (result == null || result.isEmpty()) {
                            if (mPage <= 1) findViewById<QuickEmptyView>(R.id.mRecommendEmptyView).showEmptyLayout(true)
                            mGridAdapterQuick.loadMoreModule.loadMoreEnd()
                        } else {
                            mVideoList = result
                            handleData()
                            mGridAdapterQuick.loadMoreModule.loadMoreComplete()
                        }
                    }

                    override fun onError(errMsg: String?) {
                        findViewById<SwipeRefreshLayout>(R.id.mTodayRecommendRefresh)!!.isRefreshing = false
                        findViewById<View>(R.id.mRecommendLoading)!!.visibility = View.GONE
                        // Undoes the increment, so the next load-more asks for the same page
                        // again.
                        mPage--
                        mGridAdapterQuick.loadMoreModule.loadMoreFail()
                        findViewById<QuickEmptyView>(R.id.mRecommendEmptyView).showErrorLayout(true)
                    }

                })
        }
    }

    /**
     * Ads are requested only for users who are not charged, when flow video is allowed, children
     * mode is off and ads are initialized. In every branch, the first page replaces the adapter
     * list and later pages are appended.
     */
    private fun handleData() {
        val adsResult = SpManager.getPlayAdStop()
        //广告逻辑
        if (!SpManager.isChargedUser() && adsResult.isShowFlowVideo && !SpManager.isChildrenModeOpen() && SpManager.isAdInitialized()) {
            // Start time for the load-latency report sent in onAdLoaded.
            val adLoadStartTime = System.currentTimeMillis()
            val adHelpHome: AdHelperNativePro
            var adType = ""
            when (spanCount) {
                2 -> {
                    adHelpHome = adHelperHome
                    adType = "native_home"
                }
                3 -> {
                    adHelpHome = adHelperVideoList
                    adType = "native_video_list"
                }
                else -> {
                    adHelpHome = adHelperVideoList
                    adType = "native_video_list"
                }
            }

            // Logo is 36×14 dp, placed 35 dp above the bottom and 5 dp from the right edge.
            val adLayoutParams = FrameLayout.LayoutParams(UIUtils.dp2px(this, 36f), UIUtils.dp2px(this, 14f))
            adLayoutParams.bottomMargin = UIUtils.dp2px(this, 35f)
            adLayoutParams.rightMargin = UIUtils.dp2px(this, 5f)
            adLayoutParams.gravity = Gravity.BOTTOM or Gravity.RIGHT
            GroMoreProvider.Native.setJustGdtAdLogo(adLayoutParams)
            val finalAdType = adType
            // Snapshot of this page, because a later request may overwrite mVideoList before the
            // ad callback arrives; both callbacks restore it.
            val pageVideoList = mVideoList
            adHelpHome.getList(object : NativeListener {
                override fun onAdFailedAll(msg: String?) {
                    mVideoList = pageVideoList
                    if (mPage <= 1) {
                        mGridAdapterQuick.setList(handleAdAndData())
                        findViewById<SwipeRefreshLayout>(R.id.mTodayRecommendRefresh)
                            .isRefreshing = false
                    } else {
                        mGridAdapterQuick.addData(handleAdAndData())
                    }
                    // With no ads, placement never matches, so the target is pushed past this
                    // page. For example, target 2 and 15 videos: the pointer goes 0→15 and the
                    // target becomes 17, the third item of the next page.
                    if (CollectionUtils.isListEmpty(mAdList) && !CollectionUtils.isListEmpty(mVideoList)) {
                        mCurrentAdLocation += mVideoList!!.size
                    }
                }

                override fun onAdStartRequest(adType: String) {
                    UmengEvent.ad_event(mContext, "AD_POLY_REQUEST", adType, "信息流_点播_列表")
                }

                override fun onAdLoaded(adType: String, list: List<*>) {
                    UmengEvent.statisticAdShowTime(
                        mContext,
                        finalAdType,
                        System.currentTimeMillis() - adLoadStartTime
                    )
                    UmengEvent.ad_event(mContext, "AD_POLY_SHOW", adType, "信息流_点播_列表")
                    // Replaces the ad batch but keeps mAdIndex; handleAdAndData wraps it if the
                    // new batch is shorter.
                    mAdList = list
                    mVideoList = pageVideoList
                    if (mPage <= 1) {
                        mGridAdapterQuick.setList(handleAdAndData())
                    } else {
                        mGridAdapterQuick.addData(handleAdAndData())
                    }
                    findViewById<SwipeRefreshLayout>(R.id.mTodayRecommendRefresh)
                        .isRefreshing = false
                }

                // Only reports the failure and does not change the list.
                override fun onAdFailed(adType: String, msg: String?) {
                    UmengEvent.ad_event(mContext, "POLY_AD_FAIL", adType, "信息流_点播_列表_$msg")

                }
            })
        } else {
            // Statistics key names the ad slot that handleData would have used for this column
            // count.
            val key: String = if (spanCount == 2) { //信息流
                "native_home"
            } else {
                "native_video_list"
            }
            // Checks run in a different order than the request condition, and the first match is
            // reported. For example, a charged user with children mode on is logged as the
            // children-mode reason.
            val reason = if (!SpManager.getPlayAdStop().isShowFlowVideo) {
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
            UmengEvent.commonStatistics(
                "NONE_AD_REQUEST", LinkedHashMap<String, String>().apply {
                    put(key, reason)
                })
            if (mPage <= 1) {
                mGridAdapterQuick.setList(handleAdAndData())
                findViewById<SwipeRefreshLayout>(R.id.mTodayRecommendRefresh).isRefreshing =
                    false
            } else {
                mGridAdapterQuick.addData(handleAdAndData())
            }
        }
    }

    /**
     * Turns the current page into adapter items: each video becomes type 5588001, and an ad item
     * 5588002 goes in front of the video whenever locationPointer reaches mCurrentAdLocation and
     * ads exist. Tracing from a refresh: v0 and v1 take positions 0 and 1, the ad takes 2, and v2
     * takes 3. The next ad comes when the pointer reaches 12, so ads sit 10 items apart with nine
     * videos between them.
     */
    private fun handleAdAndData(): ArrayList<QuickIndexDetailMultiBean> {
        val adVarietyList = ArrayList<QuickIndexDetailMultiBean>()
        if (!CollectionUtils.isListEmpty(mVideoList)) {
            for (model in mVideoList!!) {
                if (locationPointer == mCurrentAdLocation && mAdList != null) {
                    // Wraps around, so a short ad batch repeats across the list.
                    if (mAdIndex > mAdList!!.size - 1) mAdIndex = 0
                    // A null entry in the ad list throws here.
                    val adItem = mAdList!![mAdIndex]!!
                    adVarietyList.add(QuickIndexDetailMultiBean(5588002, adItem))
                    val adData = mAdList!![mAdIndex]
                    if (adData is NativeUnifiedADData) {
                        adData.getAdPatternType()
                    }
                    mCurrentAdLocation += 10
                    mAdIndex++
                    locationPointer++
                }
                // A null video entry throws here.
                adVarietyList.add(QuickIndexDetailMultiBean(5588001, model!!))
                locationPointer++
            }
        }
        return adVarietyList
    }

    /**
     * Both helpers resume together, mirroring onPause.
     */
    override fun onResume() {
        super.onResume()
        adHelperHome.resumeAllAd()

        adHelperVideoList.resumeAllAd()
    }

    override fun onPause() {
        super.onPause()
        adHelperHome.pauseAllAd()
        adHelperVideoList.pauseAllAd()
    }


    /**
     * Releases all ads from both helpers, as onRefresh also does.
     */
    override fun onDestroy() {
        super.onDestroy()
        adHelperHome.destroyAllAd()
        adHelperVideoList.destroyAllAd()
    }


    /**
     * Launch helper that puts each extra initView reads, so no field falls back to its default.
     */
    object TodayRecommendObj {
        fun actionTodayRecommend(activity: Activity, type: String, modelId: Int, name: String, url: String, layoutType: Int) {
            val intent = Intent(activity, QuickTodayRecommendGridActivity::class.java)
            intent.putExtra("modelId", modelId)
            intent.putExtra("name", name)
            intent.putExtra("type", type)
            intent.putExtra("url", url)
            intent.putExtra("layoutType", layoutType)
            activity.startActivity(intent)
        }
    }
}
