/*
 * Binds a home-list row to a horizontal RecyclerView of category titles. Tapping a title opens the
 * classified video list filtered by the provider's mCategoryId and that title's id, then reports
 * an analytics event chosen by mCategoryId.
 */
package cn.ralsavo.android.adapter.provider.list

import android.app.Activity

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.ralsavo.android.R
import cn.ralsavo.android.activity.QuickVideoListClassifyActivity
import cn.ralsavo.android.adapter.QuickVideoCategoryAdapter
import cn.ralsavo.android.bean.QuickPagerTitle
import cn.ralsavo.android.bean.index.QuickIndexMultiItemBean

import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.umeng.analytics.MobclickAgent

class CategoryTListProvider(
        private val mCategoryId: String,
        private val mModelName: String) : BaseItemProvider<QuickIndexMultiItemBean>() {

    /**
     * A new layout manager and adapter are created on every bind. The click listener captures this
     * bind's list, so positions index the same list the adapter shows.
     */
    override fun convert(helper: BaseViewHolder, item: QuickIndexMultiItemBean) {
        val recyclerView = helper.getView<RecyclerView>(R.id.mIndexCategoryRecyclerView)
        recyclerView.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        val mQuickVideoCategoryAdapter = QuickVideoCategoryAdapter()
        // The row's content must be an ArrayList of QuickPagerTitle, or the cast throws.
        val quickIndexCategoryModels = item.content as ArrayList<QuickPagerTitle>
        mQuickVideoCategoryAdapter.setList(quickIndexCategoryModels)
        recyclerView.adapter = mQuickVideoCategoryAdapter
        mQuickVideoCategoryAdapter.setOnItemClickListener { adapter, view, position ->
            val cateId = mCategoryId + "#" + quickIndexCategoryModels[position].id + "#0#0#0#0"
            QuickVideoListClassifyActivity.VideoCategoryObj.actionVideoCategory(context as Activity, mModelName, cateId, mModelName)
            val eventId: String
            // Only the six listed category ids map to a named scan event.
            when (mCategoryId) {
                "2" -> eventId = "TVShow_TableClass_Scan"
                "3" -> eventId = "Film_TableClass_Scan"
                "7" -> eventId = "Variety_TableClass_Scan"
                "25" -> eventId = "Children_TableClass_Scan"
                "6" -> eventId = "Cartoon_TableClass_Scan"
                "26" -> eventId = "Documentary_TableClass_Scan"
                else -> eventId = ""
            }

            // The tapped title's name is sent as the event's label.
            MobclickAgent.onEvent(context, eventId, quickIndexCategoryModels[position].title)
            val map = HashMap<String, String>()
            map["type"] = quickIndexCategoryModels[position].title
        }
    }

    /**
     * 13 ties this provider to rows of that type in the multi-type adapter.
     */
    override val itemViewType: Int get() {
        return 13
    }

    override val layoutId: Int get() {
        return R.layout.v3_type_category
    }
}
