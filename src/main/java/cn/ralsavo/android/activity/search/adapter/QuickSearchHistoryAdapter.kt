/*
 * Shows search history keywords, one text per row, with the row count capped at maxCount.
 */
package cn.ralsavo.android.activity.search.adapter

import cn.ralsavo.android.R
import cn.ralsavo.android.bean.QuickHotSearchKeyword
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class QuickSearchHistoryAdapter(data: MutableList<QuickHotSearchKeyword>) :
    BaseQuickAdapter<QuickHotSearchKeyword, BaseViewHolder>(R.layout.v3_item_search_history, data) {

    var maxCount = 0

    override fun getItemCount(): Int {
        // The row count is limited to maxCount, so ten keywords with maxCount 6 show six rows.
        // Because maxCount starts at 0, a non-empty list shows no rows until maxCount is set.
        return if (data.size > maxCount) maxCount else super.getItemCount()
    }

    override fun convert(helper: BaseViewHolder, item: QuickHotSearchKeyword) {
        helper.setText(R.id.mTvSearchHistory, item.keyword)
    }
}
