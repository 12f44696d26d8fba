/*
 * Adapts an index detail list entry for the long item provider: its content is cast to
 * QuickVideoPlayBean and handed to the base class's realConvert and realOnClick. moduleId is
 * forwarded to the base constructor and defaults to 0. Content of any other type makes the cast
 * throw.
 */
package cn.ralsavo.android.adapter.provider.wrapper

import android.view.View

import cn.ralsavo.android.adapter.provider.AbsLongItemProvider
import cn.ralsavo.android.bean.QuickVideoPlayBean
import cn.ralsavo.android.bean.index.QuickIndexDetailMultiBean

import com.chad.library.adapter.base.viewholder.BaseViewHolder

class LongItemWrapperProvider(
    layoutType: Int,
    firstModeName: String,
    secondModeName: String,
    moduleId: Int = 0
) :
    AbsLongItemProvider<QuickIndexDetailMultiBean>(layoutType, firstModeName, secondModeName, moduleId) {
    override fun convert(helper: BaseViewHolder, item: QuickIndexDetailMultiBean) {
        realConvert(helper, item.content as QuickVideoPlayBean)
    }

    override fun onClick(helper: BaseViewHolder, view: View, data: QuickIndexDetailMultiBean, position: Int) {
        realOnClick(helper, view, data.content as QuickVideoPlayBean, position)
    }
}
