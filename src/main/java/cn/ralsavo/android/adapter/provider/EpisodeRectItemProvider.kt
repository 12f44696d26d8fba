/*
 * Binds a rectangular episode cell whose label is built from the part's flag, section, seq and
 * title.
 */
package cn.ralsavo.android.adapter.provider

import android.widget.TextView
import cn.ralsavo.android.R
import cn.ralsavo.android.bean.QuickVideoPart
import com.chad.library.adapter.base.viewholder.BaseViewHolder

open class EpisodeRectItemProvider(bgRes : Int? = null,tvColorRes:Int?=null): BaseEpisodeItemProvider(bgRes, tvColorRes){


    companion object{
        const val EPISODE_RECT = 0X112D
    }

    override val itemViewType get() = EPISODE_RECT

    override val layoutId get() = R.layout.v3_item_episode_rect

    override fun convert(helper: BaseViewHolder, item: QuickVideoPart) {
        super.convert(helper, item)
        val tv = helper.getView<TextView>(R.id.tv_item_episode)
        tv.isSelected = (mSelectIndex == helper.adapterPosition)
        // Flag 3 shows only the title. Otherwise the number comes from section, falling back to
        // seq when section is null, empty or "0". The title follows two tabs, and only the
        // no-section branch skips an empty title. Example: seq 5, section "12" and title "Intro"
        // give 第12期\t\tIntro.
        if (item.flag==3){
            tv.text = item.title
        }else if (item.section.isNullOrEmpty()) {
            if (item.title.isNotEmpty()) {
                tv.text = "第${item.seq}期" + "\t\t${item.title}"
            } else {
                tv.text = "第${item.seq}期"
            }
        } else {
            if (item.section=="0") {
                tv.text = "第${item.seq}期" + "\t\t${item.title}"
            } else {
                tv.text = "第${item.section}期" + "\t\t${item.title}"
            }
        }
    }
}
