/*
 * Renders one home-list row as a horizontal strip of QuickChannel entries; on a tap it opens a
 * page chosen from the channel id and then reports the click to Umeng analytics. Every bind resets
 * the item decoration, layout manager and adapter of the row's RecyclerView, and the click handler
 * closes over the bound list and row item.
 */
package cn.ralsavo.android.adapter.provider.list

import android.app.Activity

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.ralsavo.android.R
import cn.ralsavo.android.activity.QuickAlbumActivity
import cn.ralsavo.android.activity.QuickVideoListClassifyActivity.VideoCategoryObj
import cn.ralsavo.android.adapter.QuickRecommendCategoryAdapter
import cn.ralsavo.android.bean.QuickChannel
import cn.ralsavo.android.bean.index.QuickIndexMultiItemBean
import cn.ralsavo.android.common.UmengEvent
import cn.ralsavo.android.widget.recycler.CommonItemDecoration

import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class RecommendCategoryTIListProvider(private val mModelName: String) : BaseItemProvider<QuickIndexMultiItemBean>() {


    override fun convert(helper: BaseViewHolder, item: QuickIndexMultiItemBean) {
        val mIndexCategoryRecyclerView = helper.getView<RecyclerView>(R.id.mIndexCategoryRecyclerView)
        mIndexCategoryRecyclerView.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        // Without this removal, each rebind of a recycled row would add another spacing decoration
        // and the gaps would grow.
        if (mIndexCategoryRecyclerView.itemDecorationCount > 0) {
            mIndexCategoryRecyclerView.removeItemDecorationAt(0)
        }
        mIndexCategoryRecyclerView.addItemDecoration(CommonItemDecoration(40, 0, 48, 20))
        val mAdapter = QuickRecommendCategoryAdapter()
        val list = item.content as MutableList<QuickChannel>
        mAdapter.setList(list)
        mIndexCategoryRecyclerView.adapter = mAdapter
        mAdapter.setOnItemClickListener { _, _, position ->

            val quickChannel = list[position]
            // Some channel ids open fixed pages; any other id is used as the category filter
            when (quickChannel.id) {
                "8" -> {
                    QuickAlbumActivity.PrivateObj.cationPrivateList(context as Activity)
                }
                "5" -> {
                    VideoCategoryObj.actionVideoCategory(context as Activity, "电视剧", "2#0#5#0#0#0", mModelName)
                }
                "4" -> {
                    // Id 4 is split by the channel name: only an exact name match takes the first
                    // branch's title and filter, and every other name with id 4 gets the second.
                    if (quickChannel.name == "美剧") {
                        VideoCategoryObj.actionVideoCategory(context as Activity, "电视剧", "2#0#4#0#0#0", mModelName)
                    } else {
                        VideoCategoryObj.actionVideoCategory(context as Activity, "电影", "3#0#0#0#0#0", mModelName)
                    }
                }
                else -> {
                    // The default builds the filter from the id, so id 7 gives 7#0#0#0#0#0, and it
                    // uses the channel name as the page title.
                    VideoCategoryObj.actionVideoCategory(context as Activity, quickChannel.name, "${quickChannel.id}#0#0#0#0#0", mModelName)
                }
            }
            val umEvent = HashMap<String, String>()
            umEvent["名称"] = "${mModelName}_${item.indexModelList.name}_${quickChannel.name}"
            // The label joins model name, row module name and channel name with underscores, so
            // home, hot and A give home_hot_A.
            UmengEvent.homeModelClickCount(context, "HomePage_ClickCount", "${mModelName}_${item.indexModelList.name}_${quickChannel.name}")
        }
    }

    override val layoutId: Int get() {
        return R.layout.v3_type_category
    }

    override val itemViewType: Int get() {
        return 14
    }
}
