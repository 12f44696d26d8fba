/*
 * Declares an abstract base for single-layout list adapters that also gain the library's load-more
 * behaviour.
 */
package cn.ralsavo.android.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

abstract class BaseQuickLoadMoreAdapter<T, VH : BaseViewHolder>(private val layoutResId: Int, data: MutableList<T>? = null) :
    BaseQuickAdapter<T, VH>(layoutResId, data), LoadMoreModule {

}
