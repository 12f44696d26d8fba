/*
 * Shows a titled member-product row: a four-column grid in which each cell has an image, a name
 * with a smaller grey description under it, and an optional corner badge. A tap on a cell opens
 * BuyMemberActivity with the cell's map and the source label "商城列表", and logs a commodity click
 * event. When the row's extension is "blank", the grid's padding is replaced with 1500 px of
 * bottom space, which adds space at the end of the list.
 */
package cn.ralsavo.android.adapter.provider

import android.graphics.Color
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.ralsavo.android.R
import cn.ralsavo.android.activity.pay.BuyMemberActivity
import cn.ralsavo.android.bean.index.QuickMallMultiItemBean
import cn.ralsavo.android.common.GlideUtil
import cn.ralsavo.android.common.JU
import cn.ralsavo.android.common.UmengEvent
import cn.ralsavo.android.util.setVisible

import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.ObjectUtils
import com.blankj.utilcode.util.SpanUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.gson.internal.LinkedTreeMap

/**
 * 商城分类会员列表Item
 */
class MallTypeVipProvider(private val callBack: (Int, Int) -> Unit) :
    BaseItemProvider<QuickMallMultiItemBean>() {

    override fun convert(helper: BaseViewHolder, item: QuickMallMultiItemBean) {
        helper.setText(R.id.tvVipItemName, item.title)
        val view = helper.getView<RecyclerView>(R.id.common_rv)
        // Set on every bind, so a recycled view that had the blank padding gets its horizontal
        // padding back.
        view.setPadding(ConvertUtils.dp2px(10f), 0, ConvertUtils.dp2px(10f), 0)
        val layoutManager = GridLayoutManager(view.context, 4)
        view.layoutManager = layoutManager
        view.adapter = getAdapter(item.content as ArrayList<LinkedTreeMap<String, Any>>)
        if ("blank" == item.extension) { // 添加尾部空白
            // This replaces all of the padding, so the 10 dp sides are lost on this row.
            view.setPadding(0, 0, 0, 1500)
        }
    }

    fun getAdapter(list: ArrayList<LinkedTreeMap<String, Any>>): BaseQuickAdapter<LinkedTreeMap<String, Any>, BaseViewHolder> {
        return object : BaseQuickAdapter<LinkedTreeMap<String, Any>, BaseViewHolder>(
            R.layout.item_mall_vip,
            list
        ) {
            /**
             * The name line is followed by a 6 px empty line for spacing, then the description at
             * 12 sp in grey.
             */
            override fun convert(holder: BaseViewHolder, item: LinkedTreeMap<String, Any>) {
                // 资源
                GlideUtil.loadImageView(
                    holder.itemView.context,
                    JU.s(item, "categImage"),
                    holder.getView<ImageView>(R.id.ivVipItem), true
                )
                // 文案名称
                SpanUtils.with(holder.getView(R.id.tvVipItemName))
                    .appendLine(JU.s(item, "categName"))
                    .appendLine()
                    .setFontSize(6) // 附加一个只有字号改变的空白行
                    .append(JU.s(item, "shortDesc"))
                    .setFontSize(
                        ConvertUtils.sp2px(12f)
                    )
                    .setForegroundColor(
                        Color.parseColor("#FF898D92")
                    )
                    .create()
                // 限时折扣
                holder.getView<TextView>(R.id.tvLimiteDiscounts).apply {
                    // The badge is shown only when "cornerMark" is not empty.
                    setVisible(ObjectUtils.isNotEmpty(JU.s(item, "cornerMark")))
                    text = JU.s(item, "cornerMark")
                }

                // 点击事件
                holder.itemView.setOnClickListener {
                    // Passes the whole product map on, together with a fixed label for where the
                    // purchase started.
                    BuyMemberActivity.action(item as LinkedTreeMap<String, Any?>, "商城列表")
                    UmengEvent.commonStatistics(
                        "shop_count_click",
                        "commodityclick",
                        JU.s(item, "categName")
                    )
                }
            }
        }
    }

    /**
     * Item type 3 selects this provider for member rows.
     */
    override val itemViewType get() = 3

    override val layoutId get() = R.layout.provider_tv_rv

}
