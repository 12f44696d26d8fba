/*
 * Binds each report reason's text into a shared pop-up row layout and always hides that row's
 * selection icon.
 */
package cn.ralsavo.android.fragment.find

import cn.ralsavo.android.R
import cn.ralsavo.android.bean.QuickReportErrorEntity
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/** The error reasons a user can report for a video, one row each. */
class QuickReportErrorAdapter(data: MutableList<QuickReportErrorEntity>) :
    BaseQuickAdapter<QuickReportErrorEntity, BaseViewHolder>(R.layout.v3_item_base_pop_16, data) {

    override fun convert(holder: BaseViewHolder, item: QuickReportErrorEntity) {
        holder.setText(R.id.tv_base, item.content)
            .setGone(R.id.iv_base_select, true)
            .setGone(R.id.v_line, holder.adapterPosition == data.size - 1)
    }
}
