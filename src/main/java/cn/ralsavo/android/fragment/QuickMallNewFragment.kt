/*
 * Builds a paged mall list in which getData picks the content from mCurrentPage. Page 1 builds a
 * fixed row of four shortcuts locally, page 2 requests limited-time offers, and later pages
 * request member categories and turn off load-more. Each result is wrapped in a
 * QuickMallMultiItemBean tagged 1, 2 or 3 and passed to handleListData. initBeforeGetData sets up
 * the title bar, a go-to-top button and a scroll listener; the listener adds up scroll distance in
 * mDy and feeds it to changeBg, which recolours the shared background gradient. On a failed
 * request, dealWithError shows a retry screen on page 1 and otherwise moves on to the next page.
 */
package cn.ralsavo.android.fragment

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.ralsavo.android.R
import cn.ralsavo.android.activity.pay.QuickOrderListActivity
import cn.ralsavo.android.base.BaseRecyclerViewFragment
import cn.ralsavo.android.bean.index.QuickMallMultiItemBean
import cn.ralsavo.android.common.JU
import cn.ralsavo.android.common.LogicUtil
import cn.ralsavo.android.common.UmengEvent
import cn.ralsavo.android.fragment.index.QuickMallMultiAdapter
import cn.ralsavo.android.http.Api
import cn.ralsavo.android.util.setVisible

import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.ObjectUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.gson.internal.LinkedTreeMap

import kotlin.collections.ArrayList
import kotlin.collections.HashMap

class QuickMallNewFragment : BaseRecyclerViewFragment<QuickMallMultiItemBean, BaseViewHolder>() {

    private val startTime = System.currentTimeMillis()
    /**
     * Running sum of vertical scroll deltas that drives the background colour; it is reset to 0 by
     * the go-to-top click and on every getData.
     */
    var mDy = 0

    //初始化 之前
    override fun initBeforeGetData() {
        // The status bar height becomes the title container's top margin so the title sits below
        // the status bar; if the params are not RelativeLayout params, the safe cast skips the
        // assignment.
        val mTopViewHeight = BarUtils.getStatusBarHeight()
        (requireView().findViewById<FrameLayout>(R.id.fl_top_view).layoutParams as? RelativeLayout.LayoutParams)?.topMargin =
            mTopViewHeight
        //统一将背景放在这部分, 与titleView形成整体
        requireView().findViewById<RelativeLayout>(R.id.rl_parent)
            .setBackgroundResource(R.drawable.shape_mall)
        //标题栏, 点击进入订单列表
        val fragmentView = View.inflate(
            requireActivity(),
            R.layout.fragment_mall_title,
            requireView().findViewById<FrameLayout>(R.id.fl_top_view)
        )
        // The order entry opens the order list and records two statistics events on every click.
        fragmentView?.findViewById<TextView>(R.id.tv_order)?.setOnClickListener {
            ActivityUtils.startActivity(QuickOrderListActivity::class.java)
            UmengEvent.commonStatistics(
                "shop_order_count",
                "show",
                "show"
            )
            UmengEvent.commonStatistics("shop_order_count_show", "show")
        }
        //公用的"回到顶部", 放到根布局中, 与RecyclerView成为同级
        val goTopView =
            View.inflate(requireActivity(), R.layout.v3_common_to_top, requireView().findViewById<RelativeLayout>(R.id.rl_parent))
        goTopView.findViewById<ImageView>(R.id.ivGotoTop).apply {
            setOnClickListener {
                requireView().findViewById<RecyclerView>(R.id.recycler_view).scrollToPosition(0)
                // The sum is reset because the jump to position 0 does not come through this
                // code's accumulation, so the next scroll recolours from zero.
                mDy = 0
            }
        }
        //给RecyclerView加滚动监听, 当第一个可见Item位置大于1时, 显示"回到顶部"
        requireView().findViewById<RecyclerView>(R.id.recycler_view).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                val layoutManager = recyclerView.layoutManager
                if (layoutManager is LinearLayoutManager) {
                    // The button is shown only once the first visible position is 2 or more, and
                    // only when a LinearLayoutManager is used.
                    goTopView.findViewById<ImageView>(R.id.ivGotoTop).setVisible(
                        layoutManager.findFirstVisibleItemPosition() > 1
                    )
                }
                //改变背景颜色
                mDy += dy
                // The background is recomputed on every scroll callback from the accumulated
                // offset, not from the per-event delta.
                changeBg(mDy)
            }
        })


    }


    /** 改变背景颜色 ,  与滚动同步*/
    fun changeBg(scrollValue: Int) {
        val drawable = ContextCompat.getDrawable(
            requireActivity(),
            R.drawable.shape_mall
        ) as GradientDrawable
        // Maps scroll distance to a 0..1 ratio over 800 px: negative sums clamp to 0, 400 gives
        // 0.5, and 800 or more gives 1.
        val alpha: Float = (scrollValue.coerceAtLeast(0) / 800f).coerceAtMost(1f)
        // The top colour fades from rgb(255,217,169) at ratio 0 to white at ratio 1, with the
        // remaining two stops always white; at 0.5 it is rgb(255,236,212).
        drawable.colors = intArrayOf(
            Color.rgb(
                255,
                (217 + alpha * 38).toInt(),
                (169 + alpha * 86).toInt()
            )
            , Color.WHITE, Color.WHITE
        )
        requireView().findViewById<RelativeLayout>(R.id.rl_parent).background = drawable
    }

    override fun createAdapter(): BaseQuickAdapter<QuickMallMultiItemBean, BaseViewHolder> {
        // When the adapter reports first == 1, the list scrolls so that item second + 2 is at the
        // top. If pages 1 and 2 each added their single item, the categories start at position 2,
        // so second = 0 lands on the first category.
        adapter = QuickMallMultiAdapter(requireActivity(), this) { first, second ->
            if (first == 1) {
                (requireView().findViewById<RecyclerView>(R.id.recycler_view).layoutManager as LinearLayoutManager).scrollToPositionWithOffset(
                    second + 2,
                    0
                )
            }
        }
        return adapter
    }


    /**
     * 第1页为商品导航, 第2页为限时优惠, 之后为会员分类列表
     */
    override fun getData(currentPage: Int, showLoading: Boolean) {
        mDy = 0
        // The choice uses the field mCurrentPage, not the currentPage argument, so dealWithError
        // advances the field before calling back in.
        when (mCurrentPage) {
            1 -> loadShortCut()
            2 -> loadDiscounts()
            else -> {
                loadVipInfo()
                // Load-more is switched off after the category page, so scrolling to the end does
                // not request another page.
                adapter.loadMoreModule.isEnableLoadMore = false
            }
        }
    }

    private fun loadDiscounts() {
        val param = HashMap<String, Any>()
        param["itemNum"] = 12
        Api.commonGet(
            LogicUtil.serverPay + "payment/mallV2/getItemLimitedTimeOfferList",
            param,
            object : Api.CommonCallback<Any> {
                override fun onSuccess(map: Any) {
                    // A messageCode other than 200 returns without adding items or calling
                    // dealWithError, so that page adds nothing.
                    if (JU.i(map, "messageCode") != 200) {
                        return
                    }
                    val homeBean =
                        QuickMallMultiItemBean(2)
                    // The raw data list is stored as-is for the adapter to render as the offers
                    // section.
                    homeBean.content = JU.al(map, "data")
                    handleListData(listOf(homeBean), mCurrentPage)
                }

                override fun onError(errMsg: String) {
                    dealWithError()
                }
            })
    }

    /**
     * 页面的结构, 为一级数据 为  小类的tab选项(包括了 影视会员, 宝宝会员等等), 二级数据 则为 具体的会员卡列表信息
     *
     */
    private fun loadVipInfo() {
        Api.commonGet(
            LogicUtil.serverPay + "payment/mallV2/getItemCategs",
            HashMap<String, Any>(),
            object : Api.CommonCallback<Any> {
                override fun onSuccess(map: Any) {
                    if (JU.i(map, "messageCode") != 200) {
                        return
                    }
                    val homeList =
                        ArrayList<QuickMallMultiItemBean>()
                    (JU.al(map, "data") as ArrayList<LinkedTreeMap<*, *>>).forEach {
                        val homeBean =
                            QuickMallMultiItemBean(3)
                        // Each category map becomes one type-3 item, with categName as the title
                        // and its child list as the cards.
                        homeBean.title = JU.s(it, "categName")
                        homeBean.content = JU.al(it, "child")
                        homeList.add(homeBean)
                    }
                    if (ObjectUtils.isNotEmpty(homeList)) {
                        // Only the last category is marked "blank"; the emptiness check keeps
                        // lastIndex from being -1.
                        homeList[homeList.lastIndex].extension = "blank"
                    }
                    handleListData(homeList, mCurrentPage)
                }

                override fun onError(errMsg: String) {
                    dealWithError()
                }
            })
    }

    //加载商品导航
    private fun loadShortCut() {
        // The shortcuts are built locally with a drawable id and a label each, so page 1 never
        // reaches onError.
        val homeBean =
            QuickMallMultiItemBean(1)
        val subList = ArrayList<LinkedTreeMap<String, Any>>()
        subList.add(LinkedTreeMap<String, Any>().apply {
            put("iconResId", R.drawable.ic_mall_video)
            put("name", "视频会员")
        })
        subList.add(LinkedTreeMap<String, Any>().apply {
            put("iconResId", R.drawable.ic_mall_music)
            put("name", "音乐会员")
        })
        subList.add(LinkedTreeMap<String, Any>().apply {
            put("iconResId", R.drawable.ic_mall_book)
            put("name", "听书会员")
        })
        subList.add(LinkedTreeMap<String, Any>().apply {
            put("iconResId", R.drawable.ic_mall_tool)
            put("name", "工具会员")
        })
        homeBean.content = subList
        handleListData(listOf(homeBean), mCurrentPage)
    }

    private fun dealWithError() {
        handleError()
        // Only a page-1 failure shows the retry screen. A later failure increments the page and
        // loads again without a loading indicator, so a failed offers request still goes on to
        // load the categories.
        if (mCurrentPage == 1) {
            setEmpty(
                "网络有问题，点击重试",
                R.drawable.v3_icon_net_error,
                true
            )
        } else {
            mCurrentPage++
            getData(mCurrentPage, false)
        }
    }
}
