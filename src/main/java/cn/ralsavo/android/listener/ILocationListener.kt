/*
 * A callback that receives a view holder and the quick-index item bound to it.
 */
package cn.ralsavo.android.listener

import cn.ralsavo.android.bean.index.QuickIndexMultiItemBean
import com.chad.library.adapter.base.viewholder.BaseViewHolder

interface ILocationListener {
    fun location(helper: BaseViewHolder, item: QuickIndexMultiItemBean)
}
