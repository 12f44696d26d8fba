/*
 * Shows hot search keywords with a 1-based rank number, with the row count capped at maxCount in
 * the same way as the history list.
 */
package cn.ralsavo.android.activity.search.adapter

import android.graphics.Color
import cn.ralsavo.android.R
import cn.ralsavo.android.bean.QuickHotSearchKeyword
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class QuickSearchHotAdapter(data: MutableList<QuickHotSearchKeyword>) :
    BaseQuickAdapter<QuickHotSearchKeyword, BaseViewHolder>(R.layout.v3_item_search_hot, data) {
    var maxCount = 0

    override fun getItemCount(): Int {
        return if (data.size > maxCount) maxCount else super.getItemCount()
    }

    override fun convert(helper: BaseViewHolder, item: QuickHotSearchKeyword) {
        helper.setText(R.id.tv_classify, item.keyword)
        // The rank is adapterPosition plus one, so the first row shows 1.
        helper.setText(R.id.tv_hot_index, (helper.adapterPosition + 1).toString() + "")
        // The top three positions get the dark color and positions 3 to 9 the light one; rows past
        // position 9 get no color set here.
        when (helper.adapterPosition) {
            0, 1, 2 -> helper.setTextColor(R.id.tv_hot_index, Color.parseColor("#3A4149"))
            3, 4, 5, 6, 7, 8, 9 -> helper.setTextColor(R.id.tv_hot_index, Color.parseColor("#FFB0B3B6"))
        }
    }
}
