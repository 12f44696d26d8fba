/*
 * Shows a list of label and optional icon pairs with one highlighted row and a fixed row height
 * given in dp. Selection works by adapter position, as set through setSelectIndex, which redraws
 * all rows.
 */
package cn.ralsavo.android.adapter

import android.graphics.Color
import android.widget.ImageView
import cn.ralsavo.android.R
import cn.ralsavo.android.common.GlideUtil
import com.blankj.utilcode.util.ConvertUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import kotlin.Pair

class QuickStrResAdapter(data: MutableList<Pair<String, String?>>, private val showSelectIv: Boolean = true, itemHeightDp: Int) :
    BaseQuickAdapter<Pair<String, String?>, BaseViewHolder>(R.layout.v3_item_str_res, data) {

    private var mSelectIndex = 0
    /**
     * Converted to pixels once; for example, 48 dp becomes 48 times the screen density in pixels.
     */
    private val itemHeight = ConvertUtils.dp2px(itemHeightDp.toFloat())

    fun setSelectIndex(mSelectIndex: Int) {
        this.mSelectIndex = mSelectIndex
        notifyDataSetChanged()
    }

    override fun convert(helper: BaseViewHolder, item: Pair<String, String?>) {
        // The height is forced on every bind so recycled rows keep the configured height whatever
        // the layout file declares.
        val layoutParams = helper.itemView.layoutParams
        layoutParams.height = itemHeight
        helper.itemView.layoutParams = layoutParams

        val position = helper.adapterPosition
        val selected = position == mSelectIndex
        helper.setBackgroundColor(R.id.constraint_source_container, if (selected) Color.parseColor("#F5F5F6")
        else Color.WHITE)
            .setTextColor(R.id.tv_source_name, Color.parseColor(if (selected) "#FB8C00" else "#3A4149"))
            .setText(R.id.tv_source_name, item.first)
            .setGone(R.id.empty, !showSelectIv)
            .setGone(R.id.iv_source_more, !selected || !showSelectIv)
            .setGone(R.id.v_line, position == data.size - 1)
        // A null second value hides the icon and skips loading, so recycled rows show no stale
        // image.
        helper.setGone(R.id.iv_source_icon, item.second == null)
        if (item.second != null) GlideUtil.loadCircleImg(context, item.second, helper.getView<ImageView>(R.id.iv_source_icon), true)
    }
}
