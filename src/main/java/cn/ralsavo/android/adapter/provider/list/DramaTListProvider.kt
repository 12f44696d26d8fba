/*
 * Renders one home-list row as a horizontal strip of QuickPagerTitle entries and turns a tap into
 * an EventBus message rather than a direct navigation. Every bind builds a new layout manager and
 * adapter, so no state carries over between recycled rows.
 */
package cn.ralsavo.android.adapter.provider.list

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.ralsavo.android.R
import cn.ralsavo.android.adapter.QuickVideoCategoryAdapter
import cn.ralsavo.android.bean.QuickPagerTitle
import cn.ralsavo.android.bean.event.QuickEvent
import cn.ralsavo.android.bean.index.QuickIndexMultiItemBean

import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder

import org.greenrobot.eventbus.EventBus

class DramaTListProvider(private val mCategoryId: String, private val mModelName: String) : BaseItemProvider<QuickIndexMultiItemBean>() {


    override fun convert(helper: BaseViewHolder, item: QuickIndexMultiItemBean) {
        val mIndexCategoryRecyclerView = helper.getView<RecyclerView>(R.id.mIndexCategoryRecyclerView)
        mIndexCategoryRecyclerView.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)

        val mAdapter = QuickVideoCategoryAdapter()
        // Content must be an ArrayList; its element type is erased, so a wrong element type only
        // fails when title is read in the click handler.
        val list = item.content as ArrayList<QuickPagerTitle>
        mAdapter.setList(list)
        mIndexCategoryRecyclerView.adapter = mAdapter
        mAdapter.setOnItemClickListener { _, _, position ->
            EventBus.getDefault().post(QuickEvent("event_drama_more", list[position].title))
        }
    }

    override val layoutId: Int get() {
        return R.layout.v3_type_category
    }

    override val itemViewType: Int get() {
        return 23
    }
}
