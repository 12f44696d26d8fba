/*
 * Shows a ranked list of recommended search items fetched by a category id, opens the tapped item
 * in a player or mini-app, and puts a native ad in the list footer. initData builds the adapter
 * over mSearchList. That same list object is filled and re-sorted by the network callback and
 * indexed by the click handler. lazyLoadData needs mAdapter, so it must run after initData. The
 * lazily built ad helper is driven by the fragment's resume, pause and destroy callbacks, and
 * clicks, ad steps and skipped ad requests are reported through UmengEvent.
 */
package cn.ralsavo.android.fragment

import android.app.Activity
import android.graphics.Color
import android.os.Bundle
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.ralsavo.android.R
import cn.ralsavo.android.activity.QuickVideoPlayerActivity
import cn.ralsavo.android.activity.search.QuickSearchActivity
import cn.ralsavo.android.base.BaseFragment
import cn.ralsavo.android.bean.QuickAllSearchItem
import cn.ralsavo.android.common.Kits
import cn.ralsavo.android.common.LogicUtil
import cn.ralsavo.android.common.UmengEvent
import cn.ralsavo.android.http.Api
import cn.ralsavo.android.manager.SpManager
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.ObjectUtils
import com.blankj.utilcode.util.ScreenUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.welbevia.ads.core.helper.AdHelperNativePro
import com.welbevia.ads.core.listener.NativeListener
import com.welbevia.ads.core.listener.NativeViewListener
import com.welbevia.ads.core.utils.dp
import com.welbevia.extend.ad.AdConfigUtil
import com.welbevia.extend.ad.native_.search.NativeTemplateSearchAndExit
import kotlinx.android.synthetic.main.fragment_search.*
import java.util.Collections
import java.util.Comparator

/**
 * @ClassName QuickRecommendSearchFragment
 * @Description 搜索推荐专题
 */
class QuickRecommendSearchFragment : BaseFragment() {

    /**
     * Backing list handed to the adapter. loadHotLabelData appends to it and sorts it in place,
     * and the click handler reads it by position.
     */
    private var mSearchList: ArrayList<QuickAllSearchItem> = ArrayList()
    private lateinit var mAdapter: BaseQuickAdapter<QuickAllSearchItem, BaseViewHolder>

    companion object {
        // The id is read by loadHotLabelData, which uses 0 when it is absent. The location is used
        // only in the click statistics.
        fun getInstance(id: Int, location: String): QuickRecommendSearchFragment {
            val fragment = QuickRecommendSearchFragment()

            val bundle = Bundle()
            bundle.putSerializable("id", id)
            bundle.putSerializable("location", location)

            fragment.arguments = bundle
            return fragment
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_search
    }

    override fun initData(savedInstanceState: Bundle?) {
        initRecommendData()

        // Touching the list hides the keyboard. Returning false lets the RecyclerView still handle
        // the touch for scrolling.
        recyclerView?.setOnTouchListener { view, _ ->
            KeyboardUtils.hideSoftInput(view)
            false
        }
    }

    /**
     * Items are fetched only while the list is empty, so repeated calls do not append duplicates.
     * The ad is requested on every call.
     */
    fun lazyLoadData() {
        if (ObjectUtils.isEmpty(mSearchList)) {
            loadHotLabelData()
        }
        //请求搜索广告
        requestAd()
    }

    private fun initRecommendData() {
        mAdapter = createAdapter(mSearchList)
        recyclerView.adapter = mAdapter

        recyclerView.isNestedScrollingEnabled = false

        mAdapter.setOnItemClickListener { _, _, position ->
            UmengEvent.setPlaySource("search_recommend")
            // Positions outside mSearchList are ignored.
            if (position in 0 until mSearchList.size) {
                mSearchList[position].run {
                    // Items whose sourceIdFlagArray passes the check open through
                    // LogicUtil.gotoPp, which is also told whether categoryId is 3. All other
                    // items open the video player.
                    if (LogicUtil.isPPMiniAppImpl(sourceIdFlagArray)) {
                        LogicUtil.gotoPp(mContext, videoId.toString(), "搜索页面", this.categoryId == 3)
                    } else {
                        QuickVideoPlayerActivity.actionVideoPlayer(
                            context,
                            videoId.toString(),
                            "搜索页面"
                        )
                    }
                    // Statistics are sent only when the host is QuickSearchActivity. If the
                    // location argument is missing, toString on the null value records "null".
                    if (mContext is QuickSearchActivity) {
                        (mContext as QuickSearchActivity).mStrFrom = "recommend_search"
                        val map = hashMapOf("way" to "推荐搜索")
                        map["location"] = arguments?.get("location").toString()
                        map["name"] = title
                        UmengEvent.commonStatistics("Search_ClickCount", map)
                    }
                }
            }
        }
    }

    private fun loadHotLabelData() {
        Api.loadAllSearchItem(arguments?.getInt("id") ?: 0,
            object : Api.CommonCallback<List<QuickAllSearchItem>> {
                override fun onSuccess(labelList: List<QuickAllSearchItem>) {
                    // An empty result leaves the list unchanged. onError does nothing, so after a
                    // failed load the list stays empty and the next lazyLoadData tries again.
                    if (!Kits.Empty.check(labelList)) {
                        mSearchList.addAll(labelList)
                        // Sorting after addAll keeps the whole list in descending sequence order.
                        // For example, sequences 3, 9 and 5 become 9, 5, 3 and are shown as ranks
                        // 1, 2 and 3.
                        Collections.sort(mSearchList, ComparatorTitle())
                        mAdapter.setList(mSearchList)
                    }
                }

                override fun onError(errMsg: String) {

                }
            })
    }

    fun createAdapter(searchList: ArrayList<QuickAllSearchItem>): BaseQuickAdapter<QuickAllSearchItem, BaseViewHolder> {
        return object : BaseQuickAdapter<QuickAllSearchItem, BaseViewHolder>(R.layout.v3_item_search_recommend, searchList) {
            override fun convert(helper: BaseViewHolder, item: QuickAllSearchItem) {
                val parseIndex = helper.getView<TextView>(R.id.tvIndex)
                // The rank is the adapter position plus one. Ranks 1 to 3 each get their own
                // colour, and every later rank is grey.
                parseIndex.text = (helper.adapterPosition + 1).toString()
                when (helper.adapterPosition + 1) {
                    1 -> parseIndex.setTextColor(Color.parseColor("#F82F2F"))
                    2 -> parseIndex.setTextColor(Color.parseColor("#FB8C00"))
                    3 -> parseIndex.setTextColor(Color.parseColor("#52D6AA"))
                    else -> parseIndex.setTextColor(Color.parseColor("#B0B3B6"))
                }
                helper.setText(R.id.tvItemTitle, item.title)
                helper.setText(R.id.tvItemDescript, item.intro)
            }
        }
    }

    /**
     * 按 sequence 降序排序
     */
    class ComparatorTitle : Comparator<QuickAllSearchItem> {
        override fun compare(object1: QuickAllSearchItem, object2: QuickAllSearchItem): Int {
            // The result is positive when object2 has the larger sequence, so larger sequences
            // sort first.
            return object2.sequence - object1.sequence
        }
    }

    /**
     * 必须记得释放
     */
    private val adHelperSearch: AdHelperNativePro by lazy {
        //adContainer 一定要匹配父控件宽高
        //样式见 NativeTemplate...
        val configAd = AdConfigUtil.prepareAdConfig("native_search")
        // Built on first access. onResume touches it, so it is created even when no ad is ever
        // requested.
        AdHelperNativePro(mContext, "native_search", configAd, 1)
    }

    /** 广告 */
    private fun requestAd() {
        // A new container becomes the footer before the eligibility check, so the list gets an
        // empty footer even when no ad is shown.
        val adContainer = FrameLayout(mContext)
        mAdapter.setFooterView(adContainer)

        val playAdStop = SpManager.getPlayAdStop()
        // An ad is requested only for a non-paying user, when search ads are allowed, children
        // mode is off and the ad SDK is initialized.
        if (!SpManager.isChargedUser() && playAdStop.isAdSearch()
            && !SpManager.isChildrenModeOpen()
            && SpManager.isAdInitialized()
        ) {
            val startAdTime = System.currentTimeMillis()

            adHelperSearch.getList(object : NativeListener {
                override fun onAdLoaded(s: String, nativeAdDataList: List<Any>) {
                    UmengEvent.ad_event(mContext, "AD_POLY_SHOW", s, "原生_搜索")
                    // The load callback is asynchronous, so nothing is drawn if the host activity
                    // is finishing or has been destroyed. The integer division runs before the
                    // multiply: on a 1080 px screen at density 3, width is 990 and the template
                    // height is 990 / 16 * 9 = 61 * 9 = 549.
                    if (!mContext.isFinishing && !mContext.isDestroyed) {
                        //左右边距共 15 + 15
                        val width = ScreenUtils.getScreenWidth() - 30f.dp.toInt()
                        //模板高度按 16:9 计算
                        val nativeViewTemplate =
                            NativeTemplateSearchAndExit(width / 16 * 9)
                        // Only the first item of the loaded ad list is shown.
                        AdHelperNativePro.show(
                            activity as Activity,
                            nativeAdDataList[0],
                            adContainer,
                            nativeViewTemplate,
                            object : NativeViewListener {
                                override fun onAdExposed(s: String) {
                                    // Reports the time from the start of the request to the moment
                                    // the ad is exposed.
                                    UmengEvent.statisticAdShowTime(
                                        mContext,
                                        "native_search",
                                        System.currentTimeMillis() - startAdTime
                                    )
                                }

                                override fun onAdClicked(s: String) {
                                    UmengEvent.ad_event(mContext, "AD_POLY_CLICK", s, "原生_搜索")
                                }
                            })
                    }
                }

                override fun onAdFailed(s: String, errMsg: String) {
                    UmengEvent.ad_event(mContext, "POLY_AD_FAIL", s, "原生_搜索_${errMsg}")
                }

                override fun onAdStartRequest(s: String) {
                    UmengEvent.ad_event(mContext, "AD_POLY_REQUEST", s, "原生_搜索")
                }

                override fun onAdFailedAll(errMsg: String) {

                }
            })

        } else {
            // Conditions are tested in a different order from the request check. When several
            // apply, the reason reported is the first match among region block, children mode,
            // init failure and paying user, and any other case is labelled as another reason.
            val reason = when {
                !SpManager.getPlayAdStop().isAdSearch() -> "区域屏蔽"
                SpManager.isChildrenModeOpen() -> "青少年模式"
                !SpManager.isAdInitialized() -> "初始化失败"
                SpManager.isChargedUser() -> "付费会员"
                else -> "其它原因"
            }
            UmengEvent.commonStatistics(
                "NONE_AD_REQUEST",
                mutableMapOf("native_search" to reason)
            )
        }
    }

    override fun onResume() {
        super.onResume()
        adHelperSearch.resumeAllAd()
    }

    override fun onPause() {
        super.onPause()
        adHelperSearch.pauseAllAd()
    }

    /**
     * Pause and resume are forwarded to the ad helper, and destroy releases its ads, as the
     * helper's comment requires.
     */
    override fun onDestroy() {
        super.onDestroy()
        adHelperSearch.destroyAllAd()
    }

}
