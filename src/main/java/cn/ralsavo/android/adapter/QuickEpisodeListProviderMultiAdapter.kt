/*
 * Shows episode parts in one of four layouts, chosen by itemType, which applies to every row. The
 * selection is stored in the matching provider, not in this adapter. setVideoPart finds a part by
 * id, and setSelectIndex passes the index to that provider and rebinds all rows.
 */
package cn.ralsavo.android.adapter

import cn.ralsavo.android.adapter.provider.BaseEpisodeItemProvider
import cn.ralsavo.android.adapter.provider.EpisodeCircleItemProvider
import cn.ralsavo.android.adapter.provider.EpisodeCircleLinearItemProvider
import cn.ralsavo.android.adapter.provider.EpisodeRectItemProvider
import cn.ralsavo.android.adapter.provider.EpisodeRectLinearItemProvider
import cn.ralsavo.android.bean.QuickVideoPart

import com.chad.library.adapter.base.BaseProviderMultiAdapter
import com.chad.library.adapter.base.module.LoadMoreModule

class QuickEpisodeListProviderMultiAdapter(
    private val itemType: Int,
    circleBg: Int? = null,
    reactBg: Int? = null,
    textColor: Int? = null
) : BaseProviderMultiAdapter<QuickVideoPart>(), LoadMoreModule {

    init {
        addItemProvider(EpisodeCircleItemProvider(circleBg, textColor))
        addItemProvider(EpisodeRectItemProvider(reactBg, textColor))
        addItemProvider(EpisodeRectLinearItemProvider(reactBg, textColor))
        addItemProvider(EpisodeCircleLinearItemProvider(reactBg, textColor))
    }

    override fun getItemType(data: List<QuickVideoPart>, position: Int): Int {
        return itemType
    }

    fun setVideoPart(mVideoPart: QuickVideoPart?) {
        // If no part has a matching id, the index is -1, which marks nothing as selected.
        val mSelectIndex = data.indexOfFirst { videoPart -> mVideoPart?.id  == videoPart.id }
        if (mSelectIndex >= 0) {
            setSelectIndex(mSelectIndex)
        } else {
            setSelectIndex(-1)
        }
    }

    /**
     * If the provider for itemType is not a BaseEpisodeItemProvider, the index is dropped, but the
     * rows are still rebound.
     */
    fun setSelectIndex(selectIndex: Int) {
        (getItemProvider(itemType) as? BaseEpisodeItemProvider)?.mSelectIndex = selectIndex
        notifyDataSetChanged()
    }
}
