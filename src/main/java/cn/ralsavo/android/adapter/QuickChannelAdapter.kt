/*
 * Drives a multi-type list adapter with load-more support, whose rows are drawn by registered item
 * providers.
 */
package cn.ralsavo.android.adapter

import cn.ralsavo.android.adapter.provider.ChannelItemProvider
import cn.ralsavo.android.bean.live.QuickIndexHotMultiItemBean
import com.chad.library.adapter.base.BaseProviderMultiAdapter
import com.chad.library.adapter.base.module.LoadMoreModule

/** Live channel list: each row is drawn by the provider of its item type (1 = channel). */
class QuickChannelAdapter : BaseProviderMultiAdapter<QuickIndexHotMultiItemBean>(), LoadMoreModule {
    init {
        addItemProvider(ChannelItemProvider())
    }

    /**
     * Each row's type comes from its own itemType, which picks the provider registered for that
     * type.
     */
    override fun getItemType(data: List<QuickIndexHotMultiItemBean>, position: Int): Int = data[position].itemType
}
