/*
 * Feeds search results to three providers, for videos, recommendations and titles, and picks each
 * row's provider from the item's own itemType. The optional item decoration goes only to the video
 * provider, and LoadMoreModule lets the page append further results.
 */
package cn.ralsavo.android.adapter

import android.app.Activity
import cn.ralsavo.android.adapter.provider.list.content.SearchRecommendProvider
import cn.ralsavo.android.adapter.provider.list.content.SearchTitleProvider
import cn.ralsavo.android.adapter.provider.list.content.SearchVideoProvider
import cn.ralsavo.android.bean.index.QuickSearchMultiItemBean
import cn.ralsavo.android.widget.recycler.CommonItemDecoration
import com.chad.library.adapter.base.BaseProviderMultiAdapter
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.chad.library.adapter.base.module.LoadMoreModule

class QuickSearchProviderMultiAdapter(activity: Activity, source: String, commonItemDecoration: CommonItemDecoration? = null) :
    BaseProviderMultiAdapter<MultiItemEntity>(null), LoadMoreModule {
    private var mActivity: Activity = activity

    init {
        // Unchecked casts let typed providers be registered on an adapter of MultiItemEntity; a
        // wrong item type would only fail at bind time.
        addItemProvider(SearchVideoProvider(source, commonItemDecoration) as BaseItemProvider<MultiItemEntity>)
        addItemProvider(SearchRecommendProvider(mActivity, source) as BaseItemProvider<MultiItemEntity>)
        addItemProvider(SearchTitleProvider(source) as BaseItemProvider<MultiItemEntity>)
    }

    override fun getItemType(data: List<MultiItemEntity>, position: Int): Int {
        // Every item must be a QuickSearchMultiItemBean, or this cast throws ClassCastException,
        // and its itemType must match one registered provider.
        return (data[position] as QuickSearchMultiItemBean).itemType
    }

}
