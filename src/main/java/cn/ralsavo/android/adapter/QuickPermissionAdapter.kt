/*
 * Shows a list of strings, one plain TextView per item, built in code rather than inflated.
 */
package cn.ralsavo.android.adapter

import android.graphics.Color
import android.view.ViewGroup
import android.widget.TextView
import com.blankj.utilcode.util.ConvertUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/** One line per permission the app asks for (e.g. "·存储"). */
class QuickPermissionAdapter : BaseQuickAdapter<String, BaseViewHolder>(0) {

    /**
     * The layout id 0 passed to the base is never inflated, since each holder's view is created
     * here.
     */
    override fun onCreateDefViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder =
        createBaseViewHolder(TextView(parent.context).apply {
            textSize = 14f
            setTextColor(Color.parseColor("#3A4149"))
            // Adds 4dp above and below, converted to pixels for the device density.
            setPadding(0, ConvertUtils.dp2px(4f), 0, ConvertUtils.dp2px(4f))
        })

    override fun convert(holder: BaseViewHolder, item: String) {
        (holder.itemView as TextView).text = item
    }
}
