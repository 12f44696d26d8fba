/*
 * Binds a search result row as a nested three-column grid backed by a QuickSearchAllItemAdapter
 * that is built anew on each bind. Spacing comes from an optional decoration given at
 * construction, and that same instance is attached to every row's RecyclerView.
 */
package cn.ralsavo.android.adapter.provider.list.content

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.ralsavo.android.activity.search.adapter.QuickSearchAllItemAdapter
import cn.ralsavo.android.bean.index.QuickFindListMultiBean
import cn.ralsavo.android.bean.index.QuickSearchMultiItemBean
import cn.ralsavo.android.widget.recycler.CommonItemDecoration

import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.welbevia.extend.ad.R

class SearchVideoProvider(
    private val source: String,
    private val commonItemDecoration: CommonItemDecoration? = null
) : BaseItemProvider<QuickSearchMultiItemBean>() {

        override fun convert(helper: BaseViewHolder, item: QuickSearchMultiItemBean) {
        val recyclerView = helper.getView<RecyclerView>(R.id.recyclerView)
        val context = recyclerView.context
        //设置LayoutManager
         recyclerView.layoutManager = GridLayoutManager(context,3)
        //设置分割线
        if (recyclerView.itemDecorationCount <= 0) {
            if (commonItemDecoration != null) {
                recyclerView.addItemDecoration(commonItemDecoration)
            }
        }
        // A new adapter is created on each bind. item.list is cast unchecked to
        // List<QuickFindListMultiBean>, so elements of another type fail only when the adapter
        // reads them.
        val quickSearchAllItemAdapter =
            QuickSearchAllItemAdapter(source)
        //设置适配器

         quickSearchAllItemAdapter.addData(item.list as List<QuickFindListMultiBean>)
        recyclerView.adapter = quickSearchAllItemAdapter
     }

     override val itemViewType: Int get() =1

    override val layoutId: Int get()  = cn.ralsavo.android.R.layout.item_type_search_rv
}
