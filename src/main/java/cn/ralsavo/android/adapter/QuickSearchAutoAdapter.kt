/*
 * Lists search suggestions and colors the first occurrence of the current input inside each
 * suggestion with the theme color. updateEndIndex stores the input and redraws every row.
 */
package cn.ralsavo.android.adapter

import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import androidx.core.content.ContextCompat
import cn.ralsavo.android.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class QuickSearchAutoAdapter: BaseQuickAdapter<String, BaseViewHolder>(R.layout.v3_item_search_auto, null) {
    private var autoContent = ""

    fun updateEndIndex(autoContent: String) {
        this.autoContent = autoContent
        notifyDataSetChanged()
    }

    override fun convert(helper: BaseViewHolder, item: String) {
        if (!autoContent.isNullOrEmpty()) {
            // Only the first match is colored, and matching is case-sensitive. For example, input
            // "ab" in "xabyab" colors positions 1 to 3 only.
            val index = item.indexOf(autoContent)
            if (index >= 0) {
                val spannableString = SpannableString(item)
                spannableString.setSpan(ForegroundColorSpan(ContextCompat.getColor(context, R.color.themeColor)),
                    index, index + autoContent.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                helper.setText(R.id.tv_search_auto, spannableString)
            } else {
                // A suggestion without the input is shown plain, so a recycled row does not keep
                // an old colored span.
                helper.setText(R.id.tv_search_auto, item)
            }
        } else {
            helper.setText(R.id.tv_search_auto, item)
        }
    }
}
