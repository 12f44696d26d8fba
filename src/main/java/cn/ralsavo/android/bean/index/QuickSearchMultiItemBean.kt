/*
 * One search-result section for a multi-type adapter. itemType selects the layout and list carries
 * its rows.
 */
package cn.ralsavo.android.bean.index

import com.chad.library.adapter.base.entity.MultiItemEntity

class QuickSearchMultiItemBean(override val itemType: Int) : MultiItemEntity {

    companion object {
        const val TYPE_SEARCH_ALL = 0
        const val TYPE_SEARCH_VIDEO = 1
        const val TYPE_SEARCH_LIVE = 2
        const val TYPE_SEARCH_CHANNEL = 3
        const val TYPE_SEARCH_RECOMMEND = 4
        const val TYPE_SEARCH_TITLE = 5
    }

    /**
     * This is nullable, unlike the lateinit fields on sibling beans, so readers must handle null.
     */
    var list: List<*>? = null
    var title:String=""
}
