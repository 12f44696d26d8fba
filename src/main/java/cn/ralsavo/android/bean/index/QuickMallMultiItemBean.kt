/*
 * One mall section for a multi-type adapter, holding its rows, title and extension text.
 */
package cn.ralsavo.android.bean.index

import com.chad.library.adapter.base.entity.MultiItemEntity

class QuickMallMultiItemBean(override val itemType: Int) : MultiItemEntity {
    companion object {
        const val TYPE_FIX = 1
        const val TYPE_DISCOUNTS = 2
        const val TYPE_VIP = 3
    }

    /**
     * This is lateinit and must be assigned before it is read.
     */
    lateinit var content: List<*>
    var title: String = ""
    var extension: String = ""
}
