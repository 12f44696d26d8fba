/*
 * A round episode cell with a fixed width, bound the same way as its parent but registered under
 * its own view type.
 */
package cn.ralsavo.android.adapter.provider

import cn.ralsavo.android.bean.QuickVideoPart
import com.blankj.utilcode.util.ConvertUtils
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class EpisodeCircleLinearItemProvider(bgRes : Int? = null,tvColorRes:Int?=null): EpisodeCircleItemProvider(bgRes, tvColorRes){

    private val dp_10 = ConvertUtils.dp2px(10f)

    override val itemViewType get() = EPISODE_CIRCLE_LINEAR

    override fun convert(helper: BaseViewHolder, item: QuickVideoPart) {
        val layoutParams = helper.itemView.layoutParams
        // Five times 10dp gives a 50dp width, set before super.convert; at density 3 that is 30px
        // times 5, or 150px.
        layoutParams.width = dp_10 * 5
        helper.itemView.layoutParams = layoutParams
        super.convert(helper, item)
    }

    companion object{
        const val EPISODE_CIRCLE_LINEAR = 0X112F
    }
}
