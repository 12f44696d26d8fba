/*
 * Binds a round episode cell that shows the part's seq and is marked selected when its adapter
 * position equals mSelectIndex.
 */
package cn.ralsavo.android.adapter.provider

import android.graphics.Color
import android.widget.TextView
import cn.ralsavo.android.R
import cn.ralsavo.android.bean.QuickVideoPart
import com.blankj.utilcode.util.ObjectUtils
import com.chad.library.adapter.base.viewholder.BaseViewHolder

open class EpisodeCircleItemProvider(bgRes : Int? = null,tvColorRes:Int?=null): BaseEpisodeItemProvider(bgRes,tvColorRes){


    override val layoutId get() = R.layout.v3_item_episode_circle

    override val itemViewType get() = EPISODE_CIRCLE

    override fun convert(helper: BaseViewHolder, item: QuickVideoPart) {

        super.convert(helper, item)

        val tv = helper.getView<TextView>(R.id.tv_item_episode)

        tv.isSelected = (mSelectIndex == helper.adapterPosition)
        tv.text = item.seq

        // These colors replace any tvColorRes color set by the base class: orange when selected,
        // light grey when the part has no id, and dark grey otherwise.
        if (tv.isSelected) {
            tv.setTextColor(Color.parseColor("#FB8C00"))
        }else{
            tv.setTextColor(Color.parseColor( if (ObjectUtils.isEmpty(item.id)) "#cccccc" else "#3A4149"))
        }
    }
    companion object{
        const val EPISODE_CIRCLE = 0X112C
    }
}
