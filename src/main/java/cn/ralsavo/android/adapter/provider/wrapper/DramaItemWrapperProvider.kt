/*
 * Adapts an index detail list entry for the shared drama item logic: the entry's content is cast
 * to Drama and passed to the base class's realConvert for binding and realOnClick for clicks.
 * Content of any other type makes the cast throw.
 */
package cn.ralsavo.android.adapter.provider.wrapper

import android.view.View

import cn.ralsavo.android.adapter.provider.AbsDramaItemProvider
import cn.ralsavo.android.bean.index.QuickIndexDetailMultiBean

import com.bytedance.sdk.djx.model.Drama
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class DramaItemWrapperProvider(
    layoutType: Int,
    firstModeName: String,
    secondModeName: String,
    moduleId: Int = 0
) : AbsDramaItemProvider<QuickIndexDetailMultiBean>(layoutType, firstModeName, secondModeName, moduleId) {
    override fun convert(helper: BaseViewHolder, item: QuickIndexDetailMultiBean) {
        realConvert(helper, item.content as Drama)
    }

    override fun onClick(helper: BaseViewHolder, view: View, data: QuickIndexDetailMultiBean, position: Int) {
        realOnClick(helper, view, data.content as Drama, position)
    }
}
