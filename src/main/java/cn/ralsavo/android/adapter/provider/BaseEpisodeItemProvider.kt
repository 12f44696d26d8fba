/*
 * Shared binding for an episode list cell. Subclasses supply the layout and view type, call this
 * convert first, then set the label and selected state on tv_item_episode. The optional background
 * and color-state-list resources from the constructor are applied on every bind. The part's flag
 * decides whether iv_video_property is hidden or which badge drawable it shows.
 */
package cn.ralsavo.android.adapter.provider

import android.widget.TextView
import androidx.core.content.ContextCompat
import cn.ralsavo.android.R
import cn.ralsavo.android.bean.QuickVideoPart
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder

abstract class BaseEpisodeItemProvider(private val bgRes : Int?,private val tvColorRes:Int?) : BaseItemProvider<QuickVideoPart>(){

    /**
     * Adapter position of the selected episode, which subclasses compare with
     * helper.adapterPosition; null leaves every cell unselected.
     */
    var mSelectIndex : Int? = null


    override fun convert(helper: BaseViewHolder, item: QuickVideoPart) {
        val tv = helper.getView<TextView>(R.id.tv_item_episode)
        if (bgRes != null){
            tv.setBackgroundResource(bgRes)
        }
        if (tvColorRes != null){
            tv.setTextColor(ContextCompat.getColorStateList(context,tvColorRes))
        }

        // Flag 1 hides the badge, while flags 2, 3 and 4 keep it shown and pick the VIP, trailer
        // or titbit drawable.
        val showParty = item.flag == 1
        helper.setGone(R.id.iv_video_property, showParty)
        if (!showParty) {
            when (item.flag) {
                2 -> {
                    //VIP
                    helper.setBackgroundResource(
                        R.id.iv_video_property,
                        R.drawable.v3_icon_part_property_vip
                    )
                }
                3 -> {
                    //预告
                    helper.setBackgroundResource(
                        R.id.iv_video_property,
                        R.drawable.v3_icon_part_property_trailer
                    )
                }
                4 -> {
                    //看点
                    helper.setBackgroundResource(
                        R.id.iv_video_property,
                        R.drawable.v3_icon_part_property_titbit
                    )
                }
            }
        }
    }

}
