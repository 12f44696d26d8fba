/*
 * Shows a list of type names with one highlighted row. The selected index drives the background,
 * text colour, check mark and icon state, and the last row hides its divider.
 */
package cn.ralsavo.android.adapter

import android.graphics.Color
import android.widget.ImageView

import cn.ralsavo.android.R

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * resList is read by adapter position, so it must hold at least as many icons as data has items.
 */
class QuickCommonTypeAdapter(data: MutableList<String>, private val resList: MutableList<Int>) :
    BaseQuickAdapter<String, BaseViewHolder>(R.layout.v3_item_browser_type, data) {

    private var mSelectIndex = 0

    /**
     * Rebinds every row so that both the old and the new selection repaint. Index 0 counts as
     * selected until this is called.
     */
    fun setSelectIndex(selectIndex: Int) {
        this.mSelectIndex = selectIndex
        notifyDataSetChanged()
    }

    override fun convert(holder: BaseViewHolder, item: String) {
        val index = holder.adapterPosition
        val isSelect = index == mSelectIndex
        holder.setBackgroundColor(
            R.id.cl_type_container,
            if (isSelect) Color.parseColor("#F5F5F6") else Color.WHITE
        )
            .setTextColor(
                R.id.tv_type,
                Color.parseColor(if (isSelect) "#FB8C00" else "#3A4149")
            )
            .setText(R.id.tv_type, item)
            .setGone(R.id.iv_type_select, !isSelect)
            .setGone(R.id.v_line, index == data.size - 1)
            .getView<ImageView>(R.id.iv_type).isSelected = isSelect

        holder.getView<ImageView>(R.id.iv_type).apply {
            setImageResource(resList[index])
            isSelected = isSelect
        }
    }
}
