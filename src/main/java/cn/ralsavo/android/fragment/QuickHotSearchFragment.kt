/*
 * Shows hot search keywords in a RecyclerView and appends a native ad as the adapter's footer.
 * initData creates the adapter, starts the keyword request, wires the click and touch handlers,
 * then requests the ad. The keyword list field is shared by the network callback and the click
 * handler. Tapping a keyword passes it to the hosting QuickSearchActivity and logs an event that
 * carries the "location" argument set in getInstance. The ad helper is created lazily, and the
 * fragment's resume, pause and destroy callbacks drive it.
 */
package cn.ralsavo.android.fragment

import android.app.Activity
import android.os.Bundle
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import cn.ralsavo.android.R
import cn.ralsavo.android.activity.search.QuickSearchActivity
import cn.ralsavo.android.activity.search.adapter.QuickSearchHotAdapter
import cn.ralsavo.android.base.BaseFragment
import cn.ralsavo.android.bean.QuickHotSearchKeyword
import cn.ralsavo.android.common.Kits
import cn.ralsavo.android.common.UmengEvent
import cn.ralsavo.android.http.Api
import cn.ralsavo.android.manager.SpManager
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.ScreenUtils
import com.welbevia.ads.core.helper.AdHelperNativePro
import com.welbevia.ads.core.listener.NativeListener
import com.welbevia.ads.core.listener.NativeViewListener
import com.welbevia.ads.core.utils.getDp
import com.welbevia.extend.ad.AdConfigUtil
import com.welbevia.extend.ad.native_.search.NativeTemplateSearchAndExit
import java.util.ArrayList
import java.util.HashMap
import java.util.LinkedHashMap

/**
 * 热门推荐Fragment
 */
class QuickHotSearchFragment : BaseFragment() {

    /**
     * Assigned in initRecommendData, so loadHotLabelData and requestAd must only run after that
     * assignment.
     */
    private lateinit var mHotLabelAdapter: QuickSearchHotAdapter

    /**
     * The click handler indexes this list by adapter position, so it must stay in the same order
     * as the adapter's data.
     */
    private var mSearchHotLabelList: ArrayList<QuickHotSearchKeyword> = ArrayList()

    override fun getLayoutId(): Int = R.layout.fragment_search

    override fun initData(savedInstanceState: Bundle?) {
        initRecommendData()
    }

    private fun initRecommendData() {
        // Built first because loadHotLabelData and requestAd both use the adapter.
        mHotLabelAdapter = QuickSearchHotAdapter(mSearchHotLabelList)
        mHotLabelAdapter.maxCount = 10
        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = mHotLabelAdapter
        requireView().findViewById<RecyclerView>(R.id.recyclerView).isNestedScrollingEnabled = false
        loadHotLabelData()

        // If the list is empty or the host is not a QuickSearchActivity, the click is ignored.
        mHotLabelAdapter.setOnItemClickListener { _, _, position ->
            if (mSearchHotLabelList.isNotEmpty() && mContext is QuickSearchActivity) {
                (mContext as QuickSearchActivity).run {
                    mStrFrom = "hot_search"
                    setQuerySearch(mSearchHotLabelList[position].keyword)
                    val eventMap = HashMap<String, String>()
                    eventMap["way"] = "热门推荐"
                    // Inside run this still reads the fragment's arguments. If they are null,
                    // Kotlin's toString gives the text "null".
                    eventMap["location"] = arguments?.get("location").toString()
                    eventMap["name"] = mSearchHotLabelList[position].keyword
                    UmengEvent.commonStatistics("Search_ClickCount", eventMap)
                }

            }
        }

        // 滑动时隐藏软键盘
        requireView().findViewById<RecyclerView>(R.id.recyclerView)?.setOnTouchListener { v, _ ->
            KeyboardUtils.hideSoftInput(v)
            // Returning false lets the RecyclerView still handle the touch and scroll.
            false
        }

        requestAd()
    }

    private fun loadHotLabelData() {
        Api.loadHotLabel(object : Api.CommonCallback<List<QuickHotSearchKeyword>> {
            override fun onSuccess(labelList: List<QuickHotSearchKeyword>) {
                // A null or empty result leaves the list and the adapter unchanged.
                if (!Kits.Empty.check(labelList)) {
                    mSearchHotLabelList.addAll(labelList)
                    mHotLabelAdapter.setList(mSearchHotLabelList)
                }
            }

            // Errors are ignored, and the list stays as it was.
            override fun onError(errMsg: String) {
            }

        })
    }

    // <editor-fold defaultstate="collapsed" desc="广告相关控件">
    private val adHelperSearch by lazy {
        // Because it is lazy, the lifecycle callbacks below may create the helper even when
        // requestAd returned early.
        AdHelperNativePro(mContext, "native_search", AdConfigUtil.prepareAdConfig("native_search"), 1)
    }

    private fun requestAd() {
        val adContainer = FrameLayout(mContext)
        // The footer is added before the gating check, so an empty container stays in place
        // whenever no ad is shown.
        mHotLabelAdapter.setFooterView(adContainer)

        if (SpManager.isChargedUser || !SpManager.getPlayAdStop().isAdSearch || SpManager.isChildrenModeOpen() || !SpManager.isAdInitialized()) {
            // Conditions are checked in this order, so only the first match is logged. A region
            // block wins over every other reason, and a paid member is reported only when the
            // other three checks pass.
            val reason = when {
                !SpManager.getPlayAdStop().isAdSearch -> "区域屏蔽"
                SpManager.isChildrenModeOpen() -> "青少年模式"
                !SpManager.isAdInitialized() -> "初始化失败"
                SpManager.isChargedUser -> "付费会员"
                else -> "其它原因"
            }
            val eventMap = LinkedHashMap<String, String>()
            eventMap.put("native_search", reason)
            UmengEvent.commonStatistics("NONE_AD_REQUEST", eventMap)
            return
        }

        // The elapsed time from here to exposure is what onAdExposed reports.
        var startAdTime = System.currentTimeMillis()
        adHelperSearch.getList(object : NativeListener {
            override fun onAdStartRequest(providerType: String) {
                UmengEvent.ad_event(
                    mContext,
                    "AD_POLY_REQUEST",
                    providerType,
                    "原生_搜索"
                )
            }

            override fun onAdLoaded(providerType: String, adList: List<Any>) {
                UmengEvent.ad_event(
                    mContext,
                    "AD_POLY_SHOW",
                    providerType,
                    "原生_搜索"
                )

                // The ad arrives asynchronously, so views are not touched once the activity is
                // finishing or destroyed.
                if (!mContext.isFinishing && !mContext.isDestroyed) {
                    adContainer.run {
                        // Integer division runs before the multiply. With a 1080 px screen and 30
                        // dp equal to 90 px, (1080 - 90) / 16 = 61, and 61 * 9 = 549 px.
                        val height = (ScreenUtils.getScreenWidth() - 30.toFloat().getDp().toInt()) / 16 * 9
                        // Only the first ad in the list is rendered. The close callback empties
                        // the footer container.
                        AdHelperNativePro.show(activity as Activity, adList[0], this, NativeTemplateSearchAndExit(height) {
                            removeAllViews()
                        }, object : NativeViewListener {
                            override fun onAdClicked(providerType: String) {
                                UmengEvent.ad_event(
                                    mContext,
                                    "AD_POLY_CLICK",
                                    providerType,
                                    "原生_搜索"
                                )
                            }

                            override fun onAdExposed(providerType: String) {
                                UmengEvent.statisticAdShowTime(
                                    mContext,
                                    "native_search",
                                    System.currentTimeMillis() - startAdTime
                                )
                            }
                        })
                    }
                }
            }

            override fun onAdFailed(providerType: String, failedMsg: String) {
                UmengEvent.ad_event(
                    mContext,
                    "POLY_AD_FAIL",
                    providerType,
                    "原生_搜索_$failedMsg"
                )
            }

            // When every provider fails, nothing further happens and the footer stays empty.
            override fun onAdFailedAll(failedMsg: String) {
            }
        })
    }

    override fun onResume() {
        super.onResume()
        adHelperSearch.resumeAllAd()
    }

    override fun onPause() {
        super.onPause()
        adHelperSearch.pauseAllAd()
    }

    override fun onDestroy() {
        super.onDestroy()
        adHelperSearch.destroyAllAd()
    }

    // </editor-fold>

    companion object {
        /**
         * Both values go into the arguments, but this class only reads "location".
         */
        fun getInstance(index: Int, location: String): QuickHotSearchFragment {
            val fragment = QuickHotSearchFragment()
            val bundle = Bundle()
            bundle.putSerializable("index", index)
            bundle.putSerializable("location", location)
            fragment.arguments = bundle
            return fragment
        }
    }
}
