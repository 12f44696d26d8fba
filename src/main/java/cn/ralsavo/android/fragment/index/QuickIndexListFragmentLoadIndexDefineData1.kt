/*
 * Handles the response for one index module's videos. A non-empty result is sorted and passed to
 * the fragment's handleIndexData, and an empty one moves the fragment on to its next page. Modules
 * with layout 7 first try to load one native ad through the fragment's adHelperHomeRecommend, and
 * insert an ad row when one arrives. Other layouts are grouped with pageSize, and only the first
 * group is shown. The module, fragment and page number are fixed at construction, so each request
 * needs its own instance.
 */
package cn.ralsavo.android.fragment.index

import android.view.Gravity
import android.widget.FrameLayout

import cn.ralsavo.android.adapter.QuickIndexListProviderMultiAdapter
import cn.ralsavo.android.bean.index.QuickIndexModelList
import cn.ralsavo.android.bean.index.QuickIndexVideoModel
import cn.ralsavo.android.common.CollectionUtils
import cn.ralsavo.android.common.UmengEvent
import cn.ralsavo.android.http.Api
import cn.ralsavo.android.manager.SpManager

import com.welbevia.ads.core.listener.NativeListener
import com.welbevia.ads.gromore.provider.GroMoreProvider
import com.welbevia.ads.gromore.util.UIUtils

import java.util.Collections

import kotlin.jvm.internal.Ref

/**
 * pageSize is a shared Ref.IntRef, so its element is read when the response arrives rather than
 * when the callback is built.
 */
class QuickIndexListFragmentLoadIndexDefineData1(
    private val modelBean: QuickIndexModelList,
    private val fragment: QuickIndexListFragment,
    private val currentPage: Int,
    private val pageSize: Ref.IntRef
) : Api.CommonCallback<List<QuickIndexVideoModel>> {
    override fun onSuccess(t: List<QuickIndexVideoModel>?) {

        // A null or empty list counts as no data for this module.
        if (!t.isNullOrEmpty()) {
            // Sorts in place by QuickIndexVideoModel's natural order, so the list passed on below
            // and the list the ad row is inserted into are the same sorted object.
            Collections.sort(t)
            if (modelBean.layout == 7) {
                // The ad is skipped if any of these four conditions holds; the skip is logged and
                // the videos are shown without an ad.
                if (!SpManager.getPlayAdStop().isShowBanner || SpManager.isChildrenModeOpen || !SpManager.isAdInitialized || SpManager.isChargedUser) {
                    // The nested checks follow the same order as the condition above, so the
                    // reason names the first condition that blocked the ad.
                    val reason =
                        if (!SpManager.getPlayAdStop().isShowBanner) {
                            "区域屏蔽"
                        } else {
                            if (SpManager.isChildrenModeOpen) {
                                "青少年模式"
                            } else {
                                if (!SpManager.isAdInitialized) {
                                    "初始化失败"
                                } else {
                                    if (SpManager.isChargedUser) {
                                        "付费会员"
                                    } else {
                                        "其它原因"
                                    }
                                }
                            }
                        }
                    val pidMap = mutableMapOf<String, String>()
                    pidMap["native_home_recommend"] = reason
                    UmengEvent.commonStatistics("NONE_AD_REQUEST", pidMap)
                    fragment.handleIndexData(t, currentPage, modelBean.layout)
                } else {
                    // Marks the start of the ad request; onAdLoaded reports the milliseconds
                    // elapsed since this point.
                    val startTime = System.currentTimeMillis()
                    // Lays out the ad logo as a 36x14 dp box in the top-right corner, 10 dp from
                    // the top and 32 dp from the right, and hands it to GroMoreProvider before the
                    // request is made.
                    val width = UIUtils.dp2px(fragment.activity, 36f)
                    val height = UIUtils.dp2px(fragment.activity, 14f)
                    val params = FrameLayout.LayoutParams(width, height)
                    params.topMargin = UIUtils.dp2px(fragment.activity, 10f)
                    params.rightMargin = UIUtils.dp2px(fragment.activity, 32f)
                    params.gravity = Gravity.TOP or Gravity.RIGHT
                    GroMoreProvider.Native.setJustGdtAdLogo(params)
                    // The videos are shown whether or not an ad arrives, because onAdLoaded and
                    // onAdFailedAll both end in handleIndexData; a single provider failure does
                    // not.
                    fragment.adHelperHomeRecommend.getList(object : NativeListener {
                        override fun onAdStartRequest(providerType: String) {

                            UmengEvent.ad_event(
                                fragment.mContext,
                                "AD_POLY_REQUEST",
                                providerType,
                                "信息流_首页_推荐"
                            )
                        }

                        // This callback only logs; the videos are handed over in onAdFailedAll.
                        override fun onAdFailed(providerType: String, failedMsg: String?) {

                            UmengEvent.ad_event(
                                fragment.mContext,
                                "POLY_AD_FAIL",
                                providerType,
                                "信息流_首页_推荐_$failedMsg"
                            )
                        }

                        override fun onAdLoaded(providerType: String, adList: List<Any>) {
                            UmengEvent.ad_event(
                                fragment.mContext,
                                "AD_POLY_SHOW",
                                providerType,
                                "信息流_首页_推荐"
                            )
                            UmengEvent.statisticAdShowTime(
                                fragment.mContext,
                                "native_home_recommend",
                                System.currentTimeMillis() - startTime
                            )
                            if (!CollectionUtils.isListEmpty(
                                    adList
                                )
                            ) {
                                // Only the first loaded ad is used. It is appended to the
                                // fragment's mBannerAdList before the adapter is given the updated
                                // list.
                                val item = adList[0]
                                fragment.mBannerAdList.add(
                                    item
                                )
                                val adapter =
                                    fragment.adapter as QuickIndexListProviderMultiAdapter?
                                adapter!!.updateBannerAdList(fragment.mBannerAdList)

                                // Inserts a placeholder model with itemType 4 at index 1, so the
                                // ad row appears after the first video; for example, videos [A, B]
                                // become [A, ad, B].
                                QuickIndexVideoModel().apply {
                                    itemType = 4
                                    (t as ArrayList<QuickIndexVideoModel>).add(1, this)
                                }
                                fragment.handleIndexData(
                                    t, currentPage, 7
                                )
                            } else {
                                fragment.handleIndexData(t, currentPage, modelBean.layout)
                            }
                        }

                        override fun onAdFailedAll(failedMsg: String?) {
                            fragment.handleIndexData(t, currentPage, modelBean.layout)
                        }
                    })
                }
            } else {
                // Keyed by the zero-based page index, so page 1 writes key 0.
                fragment.mPageSparseArray.put(currentPage - 1, 0)

                // The whole result is grouped by CollectionUtils.averageAssign and stored under
                // the module id, and only its first group is shown now.
                val dataList = CollectionUtils.averageAssign(
                    t, pageSize.element
                )
                fragment.mModeMoreSparseArray.put(modelBean.id, dataList)
                fragment.handleIndexData(dataList[0], currentPage, modelBean.layout)

            }
        } else {
            // With no videos the module is skipped and the next page is requested; for example,
            // mCurrentPage 3 becomes 4 and getData(4, false) runs.
            fragment.mCurrentPage++
            fragment.getData(fragment.mCurrentPage, false)
        }
    }

    /**
     * Errors go to the fragment's dealWithError, and nothing is passed to handleIndexData.
     */
    override fun onError(errMsg: String?) {

        fragment.dealWithError()
    }
}
