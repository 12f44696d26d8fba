/*
 * Shows a paged list of mall items from the payment server, with a sort bar of three labels placed
 * above the list. initBeforeGetData reads the category from the arguments and inserts the sort
 * header. getData sends the category, page and sort code and hands the response's "data" field to
 * handleListData. A tap on a sort label stores a new sort code through getDataBySort, which
 * reloads from page 1. The adapter draws each item map and logs tapped items. Create instances
 * with getInstance, because initBeforeGetData calls requireArguments.
 */
package cn.ralsavo.android.fragment.live

import android.app.Activity
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView
import cn.ralsavo.android.R
import cn.ralsavo.android.adapter.BaseQuickLoadMoreAdapter
import cn.ralsavo.android.base.BaseRecyclerViewFragment
import cn.ralsavo.android.common.GlideUtil
import cn.ralsavo.android.common.JU
import cn.ralsavo.android.common.LogicUtil
import cn.ralsavo.android.common.LogicUtil.setTVDrawableRight
import cn.ralsavo.android.common.UmengEvent
import cn.ralsavo.android.http.Api
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.ObjectUtils
import com.blankj.utilcode.util.SpanUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.gson.internal.LinkedTreeMap

class QuickMallListFragment : BaseRecyclerViewFragment<LinkedTreeMap<String, Any>, BaseViewHolder>() {


    /**
     * Values of 0 or less mean no category filter, because getData only sends categId when it is
     * positive.
     */
    private var categId = 0
    /**
     * Starts at 0, the composite order, and is changed only by getDataBySort.
     */
    private var mSort = 0
    override fun initBeforeGetData() {
        // Throws if the fragment has no arguments bundle. A missing key yields 0, which turns the
        // filter off.
        categId = requireArguments().getInt("categId")
        val flTopView = view!!.findViewById<FrameLayout>(R.id.fl_top_view)
        flTopView?.run {
            // Each read of topView inflates a new header, so the header is built once, here.
            addView(topView)
            val layoutParams = this.layoutParams
            // The 50dp height is converted to pixels and written into the container's existing
            // layout params.
            layoutParams?.height = ConvertUtils.dp2px(50f)
        }
    }

    override fun createAdapter(): BaseQuickAdapter<LinkedTreeMap<String, Any>, BaseViewHolder> {
        val quickAdapter = getQuickAdapter(requireActivity())
        // The adapter is stored in the base field as well, because the item click handler reads
        // adapter.data.
        adapter = quickAdapter
        return quickAdapter
    }

    override fun getData(currentPage: Int, showLoading: Boolean) {
        val params: MutableMap<String, Any> = HashMap()
        if (categId > 0) {
            params["categId"] = categId
        }
        // The page comes from mCurrentPage, which getDataBySort resets to 1.
        params["page"] = mCurrentPage
        params["sort"] = mSort
        Api.commonGet(LogicUtil.serverPay + "payment/mall/getMallItems", params, object : Api.CommonCallback<Any?> {
            override fun onSuccess(t: Any?) {
                // If the fragment's view is gone when the reply arrives, the result is dropped.
                val root = view ?: return
                root.findViewById<ProgressBar>(R.id.mLoadingProgressBar).visibility = View.GONE
                handleListData(JU.al(t, "data"), mCurrentPage)
            }

            override fun onError(errMsg: String?) {
                // On failure an empty state with the network-error icon is shown before the base
                // error handling runs.
                setEmpty(errMsg, R.drawable.v3_icon_net_error, true)
                handleError()
            }
        })
    }


    /**
     * The click listener captures the three labels of this header instance, and the price label's
     * tag holds the toggle state.
     */
    private val topView: View
        get() {
            val headerView = View.inflate(mContext, R.layout.fragment_mall_list_top_view, null)
            val tvComposite = headerView.findViewById<TextView>(R.id.tvComposite)
            val tvSaleNum = headerView.findViewById<TextView>(R.id.tvSaleNum)
            val tvPrice = headerView.findViewById<TextView>(R.id.tvPrice)
            setTVDrawableRight(tvPrice, R.drawable.mall_arrow_up, 17, 17, 3)
            // Sort codes: 0 composite, 1 sales, 3 price descending, 4 price ascending
            val onClickListener = View.OnClickListener { v ->
                tvComposite.setTextColor(Color.parseColor("#FF898D92"))
                tvSaleNum.setTextColor(Color.parseColor("#FF898D92"))
                tvPrice.setTextColor(Color.parseColor("#FF898D92"))
                // Each tap first greys all labels and resets the price arrow, and only then
                // highlights the tapped label.
                setTVDrawableRight(tvPrice, R.drawable.mall_arrow_up, 17, 17, 3)
                when (v.id) {
                    R.id.tvComposite -> {
                        tvComposite.setTextColor(Color.parseColor("#FFFB8C00"))
                        // Clearing the tag makes the next price tap start with the descending
                        // order again.
                        tvPrice.tag = ""
                        this@QuickMallListFragment.getDataBySort(0)
                    }

                    R.id.tvPrice -> {
                        tvPrice.setTextColor(Color.parseColor("#FFFB8C00"))
                        // The price sort toggles on the tag. An empty tag becomes "down" and gives
                        // sort 3, then "" gives sort 4. Taps run 3, 4, 3, and a tap on composite
                        // or sales in between sends the next price tap back to 3.
                        if (ObjectUtils.isEmpty(tvPrice.tag)) {
                            tvPrice.tag = "down"
                            setTVDrawableRight(tvPrice, R.drawable.mall_arrow_down_y, 17, 17, 3)
                            this@QuickMallListFragment.getDataBySort(3)
                        } else {
                            tvPrice.tag = ""
                            setTVDrawableRight(tvPrice, R.drawable.mall_arrow_up_y, 17, 17, 3)
                            this@QuickMallListFragment.getDataBySort(4)
                        }
                    }

                    R.id.tvSaleNum -> {
                        tvSaleNum.setTextColor(Color.parseColor("#FFFB8C00"))
                        tvPrice.tag = ""
                        this@QuickMallListFragment.getDataBySort(1)
                    }
                }
                // The tapped label's text is logged. Only the three TextViews use this listener,
                // so v is a TextView here.
                UmengEvent.commonStatistics("shop_count", "sort", (if(v is TextView) v else null)?.text.toString())
                UmengEvent.commonStatistics("shop_count_sort", (if(v is TextView) v else null)?.text.toString())
            }
            tvComposite?.setOnClickListener(onClickListener)
            tvSaleNum?.setOnClickListener(onClickListener)
            tvPrice?.setOnClickListener(onClickListener)
            return headerView
        }

    /**
     * The page resets to 1, so the new order is fetched from the first page.
     */
    private fun getDataBySort(sort: Int) {
        mSort = sort
        mCurrentPage = 1
        getData(mCurrentPage, true)
    }

    private fun getQuickAdapter(activity: Activity): BaseQuickAdapter<LinkedTreeMap<String, Any>, BaseViewHolder> {
        return object : BaseQuickLoadMoreAdapter<LinkedTreeMap<String, Any>, BaseViewHolder>(R.layout.ralsavo_item_mall_list) {
            override fun convert(holder: BaseViewHolder, map: LinkedTreeMap<String, Any>) {
                GlideUtil.loadImage4Corner(activity, JU.s(map, "itemImage"), holder.getView(R.id.ivProduct), true, 8)
                holder.setText(R.id.tvSuperScript, JU.s(map, "itemSuperscript"))
                val tvProductName = holder.getView<TextView>(R.id.tvProductName)
                // The name appears bold on its own line, followed by the introduction in orange at
                // 13dp.
                SpanUtils.with(tvProductName)
                        .appendLine("       " + JU.s(map, "itemName")).setBold()
                        .append(JU.s(map, "itemIntroduce")).setForegroundColor(Color.parseColor("#FFFB8C00"))
                        .setFontSize(ConvertUtils.dp2px(13f))
                        .create()
                val tvProductAmount = holder.getView<TextView>(R.id.tvProductAmount)
                // The price is divided by 100 for display. For example, 1999 shows as 19.99 and
                // 1900 as 19.0.
                val floatVlaue= JU.d(map, "itemPrice") / 100f
                val sp = SpanUtils.with(tvProductAmount)
                        .append("\u00A5").setFontSize(ConvertUtils.dp2px(14f))
                        .setBold()
                        .append(floatVlaue.toString()).setBold()
                        .append("  ")
                        .appendLine("原价¥" + JU.s(map, "itemFace"))
                        .setForegroundColor(Color.parseColor("#FF898D92")).
                        setFontSize(ConvertUtils.dp2px(13f))
                // setStrikethrough affects the segment appended last, which is the original-price
                // text.
                if (JU.i(map, "introDeleteLine") == 1)
                    sp.setStrikethrough()
                sp.append("已卖" + JU.i(map, "itemSale") + "笔")
                        .setForegroundColor(Color.parseColor("#FF898D92"))
                        .setFontSize(ConvertUtils.dp2px(13f))
                sp.create()
                // The tapped item is located among the adapter items with the same itemCateg,
                // matched by itemId. For example, with A and C in category 1 and B in category 2,
                // tapping C gives the list [A, C] and index 1, so C's name is logged. If no itemId
                // matches, index 0 is used.
                holder.itemView.setOnClickListener { view: View? ->
                    val list = adapter.data.filter { item -> JU.i(map, "itemCateg") == JU.i(item, "itemCateg")}.toList()
                    // Position of the clicked item among the items of its category
                    var indexInCategory = 0
                    for (item in list) {
                        if (JU.i(map, "itemId") == JU.i(item, "itemId")) {
                            indexInCategory = list.indexOf(item)
                        }
                    }
                    UmengEvent.commonStatistics("shop_count", "click", JU.s(list[indexInCategory], "itemName"))
                    UmengEvent.commonStatistics("shop_count_click", JU.s(list[indexInCategory], "itemName"))
                    val itemExt2 = JU.s(map, "itemExt2")
                    if (itemExt2.contains("|")) {
                        // getOrNull yields null when itemExt2 has fewer than three "|"-separated
                        // parts.
                        val split = JU.s(map, "itemExt2").split("|")
                        val newsId = split.getOrNull(2)
                    }
                }
            }
        }
    }

    /**
     * Load-more is left on for every list.
     */
    override fun canLoadMore(): Boolean {
        return true
    }

    companion object {
        /**
         * The category is passed through the arguments, where initBeforeGetData reads it.
         */
        fun getInstance(categId: Int): QuickMallListFragment {
            val mallListFragment = QuickMallListFragment()
            val bundle = Bundle()
            bundle.putInt("categId", categId)
            mallListFragment.arguments = bundle
            return mallListFragment
        }
    }
}
