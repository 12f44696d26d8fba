/*
 * Shows a grid of drama episodes and highlights the selected one. setVideoPart finds the part's
 * position by its index and stores it in selectIndex. The setter then redraws every row, and
 * convert styles each cell from that position.
 */
package cn.ralsavo.android.adapter

import android.graphics.Typeface
import android.widget.TextView
import androidx.core.content.ContextCompat
import cn.ralsavo.android.R
import com.bytedance.djxdemo.video.model.DramaPart
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class DramaPartsAdapter(layoutResId: Int, data: MutableList<DramaPart>) : BaseQuickAdapter<DramaPart, BaseViewHolder>(layoutResId, data), LoadMoreModule {
    private var mDramaPart: DramaPart? = null
    /**
     * -1 means no cell is selected. Any assignment rebinds the whole list, even when the value has
     * not changed.
     */
    var selectIndex = 0
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    /**
     * Compares episode indexes rather than object identity. A null part, or one that is not in
     * data, sets selectIndex to -1.
     */
    fun setVideoPart(dramaPart: DramaPart?) {
        var index = -1

        for ((i,part) in data.withIndex()) {
            if (dramaPart != null && dramaPart.index == part.index) {
                index = i
                break
            }
        }

        if (index >= 0) {
            selectIndex = index
        }else{
            selectIndex = -1
        }
    }

    override fun convert(helper: BaseViewHolder, item: DramaPart) {

        // A cell is styled as selected, in the theme colour and bold, when its adapter position
        // equals selectIndex or its index matches mDramaPart's index.
        if (selectIndex != helper.adapterPosition && mDramaPart?.index != item.index) {
            helper.setTextColor(
                R.id.tv_item_episode,
                ContextCompat.getColor(context, R.color.newTitleColor)
            )
            helper.getView<TextView>(R.id.tv_item_episode).typeface = Typeface.DEFAULT
        } else {
            helper.setTextColor(
                R.id.tv_item_episode,
                ContextCompat.getColor(context, R.color.themeColor)
            )
            helper.getView<TextView>(R.id.tv_item_episode).typeface = Typeface.DEFAULT_BOLD
        }
        // The cell's label is just the episode index, so index 7 shows "7".
        helper.getView<TextView>(R.id.tv_item_episode).text = item.index.toString() + ""
    }
}
