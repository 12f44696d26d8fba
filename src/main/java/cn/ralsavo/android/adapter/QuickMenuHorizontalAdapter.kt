package cn.ralsavo.android.adapter

import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import cn.ralsavo.android.R
import cn.ralsavo.android.bean.QuickPagerTitle
import com.blankj.utilcode.util.ConvertUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * Draws a horizontal menu of titles where one title is marked selected and padded wider. Selection
 * is matched by name, so two titles with the same name would both appear selected. Outer margins
 * depend on row position, so edge rows get extra space at the list ends.
 */
class QuickMenuHorizontalAdapter: BaseQuickAdapter<QuickPagerTitle, BaseViewHolder>(R.layout.v3_item_classify_menu, null) {
    /**
     * Cached once as a pixel base unit; all paddings and margins below are multiples of it.
     */
    private val dp_8 = ConvertUtils.dp2px(8f)
    private var mSelectTitle : QuickPagerTitle? = null

    fun setSelectTitle(mSelectTitle: QuickPagerTitle?) {
        this.mSelectTitle = mSelectTitle
        // Rebinds every row because both the old and the new selection need redrawing.
        notifyDataSetChanged()
    }

    override fun convert(helper: BaseViewHolder, item: QuickPagerTitle) {
        val isSelected = item.name == mSelectTitle?.name
        helper.setText(R.id.tv_menu, item.name).getView<View>(R.id.tv_menu).isSelected = isSelected

        val title = helper.getView<TextView>(R.id.tv_menu)
        if (isSelected) {
            // The selected title gets 16 dp padding on each side and the others none, so its width
            // changes when selection moves.
            title.setPadding(dp_8 * 2, 0, dp_8 * 2, 0)
        } else {
            title.setPadding(0, 0, 0, 0)
        }

        val layoutParams = title.layoutParams as ConstraintLayout.LayoutParams
        val adapterPosition = helper.adapterPosition
        // First row: 16 dp start and no end. Last row: 24 dp start and 16 dp end. Others: 24 dp
        // start. With a single item the first-row branch wins, so it gets no end margin.
        if (adapterPosition == 0) {
            layoutParams.apply {
                marginStart = dp_8 * 2
                marginEnd = 0
            }
        } else if (adapterPosition == itemCount - 1) {
            layoutParams.apply {
                marginStart = dp_8 * 3
                marginEnd = dp_8 * 2
            }
        } else {
            layoutParams.apply {
                marginStart = dp_8 * 3
                marginEnd = 0
            }
        }

        title.layoutParams = layoutParams

    }
}
