/*
 * Renders one home-list row as a horizontal strip of RalsaVoGroupBean groups, and tapping a group
 * opens the live home screen for that group's id. Each bind sets a fresh layout manager and
 * adapter on the row's RecyclerView.
 */
package cn.ralsavo.android.adapter.provider.list

import android.app.Activity

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.ralsavo.android.R
import cn.ralsavo.android.activity.QuickLiveHomeActivity
import cn.ralsavo.android.adapter.QuickLiveCategoryAdapter
import cn.ralsavo.android.bean.index.QuickIndexMultiItemBean
import cn.ralsavo.android.bean.live.RalsaVoGroupBean

import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class LiveCategoryTListProvider : BaseItemProvider<QuickIndexMultiItemBean>() {


    override fun convert(helper: BaseViewHolder, item: QuickIndexMultiItemBean) {
        val mIndexCategoryRecyclerView = helper.getView<RecyclerView>(R.id.mIndexCategoryRecyclerView)
        mIndexCategoryRecyclerView.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        val mAdapter = QuickLiveCategoryAdapter()
        mAdapter.setList(item.content as ArrayList<RalsaVoGroupBean>)
        mIndexCategoryRecyclerView.adapter = mAdapter
        // The click reads from the adapter's own data, and context is cast to Activity, so this
        // provider must be attached in an Activity-hosted adapter.
        mAdapter.setOnItemClickListener { _, _, position ->
            QuickLiveHomeActivity.LiveHomeObj.actionLiveHome(context as Activity, (mAdapter.data[position] as RalsaVoGroupBean).id)
        }
    }

    override val layoutId: Int get() {
        return R.layout.v3_type_category
    }

    /**
     * Items with type 184 are routed to this provider.
     */
    override val itemViewType: Int get() {
        return 184
    }
}
