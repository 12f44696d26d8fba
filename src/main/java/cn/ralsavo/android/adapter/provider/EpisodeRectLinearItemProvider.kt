/*
 * A larger rectangular episode cell that forces its own size before the parent binds the label,
 * badge and selection.
 */
package cn.ralsavo.android.adapter.provider

import android.view.View
import cn.ralsavo.android.R
import cn.ralsavo.android.bean.QuickVideoPart
import com.blankj.utilcode.util.ConvertUtils
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class EpisodeRectLinearItemProvider(bgRes : Int? = null,tvColorRes:Int?=null): EpisodeRectItemProvider(bgRes, tvColorRes){

    private val dp_10 = ConvertUtils.dp2px(10f)

    override val layoutId get() = R.layout.v3_item_episode_rect

    override val itemViewType get() = EPISODE_RECT_LINEAR

    override fun convert(helper: BaseViewHolder, item: QuickVideoPart) {
        // The item is fixed at 170dp by 70dp and the text view at 70dp tall, which is 510px by
        // 210px at density 3. The sizes are written before super.convert and reapplied on every
        // bind because holders are reused.
        val layoutParams = helper.itemView.layoutParams
        layoutParams.height = dp_10 * 7
        layoutParams.width = dp_10 * 17
        helper.itemView.layoutParams = layoutParams
        val tv = helper.getView<View>(R.id.tv_item_episode)
        val layoutParams1 = tv.layoutParams
        layoutParams1.height = dp_10 * 7
        tv.layoutParams = layoutParams1
        super.convert(helper, item)
    }

    companion object{
        const val EPISODE_RECT_LINEAR = 0X112E
    }
}
