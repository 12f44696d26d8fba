/*
 * Binds a ranked top-list card for a long video item, then hands the rest to the base provider's
 * realConvert. Binding first sets the card's margins, then branches on whether the item has an id.
 * An item with no id shows only the more thumbnail and stops there. An item with an id gets a
 * coloured rank badge, a title, visible score and description views, and the shared video binding.
 * Clicks go straight to realOnClick.
 */
package cn.ralsavo.android.adapter.provider.wrapper

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.widget.TextView

import androidx.core.view.updateLayoutParams
import androidx.recyclerview.widget.RecyclerView

import cn.ralsavo.android.R
import cn.ralsavo.android.adapter.provider.AbsLongItemProvider
import cn.ralsavo.android.bean.QuickVideoPlayBean
import cn.ralsavo.android.common.DpConstant
import cn.ralsavo.android.common.QuickGlobApplication

import com.chad.library.adapter.base.viewholder.BaseViewHolder

class LongItemProvider(
    layoutType: Int,
    firstModeName: String,
    secondModeName: String
) : AbsLongItemProvider<QuickVideoPlayBean>(layoutType, firstModeName, secondModeName) {
    override val layoutId: Int get() {
        return R.layout.v3_item_top
    }

    override fun convert(helper: BaseViewHolder, item: QuickVideoPlayBean) {
        val position = helper.adapterPosition

        // Position 0 gets a start margin of twice dp_8, so the first card sits further from the
        // list edge than the dp_10 gap between later cards. An item with no id also gets an end
        // margin of twice dp_8.
        helper.itemView.updateLayoutParams<RecyclerView.LayoutParams> {
            this.marginStart = if (position == 0) {
                DpConstant.dp_8 * 2
            } else {
                DpConstant.dp_10
            }

            if (item.id.isNullOrEmpty()) {
                marginEnd = DpConstant.dp_8 * 2
            }

        }

        // 处理更多
        helper.setGone(R.id.thumb_more, !item.id.isNullOrEmpty())
            .setVisible(R.id.ll_bottom_des, !item.id.isNullOrEmpty())
        // An item with no id is the trailing more entry: the more thumbnail is shown and the
        // description row is made invisible. None of the rank or base binding runs for it.
        if (item.id.isNullOrEmpty()) {
            return
        }

        // The badge shows a 1-based rank, so adapter position 0 displays 1. Score and description
        // views are shown again with setGone false.
        helper.setText(R.id.iv_top_index, "${position + 1}")
            .setText(R.id.mTvIndexTitle, item.name)
            .setTextColor(
                R.id.mTvIndexTitle,
                QuickGlobApplication.getInstance().resources.getColor(R.color.index_tab_bg)
            )
            .setGone(R.id.mTvIndexScore, false).setGone(R.id.mTvIndexDes, false).getView<TextView>(
                R.id.iv_top_index
            ).run {
                val solidColorDrawable = GradientDrawable().apply {
                    cornerRadius =
                        DpConstant.dp_8 / 2.0f
                }
                // Badge colour depends on rank: positions 0, 1 and 2 each get their own colour,
                // and every later position shares one. The corner radius is half of dp_8.
                solidColorDrawable.setColor(
                    when (position) {
                        0 -> Color.parseColor("#EB4A4A")
                        1 -> Color.parseColor("#FB8C00")
                        2 -> Color.parseColor("#F5CD45")
                        else -> Color.parseColor("#12C55F")
                    }
                )
                setBackground(solidColorDrawable)
            }

        // The shared long-item binding runs last, after the rank-specific views are set.
        realConvert(helper, item)
    }

    override fun onClick(helper: BaseViewHolder, view: View, data: QuickVideoPlayBean, position: Int) {
        realOnClick(helper, view, data, position)
    }
}
