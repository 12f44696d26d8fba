/*
 * Loads one home module's videos page by page into a grid and inserts native ads between them.
 * processSpecialLayout sets up the RecyclerView, adapter, pull-to-refresh and load-more, then
 * starts the first load. loadSpecialMode fetches a page and passes a non-empty result to
 * requestAd. requestAd either skips ads or asks adHelperGridList for some, and every outcome runs
 * handleDataAndAd, then replaces or appends the adapter data. The counters locationPointer,
 * mCurrentAdLocation and mAdvertiseIndex carry over between pages so ad spacing continues, and
 * only a refresh resets them. specialMode must be assigned before processSpecialLayout runs, since
 * it is lateinit.
 */
package cn.ralsavo.android.fragment.index

import android.annotation.SuppressLint
import android.app.Activity
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ProgressBar

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator

import cn.ralsavo.android.R
import cn.ralsavo.android.base.BaseRecyclerViewFragment
import cn.ralsavo.android.bean.QuickVideoPlayBean
import cn.ralsavo.android.bean.index.QuickIndexDetailMultiBean
import cn.ralsavo.android.bean.index.QuickIndexModelList
import cn.ralsavo.android.bean.index.QuickIndexMultiItemBean
import cn.ralsavo.android.common.CollectionUtils
import cn.ralsavo.android.common.Constant
import cn.ralsavo.android.common.DimenConstant
import cn.ralsavo.android.common.ProtocolAddress
import cn.ralsavo.android.common.UmengEvent
import cn.ralsavo.android.http.Api
import cn.ralsavo.android.manager.SpManager
import cn.ralsavo.android.widget.QuickVpSwipeRefreshLayout
import cn.ralsavo.android.widget.recycler.QuickRecommendItemDecoration

import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.welbevia.ads.core.helper.AdHelperNativePro
import com.welbevia.ads.core.listener.NativeListener
import com.welbevia.ads.gromore.provider.GroMoreProvider
import com.welbevia.ads.gromore.util.UIUtils
import com.welbevia.extend.ad.AdConfigUtil
import com.qq.e.ads.nativ.NativeUnifiedADData

/**
 * Abstract: a subclass supplies specialMode, mModelId and mModelName and decides when
 * processSpecialLayout is called.
 */
abstract class QuickIndexListOneFragment : BaseRecyclerViewFragment<QuickIndexMultiItemBean, BaseViewHolder>() {

    /**
     * 广告实例
     */
    private val adHelperGridList: AdHelperNativePro by lazy {
        // Created on first access, which is usually onResume; requireActivity() means the fragment
        // must be attached by then.
        val newInstanceConfigs = AdConfigUtil.prepareAdConfig("native_home_list")
        AdHelperNativePro(requireActivity(), "native_home_list", newInstanceConfigs, 5)
    }

    /**
     * 当前数据位置，加广告或数据位置
     */
    private var locationPointer = 0

    /**
     * 下一个插入广告的位置
     */
    private var mCurrentAdLocation = 2

    /**
     * 当前广告位置
     */
    private var mAdvertiseIndex = 0

    /**
     * 模块 id
     */
    protected var mModelId = 0

    /**
     * 模块名称
     */
    protected var mModelName = ""

    override fun onPause() {
        super.onPause()
        adHelperGridList.pauseAllAd()
    }

    override fun onResume() {
        super.onResume()
        // Because the helper is lazy, this call may be the one that builds it.
        adHelperGridList.resumeAllAd()
    }

    override fun onDestroy() {
        super.onDestroy()
        adHelperGridList.destroyAllAd()
    }

    /**
     * 当前模块数据
     */
    lateinit var specialMode: QuickIndexModelList

    /**
     * 分页加载的页码
     */
    private var specialModePage = 0

    /**
     * 列表适配器与布局管理器
     */
    private lateinit var specialAdapter: QuickIndexDetailGridAdapter
    private lateinit var specialLayoutManager: GridLayoutManager

    /**
     * 加载标准类型模型
     */
    private fun loadSpecialMode(isRefresh: Boolean) {
        // 模块 411 每页 30 条，其余每页 15 条
        var requrl =
            ProtocolAddress.SERVER_DOMAIN + specialMode.requrl + "&pageNum=" + (++specialModePage) + "&length=" +
                    (if (mModelId == 411) 30 else 15)
        // 视频接口未带 trailer 参数时补充
        val isVideo = requrl.contains("video/getVideos")
        if (isVideo && !requrl.contains("trailer")) {
            requrl += "&trailer=15"
        }
        // The global URL is overwritten by every page request, so it always holds the most recent
        // page URL.
        Constant.gPpAreaUrl = requrl

        // The page number has already been incremented: the first call after a reset requests
        // pageNum=1, and the next requests pageNum=2.
        Api.getVideoPlayBeanList(requrl, object : Api.CommonCallback<List<QuickVideoPlayBean>> {
            override fun onSuccess(videoPlayBeans: List<QuickVideoPlayBean>?) {
                // A non-empty page goes through requestAd, which itself calls loadMoreComplete. An
                // empty or null page ends load-more for good, and the page counter is not rolled
                // back.
                if (!videoPlayBeans.isNullOrEmpty()) {
                    requestAd(videoPlayBeans, isRefresh)
                } else {
                    specialAdapter.loadMoreModule.loadMoreEnd()
                }
                // Safe calls skip this when the fragment's view is already gone, for example if
                // the callback arrives after the view is destroyed.
                view?.findViewById<QuickVpSwipeRefreshLayout>(R.id.swipe_refresh_layout)
                    ?.setRefreshing(false)
            }

            override fun onError(errMsg: String?) {
                // The page number is rolled back so the next load-more retries the same page
                // instead of skipping it.
                specialModePage--
                specialAdapter.loadMoreModule.loadMoreComplete()

                view?.findViewById<QuickVpSwipeRefreshLayout>(R.id.swipe_refresh_layout)
                    ?.setRefreshing(false)
            }
        })
    }

    /**
     * 处理数据、穿插广告
     */
    @SuppressLint("CheckResult")
    private fun handleDataAndAd(
        dataList: List<QuickVideoPlayBean>,
        adList: List<Any?>?,
    ): ArrayList<QuickIndexDetailMultiBean> {
        // Returns a new list and never touches the adapter. The caller decides whether to set or
        // append it.
        val multiBeans = ArrayList<QuickIndexDetailMultiBean>()
        if (dataList.isEmpty()) return multiBeans
        dataList.forEach {
            // locationPointer equals the combined list position of the next entry. Starting from 0
            // with the target at 2, the result is v0, v1, ad, v2…v10, ad, so ads land at positions
            // 2, 12, 22 and so on. When adList is null the pointer still advances but the target
            // does not. Once the pointer passes the target, equality cannot hold again until a
            // refresh resets both.
            if (locationPointer == mCurrentAdLocation && adList != null) {
                // Ads are reused in a cycle. With 2 ads, the third slot goes back to index 0.
                if (mAdvertiseIndex > adList.size - 1) {
                    mAdvertiseIndex = 0
                }
                // The first argument separates ad entries (5588002) from video entries (5588001)
                // for the adapter.
                multiBeans.add(
                    QuickIndexDetailMultiBean(
                        5588002,
                        adList[mAdvertiseIndex]!!
                    )
                )
                if (adList[mAdvertiseIndex] is NativeUnifiedADData) {
                    (adList[mAdvertiseIndex] as NativeUnifiedADData).adPatternType
                }
                mCurrentAdLocation += 10
                mAdvertiseIndex += 1
                // This extra increment accounts for the ad slot, and the video added below takes
                // the following position.
                locationPointer += 1
            }
            locationPointer += 1
            multiBeans.add(
                QuickIndexDetailMultiBean(
                    5588001,
                    it
                )
            )
        }
        return multiBeans
    }

    /**
     * 请求广告
     */
    private fun requestAd(
        dataList: List<QuickVideoPlayBean>,
        isRefresh: Boolean,
    ) {
        val adModel = SpManager.getPlayAdStop()
        // Any one of these conditions skips the ad request entirely. The page is still shown,
        // without ads.
        if (SpManager.isChargedUser() || !adModel.isShowFlowVideo() || SpManager.isChildrenModeOpen() || !SpManager.isAdInitialized()) {
            var reason: String
            // The checks run in a fixed order, and only the first match is reported. For example,
            // a paying user in children's mode is logged as children's mode.
            reason = if (!SpManager.getPlayAdStop().isShowFlowVideo()) {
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
            val values = mutableMapOf<String, String>()
            values["native_home_list"] = reason
            // The skip reason is logged under the ad slot key so no-request cases can be told
            // apart.
            UmengEvent.commonStatistics("NONE_AD_REQUEST", values)
            // On a refresh or if the adapter is empty the list is set; otherwise this page is appended.
            if (isRefresh || CollectionUtils.isListEmpty(specialAdapter.data)) {
                specialAdapter.setList(handleDataAndAd(dataList, null))
            } else {
                specialAdapter.addData(handleDataAndAd(dataList, null))
            }
            specialAdapter.loadMoreModule.loadMoreComplete()
            return
        }
        // Start time for the load-duration statistic sent in onAdLoaded.
        val startTime = System.currentTimeMillis()
        // The ad logo is 36×14 dp, anchored bottom-end with a 35 dp bottom margin and a 5 dp right
        // margin, and it is configured before the request is made.
        val adLayoutParams = FrameLayout.LayoutParams(
            UIUtils.dp2px(activity, 36f),
            UIUtils.dp2px(activity, 14f)
        )
        val mBottomMargin = UIUtils.dp2px(activity, 35f)
        adLayoutParams.bottomMargin = mBottomMargin
        val mRightMargin = UIUtils.dp2px(activity, 5f)
        adLayoutParams.rightMargin = mRightMargin
        adLayoutParams.gravity = Gravity.END or Gravity.BOTTOM
        GroMoreProvider.Native.setJustGdtAdLogo(adLayoutParams)
        // Only onAdLoaded and onAdFailedAll fill the list and finish load-more. onAdStartRequest
        // and onAdFailed only log, per provider.
        adHelperGridList.getList(object : NativeListener {
            override fun onAdStartRequest(providerType: String) {
                UmengEvent.ad_event(
                    mContext,
                    "AD_POLY_REQUEST",
                    providerType,
                    "信息流_点播_首页"
                )
            }

            // When every provider fails, the page is still shown with no ads, so load-more is not
            // left hanging.
            override fun onAdFailedAll(errorMsg: String?) {
                if (isRefresh) {
                    specialAdapter.setList(handleDataAndAd(dataList, null))
                } else {
                    specialAdapter.addData(handleDataAndAd(dataList, null))
                }
                specialAdapter.loadMoreModule.loadMoreComplete()
            }

            override fun onAdLoaded(providerType: String, adList: List<Any>) {
                UmengEvent.statisticAdShowTime(
                    mContext,
                    "native_home_list",
                    System.currentTimeMillis() - startTime
                )
                UmengEvent.ad_event(
                    mContext,
                    "AD_POLY_SHOW", providerType,
                    "信息流_点播_首页"
                )
                // Replace on refresh or when the adapter is empty; otherwise append this page to
                // the end.
                if (isRefresh || CollectionUtils.isListEmpty(specialAdapter.data)) {
                    specialAdapter.setList(handleDataAndAd(dataList, adList))
                } else {
                    specialAdapter.addData(handleDataAndAd(dataList, adList))
                }
                specialAdapter.loadMoreModule.loadMoreComplete()
            }

            // A single provider's failure only logs. The list waits for another provider to load
            // or for onAdFailedAll.
            override fun onAdFailed(providerType: String, errorMsg: String?) {
                UmengEvent.ad_event(
                    mContext,
                    "POLY_AD_FAIL", providerType,
                    "信息流_点播_首页_" + errorMsg
                )
            }
        })
    }

    /**
     * 初始化列表布局并加载数据
     */
    fun processSpecialLayout() {
        requireView().findViewById<ProgressBar>(R.id.mLoadingProgressBar).visibility =
            View.GONE
        // Layout code 19 gives a single-column list; every other layout gives a three-column grid.
        val spanLayout =
            if (19 == specialMode.layout) 1 else 3
        specialLayoutManager = GridLayoutManager(mContext, spanLayout)

        specialAdapter = QuickIndexDetailGridAdapter(
            activity as Activity,
            specialMode.layout,
            mModelName,
            specialMode.name
        )
        (requireView().findViewById<RecyclerView>(R.id.recycler_view).itemAnimator as SimpleItemAnimator).supportsChangeAnimations =
            false
        requireView().findViewById<RecyclerView>(R.id.recycler_view).layoutManager =
            specialLayoutManager
        requireView().findViewById<RecyclerView>(R.id.recycler_view).adapter = specialAdapter

        // Any earlier decoration is removed first so calling this again does not stack the
        // spacing.
        if (requireView().findViewById<RecyclerView>(R.id.recycler_view).itemDecorationCount > 0)
            requireView().findViewById<RecyclerView>(R.id.recycler_view).removeItemDecorationAt(0)
        requireView().findViewById<RecyclerView>(R.id.recycler_view).addItemDecoration(
            QuickRecommendItemDecoration(
                DimenConstant.RECYCLER_ITEM_SPACE,
                DimenConstant.RECYCLER_EDGE_SPACE, 0
            )
        )

        requireView().findViewById<QuickVpSwipeRefreshLayout>(R.id.swipe_refresh_layout)
            .setOnRefreshListener {
                // Resetting all four counters makes the refreshed list request page 1 again and
                // restart ad placement at position 2.
                specialModePage = 0
                mCurrentAdLocation = 2
                locationPointer = 0
                mAdvertiseIndex = 0
                loadSpecialMode(true)
            }
        // Module 411 has no load-more and gets only its first page of 30 items.
        if (mModelId != 411){
            specialAdapter.loadMoreModule.setOnLoadMoreListener { loadSpecialMode(false) }
        }
        // The first load counts as a refresh, so it replaces the adapter data.
        loadSpecialMode(true)

        specialAdapter.setOnItemClickListener { adapter, view, position ->
            if (position >= specialAdapter.data.size) {
                // Positions past the data, such as a load-more footer, are ignored.
                return@setOnItemClickListener
            }
            val entity =
                specialAdapter.data[position] as QuickIndexDetailMultiBean
            // Only video entries are counted, under the module name; clicks on ads do nothing
            // here.
            when (entity.content) {
                is QuickVideoPlayBean -> {
                    UmengEvent.homeModelClickCount(
                        mContext,
                        "HomePage_ClickCount",
                        specialMode.name
                    )
                }
                else -> {

                }
            }
        }
    }
}
