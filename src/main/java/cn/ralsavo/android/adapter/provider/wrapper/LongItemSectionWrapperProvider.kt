/*
 * Adapts a selection wrapper entry for the long item provider by unwrapping its t value and
 * passing it to the base class's realConvert and realOnClick. A wrapper whose t is null throws at
 * the !! on either path, so only wrappers that carry a video item can be bound or clicked.
 */
package cn.ralsavo.android.adapter.provider.wrapper

import android.view.View

import cn.ralsavo.android.adapter.provider.AbsLongItemProvider
import cn.ralsavo.android.bean.QuickSelectionWrapper
import cn.ralsavo.android.bean.QuickVideoPlayBean

import com.chad.library.adapter.base.viewholder.BaseViewHolder

class LongItemSectionWrapperProvider(
    layoutType: Int,
    firstModeName: String,
    secondModeName: String
) :
    AbsLongItemProvider<QuickSelectionWrapper<QuickVideoPlayBean>>(layoutType, firstModeName, secondModeName) {
    override fun convert(helper: BaseViewHolder, item: QuickSelectionWrapper<QuickVideoPlayBean>) {
        realConvert(helper, item.t!!)
    }

    override fun onClick(helper: BaseViewHolder, view: View, data: QuickSelectionWrapper<QuickVideoPlayBean>, position: Int) {
        realOnClick(helper, view, data.t!!, position)
    }
}
