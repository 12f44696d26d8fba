/*
 * Shows a pull-to-refresh list of recommended videos in one of two modes chosen by the launch
 * extras: mode "1" loads one sorted list for a model id, and mode "0" pages through a URL fifteen
 * items at a time with load-more. Each fetched page goes to handleData, which either requests
 * native ads or logs why none were requested. handleAdAndData then merges the page with any held
 * ads into adapter items, replacing the list for the first page and appending for later ones. The
 * ad-slot counters carry across pages and are reset only by onRefresh, which also destroys the
 * held ads. Lifecycle callbacks pass resume, pause and destroy on to both ad helpers.
 */
package cn.ralsavo.android.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import cn.ralsavo.android.R
import cn.ralsavo.android.adapter.QuickIndexDetailLinearAdapter
import cn.ralsavo.android.base.BaseAbstractActivity
import cn.ralsavo.android.bean.QuickVideoPlayBean
import cn.ralsavo.android.bean.index.QuickIndexDetailMultiBean
import cn.ralsavo.android.bean.index.QuickIndexVideoModel
import cn.ralsavo.android.common.CollectionUtils
import cn.ralsavo.android.common.DimenConstant
import cn.ralsavo.android.common.ProtocolAddress
import cn.ralsavo.android.common.UmengEvent
import cn.ralsavo.android.http.Api
import cn.ralsavo.android.manager.SpManager
import cn.ralsavo.android.widget.recycler.QuickSourceItemDecoration
import com.welbevia.ads.core.helper.AdHelperNativePro
import com.welbevia.ads.core.listener.NativeListener
import com.welbevia.ads.gromore.provider.GroMoreProvider
import com.welbevia.ads.gromore.util.UIUtils
import com.welbevia.extend.ad.AdConfigUtil
import kotlinx.android.synthetic.main.ac_today_recommend.*
import java.util.Collections

class QuickTodayRecommendLinearActivity : BaseAbstractActivity(), SwipeRefreshLayout.OnRefreshListener {

    private lateinit var mAdapter: QuickIndexDetailLinearAdapter

    private var modelId = 0

    /**
     * 下一次广告的位置
     */
    private var mCurrentAdLocation: Int = 2

    /**
     * 广告指针
     */
    private var mAdIndex: Int = 0

    /**
     * 列表位置指针
     */
    private var locationPointer: Int = 0

    /**
     * Page number of the last address-mode request, starting at 0. A value of 1 or less makes
     * results replace the adapter list instead of appending. Tag mode never changes it, so its
     * results always replace the list.
     */
    private var mPage = 0

    /**
     * The page currently being merged. handleData restores it from a local copy before merging,
     * because an ad callback can arrive after another page has been assigned here.
     */
    private var mVideoList: List<Any>? = null

    private var mHomeType = ""

    private var mRequestUrl: String = ""

    private var mCityCode = ""

    private var mClientId = ""

    private var mVersion = ""

    /**
     * Ads from the latest successful ad load. They stay in use for later pages until onRefresh
     * clears them, and handleAdAndData inserts an ad only while this is non-null.
     */
    private var mAdList: List<Any>? = null

    /**
     * Selects the ad scene and helper in handleData: 2 picks the home helper, and any other value
     * picks the video-list helper. At its value of 3 the video-list helper is used.
     */
    private var spanCount = 3
    private var layoutType = -1

    /**
     * 信息流广告（首页）
     */
    private val adHelperHome: AdHelperNativePro by lazy {
        // Built lazily on first access, so it is not created until a lifecycle callback, a refresh
        // or handleData first touches it.
        AdHelperNativePro(
            mContext as Activity, "native_home",
            AdConfigUtil.prepareAdConfig("native_home"), 3
        )
    }

    /**
     * 信息流广告（视频列表）
     */
    private val adHelperVideoList: AdHelperNativePro by lazy {
        AdHelperNativePro(
            mContext as Activity, "native_video_list",
            AdConfigUtil.prepareAdConfig("native_video_list"), 3
        )
    }

    /**
     * Launch helper. Its extra keys must match the ones initView reads back.
     */
    object TodayRecommendObj {
        fun actionTodayRecommend(
            activity: Activity,
            type: String,
            modelId: Int,
            name: String,
            url: String,
            layoutType: Int
        ) {
            // The url extra is later prefixed with the server domain and followed by "&pageNum=",
            // so it is expected to already carry a query string.
            val todayRecommend = Intent(activity, QuickTodayRecommendLinearActivity::class.java)
            todayRecommend.apply {
                putExtra("modelId", modelId)
                putExtra("name", name)
                putExtra("type", type)
                putExtra("url", url)
                putExtra("layoutType", layoutType)
            }
            activity.startActivity(todayRecommend)
        }
    }

    /**
     * Returns to a first-page state: mPage 0 makes the next address request ask for page 1 and
     * replace the list, and ad placement restarts at position 2 with the first ad. The old ads are
     * destroyed before the reload.
     */
    override fun onRefresh() {
        mAdIndex = 0
        mPage = 0
        mCurrentAdLocation = 2
        locationPointer = 0
        adHelperHome.destroyAllAd()
        adHelperVideoList.destroyAllAd()
        mAdList = null
        requestTodayRecommendData()
    }


    private fun initView() {
        mRecommendTopView.setTopBackState(true)
        mRecommendTopView.setOnLeftClickListener(this)
        val todayRecommendName = intent.getStringExtra("name")
        modelId = intent.getIntExtra("modelId", 0)
        // A missing extra becomes the text "null", which matches neither mode, so
        // requestTodayRecommendData would show the loading view and send no request.
        mHomeType = intent.getStringExtra("type").toString()
        mRequestUrl = intent.getStringExtra("url").toString()
        layoutType = intent.getIntExtra("layoutType", 5)

        mCityCode = mmkvManager.getString("city_code", "-1")
        mClientId = ProtocolAddress.CLIENT_ID
        mVersion = ProtocolAddress.VERSION
        mRequestUrl = "${ProtocolAddress.SERVER_DOMAIN}$mRequestUrl"
        mRecommendTopView.setTopTitle(todayRecommendName)
        mTodayRecommendRefresh.setColorSchemeResources(R.color.themeColor)
        // Removes any decoration already present so that spacing is not added twice if this runs
        // again.
        if (mTodayRecommendRecyclerView.itemDecorationCount > 0)
            mTodayRecommendRecyclerView.removeItemDecorationAt(0)
        mTodayRecommendRecyclerView.addItemDecoration(
            QuickSourceItemDecoration(
                DimenConstant.RECYCLER_ITEM_LINEAR_SPACE, 0
            )
        )
        mTodayRecommendRecyclerView.layoutManager = LinearLayoutManager(mContext)
        mAdapter = QuickIndexDetailLinearAdapter(this, todayRecommendName.toString())
        mTodayRecommendRecyclerView.adapter = mAdapter
        // Retry from the empty or error view does a full refresh rather than repeating only the
        // failed page.
        mRecommendEmptyView.getTvRetry().setOnClickListener { onRefresh() }
        mTodayRecommendRefresh.setOnRefreshListener(this)
        // Load-more is registered only in address mode, because tag mode returns the whole list in
        // one call.
        if (mHomeType == "0") mAdapter.loadMoreModule.setOnLoadMoreListener { requestTodayRecommendData() }
    }

    override fun initData(savedInstanceState: Bundle?) {
        initView()
        requestTodayRecommendData()
    }

    private fun requestTodayRecommendData() {
        // The full-screen loading view is shown only before the first page. Later pages rely on
        // the adapter's load-more footer.
        if (mPage == 0)
            mRecommendLoading.visibility = View.VISIBLE
        //当前是标签推荐
        if (mHomeType == "1") {
            Api.loadIndexDefineList(
                modelId,
                object : Api.CommonCallback<List<QuickIndexVideoModel>> {
                    override fun onSuccess(indexVideoModelList: List<QuickIndexVideoModel>?) {
                        mRecommendLoading.visibility = View.GONE
                        mTodayRecommendRefresh.isRefreshing = false
                        mRecommendEmptyView.showErrorLayout(false)
                        // An empty tag result disables load-more and leaves the current list and
                        // empty view unchanged.
                        if (indexVideoModelList == null || indexVideoModelList.isEmpty()) {
                            mAdapter.loadMoreModule.isEnableLoadMore = false
                        } else {
                            // Sorts the returned list in place by the model's natural ordering
                            // before it is merged.
                            Collections.sort(indexVideoModelList)
                            mVideoList = indexVideoModelList
                            handleData()
                        }
                    }

                    override fun onError(errMsg: String?) {
                        mTodayRecommendRefresh.isRefreshing = false
                        mRecommendLoading.visibility = View.GONE
                        mRecommendEmptyView.showErrorLayout(true)
                    }
                })
        } else if (mHomeType == "0")
        //当前是地址推荐
            Api.getVideoPlayBeanList(
                "${mRequestUrl}&pageNum=${++mPage}&length=15",
                object : Api.CommonCallback<List<QuickVideoPlayBean>> {
                    override fun onSuccess(videoPlayBeans: List<QuickVideoPlayBean>?) {
                        mRecommendLoading.visibility = View.GONE
                        mTodayRecommendRefresh.isRefreshing = false
                        mRecommendEmptyView.showErrorLayout(false)
                        if (videoPlayBeans == null || videoPlayBeans.isEmpty()) {
                            // The empty layout appears only when the first page is empty. An empty
                            // later page only marks load-more as finished.
                            if (mPage <= 1) mRecommendEmptyView.showEmptyLayout(true)
                            mAdapter.loadMoreModule.loadMoreEnd()
                        } else {
                            mVideoList = videoPlayBeans
                            handleData()
                            mAdapter.loadMoreModule.loadMoreComplete()
                        }
                    }

                    override fun onError(errMsg: String?) {
                        --mPage
                        mAdapter.loadMoreModule.loadMoreFail()
                        mTodayRecommendRefresh.isRefreshing = false
                        mRecommendLoading.visibility = View.GONE
                        mRecommendEmptyView.showErrorLayout(true)
                    }
                })
    }

    private fun handleData() {
        val playAdBean = SpManager.getPlayAdStop()
        val vipUser = SpManager.isChargedUser()
        if (
            !vipUser &&
            playAdBean.isShowFlowVideo &&
            !SpManager.isChildrenModeOpen() &&
            SpManager.isAdInitialized()
        ) {  //非付费会员、未区域屏蔽、未开启青少年模式且广告已初始化时请求广告
            var scene: String
            var adHelper: AdHelperNativePro
            // Picks the ad scene name used in statistics and the helper that serves it.
            when (spanCount) {
                2 -> {
                    scene = "native_home"
                    adHelper = adHelperHome
                }
                3 -> {
                    scene = "native_video_list"
                    adHelper = adHelperVideoList
                }
                else -> {
                    scene = "native_video_list"
                    adHelper = adHelperVideoList
                }
            }
            // Start time used to report ad load latency in onAdLoaded.
            var sRequestTime = System.currentTimeMillis()
            // Tells the provider to place its logo in a 36×14 dp box at the bottom-right, with a
            // 35 dp bottom margin and a 5 dp right margin.
            val params = FrameLayout.LayoutParams(
                UIUtils.dp2px(this, 36f),
                UIUtils.dp2px(this, 14f)
            )
            params.bottomMargin = UIUtils.dp2px(this, 35f)
            params.rightMargin = UIUtils.dp2px(this, 5f)
            params.gravity = Gravity.BOTTOM or Gravity.RIGHT
            GroMoreProvider.Native.setJustGdtAdLogo(params)
            // Local copy of the page, restored in the callbacks below.
            val pageVideoList = mVideoList
            adHelper.getList(object : NativeListener {
                override fun onAdStartRequest(providerType: String) {
                    UmengEvent.ad_event(
                        mContext,
                        "AD_POLY_REQUEST",
                        providerType,
                        "信息流_点播_列表"
                    )
                }

                override fun onAdLoaded(providerType: String, adList: List<Any>) {
                    /**请求广告success**/
                    UmengEvent.statisticAdShowTime(
                        mContext,
                        scene,
                        System.currentTimeMillis() - sRequestTime
                    )
                    UmengEvent.ad_event(
                        mContext,
                        "AD_POLY_SHOW",
                        providerType,
                        "信息流_点播_列表"
                    )
                    // New ads replace the held list, so later pages also draw from this set.
                    this@QuickTodayRecommendLinearActivity.mAdList = adList
                    mVideoList = pageVideoList
                    if (mPage <= 1) {
                        mAdapter.setList(handleAdAndData())
                    } else {
                        mAdapter.addData(handleAdAndData())
                    }
                    mTodayRecommendRefresh.isRefreshing = false
                }

                override fun onAdFailed(providerType: String, failedMsg: String?) {
                    UmengEvent.ad_event(
                        mContext,
                        "POLY_AD_FAIL",
                        providerType,
                        "信息流_点播_列表_${failedMsg}"
                    )
                }

                // Merges the page using whatever ads are still held, either none or ones from an
                // earlier load.
                override fun onAdFailedAll(failedMsg: String?) {
                    mVideoList = pageVideoList
                    if (mPage <= 1) {
                        mAdapter.setList(handleAdAndData())
                        mTodayRecommendRefresh.isRefreshing = false
                    } else {
                        mAdapter.addData(handleAdAndData())
                    }
                    // With no ads held, handleAdAndData cannot advance the target slot, and the
                    // position pointer would move past it for good. Shifting the target by the
                    // page size keeps the same offset in the next page. Example: target 2 with 15
                    // items leaves the pointer at 15 and moves the target to 17, so the next ad
                    // goes at the third item of the next page.
                    if (CollectionUtils.isListEmpty(mAdList) && !CollectionUtils.isListEmpty(mVideoList))
                        mCurrentAdLocation += mVideoList?.size!!
                }
            })
        } else {
            val recordContent = if (spanCount == 2) {
                "native_home"
            } else {
                "native_video_list"
            }
            // Reports the first matching reason in this order. "其它原因" is used when none of the
            // checks match.
            val recordMsg = if (!SpManager.getPlayAdStop().isShowFlowVideo) {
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
            UmengEvent.commonStatistics("NONE_AD_REQUEST", mutableMapOf<String, String>().apply {
                put(recordContent, recordMsg)
            })
            // The same replace-or-append rule as the ad callbacks, without ads.
            if (mPage <= 1) {
                mAdapter.setList(handleAdAndData())
                mTodayRecommendRefresh.isRefreshing = false
            } else {
                mAdapter.addData(handleAdAndData())
            }
        }
    }

    /**
     * locationPointer counts positions across all merged pages, ads included. When it equals
     * mCurrentAdLocation and ads are held, an ad goes before the current video and the target
     * moves 10 further. Example: with a target of 2, the output is v0, v1, ad, v2, …, and the next
     * ad lands at position 12, with nine videos in between. Without held ads the slot is skipped
     * and the target stays where it is.
     */
    private fun handleAdAndData(): MutableList<QuickIndexDetailMultiBean> {
        val multiBeans = mutableListOf<QuickIndexDetailMultiBean>()
        if (!CollectionUtils.isListEmpty(mVideoList)) {
            for (index in mVideoList!!) {
                if (locationPointer == mCurrentAdLocation) {
                    //本地如果存在广告对象，则把广告加入到列表，否则忽略该消息
                    if (mAdList != null) {
                        // Cycles through the held ads: with three ads, the fourth slot uses the
                        // first one again.
                        if (mAdIndex > mAdList?.size!! - 1) {
                            mAdIndex = 0
                        }
                        val ad = mAdList!![mAdIndex]
                        // The type codes passed to the bean tell the adapter to draw an ad row
                        // here and a video row below.
                        multiBeans.add(
                            QuickIndexDetailMultiBean(
                                5588002,
                                ad
                            )
                        )
                        //每隔10个位置插入一条广告
                        mCurrentAdLocation += 10
                        ++mAdIndex
                        ++locationPointer
                    }
                }
                multiBeans.add(
                    QuickIndexDetailMultiBean(
                        5588001,
                        index
                    )
                )
                ++locationPointer
            }
        }
        return multiBeans
    }

    override fun getLayoutId(): Int {
        return R.layout.ac_today_recommend
    }

    /**
     * Passes visibility changes to both helpers so that their ads can resume or pause together
     * with the screen.
     */
    override fun onResume() {
        super.onResume()
        //信息流广告（列表）返回
        adHelperHome.resumeAllAd()
        adHelperVideoList.resumeAllAd()
    }

    override fun onPause() {
        super.onPause()
        //信息流广告（列表）离开
        adHelperHome.pauseAllAd()
        adHelperVideoList.pauseAllAd()
    }

    override fun onDestroy() {
        super.onDestroy()
        adHelperHome.destroyAllAd()
        adHelperVideoList.destroyAllAd()
    }

}
