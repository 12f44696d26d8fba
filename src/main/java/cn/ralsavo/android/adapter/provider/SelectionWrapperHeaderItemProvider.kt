/*
 * Renders the section header row for QuickSelectionWrapper items: it puts the wrapper's header
 * text in mTv_title, draws it fake bold, and hides the mRl_more area so header rows show only the
 * title.
 */
package cn.ralsavo.android.adapter.provider

import android.widget.TextView

import cn.ralsavo.android.R
import cn.ralsavo.android.bean.QuickSelectionWrapper

import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class SelectionWrapperHeaderItemProvider<T> : BaseItemProvider<QuickSelectionWrapper<T>>() {
    /**
     * The multi-type adapter sends items to this provider by this view type, so -99 must not be
     * used by another provider in the same adapter.
     */
    override val itemViewType: Int
        get() = -99

    override val layoutId: Int
        get() = R.layout.v3_item_head_more_16

    override fun convert(helper: BaseViewHolder, item: QuickSelectionWrapper<T>) {
        helper.setText(R.id.mTv_title, item.header)
        helper.getView<TextView>(R.id.mTv_title).paint.isFakeBoldText = true
        helper.setGone(R.id.mRl_more, true)
    }
}
