/*
 * A callback that receives a position, the current model, a data size and the child adapter
 * listing that model's detail items.
 */
package cn.ralsavo.android.listener

import cn.ralsavo.android.bean.index.QuickIndexDetailMultiBean
import cn.ralsavo.android.bean.index.QuickIndexModelList
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

interface ISwitchListener {
    fun switch_(
        position: Int,
        currentModel: QuickIndexModelList,
        dataSize: Int,
        childAdapter: BaseQuickAdapter<QuickIndexDetailMultiBean, BaseViewHolder>
    )
}
