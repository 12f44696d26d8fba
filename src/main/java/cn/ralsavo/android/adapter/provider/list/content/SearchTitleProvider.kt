/*
 * Binds a search section header by writing the item's title into tvSearchTitle.
 */
package cn.ralsavo.android.adapter.provider.list.content

import cn.ralsavo.android.R
import cn.ralsavo.android.bean.index.QuickSearchMultiItemBean

import com.blankj.utilcode.util.ObjectUtils
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class SearchTitleProvider(private val source: String) :
    BaseItemProvider<QuickSearchMultiItemBean>() {

    override fun convert(helper: BaseViewHolder, item: QuickSearchMultiItemBean) {
        // A null or empty title skips setText, so the TextView keeps the layout's text or whatever
        // a previous bind left in it.
        if (ObjectUtils.isNotEmpty(item.title)) {
            helper.setText(R.id.tvSearchTitle, item.title)
        }
     }

     override val itemViewType: Int get() = 5

    override val layoutId: Int get()  = R.layout.item_type_search_title
}
