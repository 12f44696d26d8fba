/*
 * Lists video quality choices for the player. The row at mSelectIndex is drawn bold in the theme
 * colour and the others in plain white. The first and last rows get an extra 24dp outer margin.
 * The selection lives only in this adapter, and setSelectIndex repaints every row to move it.
 */
package cn.ralsavo.android.adapter

import android.graphics.Typeface
import android.view.View
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import cn.ralsavo.android.R
import cn.ralsavo.android.bean.QuickVideoQuality

import com.blankj.utilcode.util.ConvertUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class QuickDefinitionAdapter(data: MutableList<QuickVideoQuality>) :
    BaseQuickAdapter<QuickVideoQuality, BaseViewHolder>(R.layout.v3_item_defintion, data) {

    private var mSelectIndex = 0
    /**
     * Converted to pixels once, when the adapter is built.
     */
    private val dp_24 = ConvertUtils.dp2px(24f)
    fun getSelectIndex(): Int {
        return mSelectIndex
    }

    fun setSelectIndex(selectIndex: Int) {
        mSelectIndex = selectIndex
        notifyDataSetChanged()
    }

    override fun convert(helper: BaseViewHolder, item: QuickVideoQuality) {

        if (mSelectIndex == helper.adapterPosition) {
            helper.setTextColor(
                R.id.tv_player_definition,
                ContextCompat.getColor(context, R.color.themeColor)
            )
            helper.getView<TextView>(R.id.tv_player_definition).typeface =
                Typeface.DEFAULT_BOLD
        } else {
            helper.setTextColor(
                R.id.tv_player_definition,
                ContextCompat.getColor(context, R.color.white)
            )
            helper.getView<TextView>(R.id.tv_player_definition).typeface = Typeface.DEFAULT
        }

        helper.setText(R.id.tv_player_definition, item.name)

        // 设置第一个和最后一个的外边距
        val adapterPosition = helper.adapterPosition
        // With three items, position 0 gets a top margin and position 2 a bottom margin; a single
        // item gets only the top one. The cast requires the text view to be the row's root inside
        // the RecyclerView.
        if (adapterPosition == 0 || adapterPosition == itemCount - 1) {
            val itemView = helper.getView<View>(R.id.tv_player_definition)
            val layoutParams =
                itemView.layoutParams as RecyclerView.LayoutParams
            if (adapterPosition == 0) {
                layoutParams.topMargin = dp_24
            } else {
                layoutParams.bottomMargin = dp_24
            }
            itemView.layoutParams = layoutParams
        }
    }
}
