/*
 * Shows category filters grouped into sections. Header rows take their text from the wrapper's
 * header, and content rows show the wrapped filter's name over its img resource, which is used as
 * the background.
 */
package cn.ralsavo.android.adapter

import cn.ralsavo.android.R
import cn.ralsavo.android.bean.QuickCategoryFilter
import cn.ralsavo.android.bean.QuickSelectionWrapper

import com.chad.library.adapter.base.BaseSectionQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class QuickCategoryFilterAdapter(data: MutableList<QuickSelectionWrapper<QuickCategoryFilter>>) :
    BaseSectionQuickAdapter<QuickSelectionWrapper<QuickCategoryFilter>, BaseViewHolder>(
        R.layout.v3_item_head_more_16,
        R.layout.v3_item_category_filter,
        data
    ) {

    /**
     * Header rows hide the left line of the shared header layout.
     */
    override fun convertHeader(helper: BaseViewHolder, item: QuickSelectionWrapper<QuickCategoryFilter>) {
        helper.setText(R.id.tv_left, item.header)
            .setGone(R.id.v_left_line, true)
    }

    override fun convert(
        holder: BaseViewHolder,
        item: QuickSelectionWrapper<QuickCategoryFilter>
    ) {
        // Content rows require t to be non-null; a null t throws here.
        holder.setText(
            R.id.tv_category_filter, item.t!!.name
        ).setBackgroundResource(R.id.tv_category_filter, item.t!!.img)

    }


}
