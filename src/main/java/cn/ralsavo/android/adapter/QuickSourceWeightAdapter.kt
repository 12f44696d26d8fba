/*
 * Lists sources with name and circular icon, highlighting one row by index. setSelectIndex moves
 * the highlight and redraws all rows.
 */
package cn.ralsavo.android.adapter

import android.graphics.Color
import android.widget.ImageView
import cn.ralsavo.android.R
import cn.ralsavo.android.bean.QuickSourceWeight
import cn.ralsavo.android.common.GlideUtil
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class QuickSourceWeightAdapter(data: MutableList<QuickSourceWeight>) :
    BaseQuickAdapter<QuickSourceWeight, BaseViewHolder>(R.layout.item_source_weight, data) {
    /**
     * Starts at 0, so the first row is highlighted until a caller chooses another.
     */
    private var mSelectIndex = 0

    fun setSelectIndex(mSelectIndex: Int) {
        this.mSelectIndex = mSelectIndex
        notifyDataSetChanged()
    }

    override fun convert(helper: BaseViewHolder, item: QuickSourceWeight) {
        // Selection is compared against the holder's adapter position, so an index from the data
        // list only lines up when no rows come before the data.
        val selected = helper.adapterPosition == mSelectIndex
        // The selected row gets a tinted background, a distinct text color and a visible arrow;
        // other rows hide the arrow.
        helper.setBackgroundColor(R.id.constraint_source_container, if (selected) Color.parseColor("#F5F5F6") else Color.WHITE)
            .setTextColor(R.id.tv_source_name, Color.parseColor(if (selected) "#FB8C00" else "#3A4149"))
            .setText(R.id.tv_source_name, item!!.name)
            .setGone(R.id.iv_source_more, !selected)

        GlideUtil.loadCircleImg(context, item.image, helper.getView<ImageView>(R.id.iv_source_icon), true)

    }
}
