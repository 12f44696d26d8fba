/*
 * Shows error-report reasons as a single-choice list. The row at mSelectIndex gets a grey
 * background, orange text and a check mark, the others stay white, and the last row hides its
 * divider.
 */
package cn.ralsavo.android.adapter

import android.graphics.Color
import android.widget.TextView

import cn.ralsavo.android.R
import cn.ralsavo.android.bean.QuickReportErrorEntity

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class QuickErrorReportAdapter(data: MutableList<QuickReportErrorEntity>) : BaseQuickAdapter<QuickReportErrorEntity, BaseViewHolder>(R.layout.v3_item_base_pop_16, data) {

    /**
     * Starts at -1, so no row is highlighted until setSelectIndex is called.
     */
    private var mSelectIndex = -1

    fun setSelectIndex(selectIndex: Int) {
        this.mSelectIndex = selectIndex
        notifyDataSetChanged()
    }

    override fun convert(holder: BaseViewHolder, item: QuickReportErrorEntity) {
        val index = holder.adapterPosition
        val isSelect = index == mSelectIndex
        holder.setBackgroundColor(
            R.id.cl_base_container,
            if (isSelect) Color.parseColor("#F5F5F6") else Color.WHITE
        )
            .setTextColor(
                R.id.tv_base,
                Color.parseColor(if (isSelect) "#FB8C00" else "#3A4149")
            )
            .setText(R.id.tv_base, item.content)
            .setGone(R.id.iv_base_select, !isSelect)
            .setGone(R.id.v_line, index == data.size - 1)
        // The text size is set to 15 scaled pixels on every bind.
        holder.getView<TextView>(R.id.tv_base).textSize = 15f
    }
}
