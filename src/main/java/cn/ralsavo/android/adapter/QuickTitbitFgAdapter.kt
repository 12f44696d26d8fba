/*
 * Binds each QuickVideoPart into a fixed item layout. The row whose adapter position equals
 * selectIndex gets a bold title in the theme colour. Every row gets an issue label built from
 * section or seq plus the title, has three metadata views hidden, and loads its thumbnail.
 * selectIndex is only read while binding, so the caller must refresh the list before a changed
 * selection shows.
 */
package cn.ralsavo.android.adapter

import android.graphics.Typeface
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import cn.ralsavo.android.R
import cn.ralsavo.android.bean.QuickVideoPart
import cn.ralsavo.android.common.CollectionUtils
import cn.ralsavo.android.common.GlideUtil
import com.blankj.utilcode.util.ConvertUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class QuickTitbitFgAdapter : BaseQuickAdapter<QuickVideoPart, BaseViewHolder>(R.layout.v3_item_titblit_trailer) {

    /**
     * Starts at 0, so the first row is highlighted until setSelectIndex is called.
     */
    private var selectIndex = 0
    /**
     * Ten dp are converted to pixels once, when the adapter is constructed.
     */
    private val dp_10 = ConvertUtils.dp2px(10f)

    /**
     * Only stores the index and triggers no redraw, so rows already on screen keep their old
     * colour until they are rebound.
     */
    fun setSelectIndex(selectIndex: Int) {
        this.selectIndex = selectIndex
    }

    override fun convert(helper: BaseViewHolder, item: QuickVideoPart) {
        val itemView = helper.itemView
        val params = itemView.layoutParams as RecyclerView.LayoutParams
        // The margin is written on every bind, including the 0 case, because holders are recycled:
        // a view that once showed row 0 would otherwise keep its extra top gap at any other
        // position.
        params.topMargin = if (helper.adapterPosition == 0) dp_10 else 0
        itemView.layoutParams = params

        if (selectIndex == helper.adapterPosition) {
            helper.setTextColor(R.id.tv_short_recommend_title, ContextCompat.getColor(context, R.color.themeColor))
            helper.getView<TextView>(R.id.tv_short_recommend_title).typeface = Typeface.DEFAULT_BOLD
        } else {
            helper.setTextColor(R.id.tv_short_recommend_title, ContextCompat.getColor(context, R.color.newTitleColor))
            helper.getView<TextView>(R.id.tv_short_recommend_title).typeface = Typeface.DEFAULT
        }

        if (!TextUtils.isEmpty(item.section)) {
            // A section of "0" falls back to seq. For example, section "0", seq 3 and title "A"
            // give "第3期" plus two tabs plus "A", while section "12" gives "第12期" plus two tabs
            // plus "A".
            if (item.section == "0") {
                helper.setText(R.id.tv_short_recommend_title, "第" + item.seq + "期" + "\u0009\u0009" + item.title)
            } else {
                helper.setText(R.id.tv_short_recommend_title, "第" + item.section + "期" + "\u0009\u0009" + item.title)
            }
        } else {
            if (!CollectionUtils.isEmpty(item.title)) {
                helper.setText(R.id.tv_short_recommend_title, "第" + item.seq + "期" + "\u0009\u0009" + item.title)
            } else {
                // With neither a section nor a title, the label is only the seq issue number, with
                // no tab separator.
                helper.setText(R.id.tv_short_recommend_title, "第" + item.seq + "期")
            }
        }
        helper.getView<View>(R.id.tv_short_recommend_time).visibility = View.GONE
        helper.getView<View>(R.id.tv_short_recommend_date).visibility = View.GONE
        helper.getView<View>(R.id.tv_short_recommend_views).visibility = View.GONE
        GlideUtil.loadImage4Corner(context, item.thumb, helper.getView(R.id.iv_short_recommend_thumb), true, 8)
    }
}
