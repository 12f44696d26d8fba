/*
 * Shows the mall category row as a four-column grid of shortcut cells, each with a name and a top
 * icon read from a map entry. A tap on a cell calls the constructor callback with 1 and the cell's
 * adapter position, then logs a "shop_count_icon" click event with the cell's name. Every bind
 * installs a new GridLayoutManager and adapter on the shared RecyclerView.
 */
package cn.ralsavo.android.adapter.provider

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.ralsavo.android.R
import cn.ralsavo.android.bean.index.QuickMallMultiItemBean
import cn.ralsavo.android.common.JU
import cn.ralsavo.android.common.LogicUtil
import cn.ralsavo.android.common.UmengEvent

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.gson.internal.LinkedTreeMap

import android.widget.TextView

/**
 * 商城分类列表Item
 */
class MallTypeProvider(private val callBack: (Int, Int) -> Unit) :
    BaseItemProvider<QuickMallMultiItemBean>() {

    override fun convert(helper: BaseViewHolder, item: QuickMallMultiItemBean) {
        val view = helper.getView<RecyclerView>(R.id.common_rv)
        // Four cells per grid row.
        val layoutManager = GridLayoutManager(view.context, 4)
        view.layoutManager = layoutManager
        // The row's content is read as a list of maps with "name" and "iconResId" keys.
        view.adapter = getAdapter(item.content as ArrayList<LinkedTreeMap<String, Any>>)
    }

    fun getAdapter(list: ArrayList<LinkedTreeMap<String, Any>>): BaseQuickAdapter<LinkedTreeMap<String, Any>, BaseViewHolder> {
        return object : BaseQuickAdapter<LinkedTreeMap<String, Any>, BaseViewHolder>(
            R.layout.item_mall_shortcut,
            list
        ) {
            override fun convert(holder: BaseViewHolder, item: LinkedTreeMap<String, Any>) {
                holder.getView<TextView>(R.id.tvVipItemName).apply {
                    text = JU.s(item, "name")
                    // The icon is drawn above the text at 49x49 with a padding of 5.
                    LogicUtil.setTVDrawableTop(this, JU.i(item, "iconResId"), 49, 49, 5)
                }
                holder.itemView.setOnClickListener {
                    // Reads layoutPosition at the time of the tap rather than at bind time, so the
                    // index matches the cell's current place.
                    callBack.invoke(1, holder.layoutPosition)
                    UmengEvent.commonStatistics(
                        "shop_count_icon",
                        "click",
                        JU.s(item, "name")
                    )
                }
            }
        }
    }

    /**
     * Must match the type of the items this provider should draw.
     */
    override val itemViewType get() = 1

    override val layoutId get() = R.layout.common_rv

}
