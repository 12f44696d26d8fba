/*
 * Registers a row type with a fixed layout. convert binds nothing, so each such row shows the
 * layout exactly as inflated, whatever the item holds.
 */
package cn.ralsavo.android.adapter.provider.list.content

import cn.ralsavo.android.R
import cn.ralsavo.android.bean.index.QuickIndexMultiItemBean

import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class WeekHotListProvider : BaseItemProvider<QuickIndexMultiItemBean>() {

     override fun convert(helper: BaseViewHolder, item: QuickIndexMultiItemBean) {


     }

     override val itemViewType: Int get() = 9

    override val layoutId: Int get()  = R.layout.v3_type_week_hot
}
