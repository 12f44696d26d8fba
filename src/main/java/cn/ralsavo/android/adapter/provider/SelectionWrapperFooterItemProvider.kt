/*
 * Footer item for lists of QuickSelectionWrapper: it inflates a fixed footer layout and binds no
 * data, so any wrapper item whose type is -100 shows the same view.
 */
package cn.ralsavo.android.adapter.provider

import cn.ralsavo.android.R
import cn.ralsavo.android.bean.QuickSelectionWrapper

import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class SelectionWrapperFooterItemProvider<T> : BaseItemProvider<QuickSelectionWrapper<T>>() {
    /**
     * The footer layout is static, so there is nothing to bind.
     */
    override fun convert(helper: BaseViewHolder, item: QuickSelectionWrapper<T>) {
    }

    /**
     * Items must report -100 to be drawn with this footer.
     */
    override val itemViewType: Int get() {
        return -100
    }

    override val layoutId: Int get() {
        return R.layout.v3_item_footer_more_16
    }
}
