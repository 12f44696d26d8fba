/*
 * Builds a sectioned ranking list from wrapped videos, where each wrapper is a header, a footer or
 * a normal entry. getItemType maps each wrapper to a type number, and the provider registered for
 * that number draws the row. Clicks on the source area and the footer's more button are reported
 * through the library's child-click listener.
 */
package cn.ralsavo.android.adapter

import cn.ralsavo.android.R
import cn.ralsavo.android.adapter.provider.SelectionWrapperFooterItemProvider
import cn.ralsavo.android.adapter.provider.SelectionWrapperHeaderItemProvider
import cn.ralsavo.android.adapter.provider.wrapper.LongItemSectionWrapperProvider
import cn.ralsavo.android.bean.QuickSelectionWrapper
import cn.ralsavo.android.bean.QuickVideoPlayBean
import com.chad.library.adapter.base.BaseProviderMultiAdapter
import com.chad.library.adapter.base.entity.MultiItemEntity

class QuickRankAdapter(firstModeName: String, secondModeName: String): BaseProviderMultiAdapter<QuickSelectionWrapper<QuickVideoPlayBean>>() {

    init {
        // Registration happens in init, so providers exist before the first bind; the two mode
        // names are handed to the entry provider.
        addItemProvider(
            LongItemSectionWrapperProvider(
                4,
                firstModeName,
                secondModeName
            ))
        addItemProvider(SelectionWrapperHeaderItemProvider())
        addItemProvider(SelectionWrapperFooterItemProvider())
        // Child click ids must be registered before binding for the listener to receive those
        // clicks.
        addChildClickViewIds(R.id.mConstraintSource)
        addChildClickViewIds(R.id.tv_footer_more)
    }


    /**
     * Every item must be a QuickSelectionWrapper, or this throws. Header is checked before
     * footer. The returned value must equal the type the matching provider reports.
     */
    override fun getItemType(data: List<QuickSelectionWrapper<QuickVideoPlayBean>>, position: Int): Int {
        return if (data[position].isHeader) {
            -99
        } else if (data[position].isFooter) {
            -100
        } else {
            5588007
        }
    }

    /**
     * Marking header and footer types as fixed makes grid layouts give them a full row span, as
     * the library does for its own header and footer views.
     */
    override fun isFixedViewType(type: Int): Boolean {
        return super.isFixedViewType(type) || type == -99 || type == -100
    }


}
