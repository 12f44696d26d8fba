/*
 * Binds a search row that holds a nested three-column grid of recommended videos. Each bind sets a
 * fresh GridLayoutManager and builds a new QuickIndexDetailGridAdapter filled from the item's
 * list. The spacing decoration is attached only once per RecyclerView, so recycled rows do not
 * stack spacing.
 */
package cn.ralsavo.android.adapter.provider.list.content

import android.app.Activity

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.ralsavo.android.bean.QuickVideoPlayBean
import cn.ralsavo.android.bean.index.QuickIndexDetailMultiBean
import cn.ralsavo.android.bean.index.QuickSearchMultiItemBean
import cn.ralsavo.android.fragment.index.QuickIndexDetailGridAdapter
import cn.ralsavo.android.widget.recycler.RecommendItemDecoration

import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.welbevia.extend.ad.R

class SearchRecommendProvider(activity: Activity,private val source: String) :
    BaseItemProvider<QuickSearchMultiItemBean>() {

    private var mActivity: Activity = activity

    override fun convert(helper: BaseViewHolder, item: QuickSearchMultiItemBean) {
        // The view id is resolved through the imported R, while the layout below is named through
        // the app's R by its full package.
        val recyclerView = helper.getView<RecyclerView>(R.id.recyclerView)
        val context = recyclerView.context
         //设置LayoutManager
         recyclerView.layoutManager = GridLayoutManager(context,3)
        //设置分割线
        if (recyclerView.itemDecorationCount <= 0) {
            recyclerView.addItemDecoration(RecommendItemDecoration(3, 6, context, 4, 10f))
        }

        val quickIndexDetailGridAdapter =
            QuickIndexDetailGridAdapter(mActivity, 8, "搜索列表", "感兴趣")
        //设置适配器
        val datas = (item.list as List<QuickVideoPlayBean>).map { QuickIndexDetailMultiBean(QuickIndexDetailMultiBean.TYPE_VIDEO_LONG, it) }
        quickIndexDetailGridAdapter.addData(datas)
        recyclerView.adapter = quickIndexDetailGridAdapter
      }

    override val itemViewType: Int get() =4

    override val layoutId: Int get()  = cn.ralsavo.android.R.layout.item_type_search_rv
}
