/*
 * Binds QuickTrailer rows for a list that shows at most five items. A title is highlighted either
 * by selected position or by an id match with the stored current trailer. The label depends on
 * flag and section, and the thumbnail is loaded per row.
 */
package cn.ralsavo.android.adapter

import android.graphics.Typeface
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import cn.ralsavo.android.R
import cn.ralsavo.android.bean.QuickTrailer
import cn.ralsavo.android.common.CollectionUtils
import cn.ralsavo.android.common.GlideUtil
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class QuickTrailerListAdapter(layoutResId: Int, data: MutableList<QuickTrailer>?) : BaseQuickAdapter<QuickTrailer, BaseViewHolder>(layoutResId, data) {

    /**
     * Only setTrailer changes this, so a change of selection alone never moves the id-based
     * highlight.
     */
    private var mTrailer: QuickTrailer? = null
    private var mSelectIndex = -1

    fun setTrailer(mTrailer: QuickTrailer?) {
        this.mTrailer = mTrailer
    }

    fun setSelectIndex(selectIndex: Int) {
        mSelectIndex = selectIndex
        // Redraws every row so the previous and the new selection both repaint; only the index is
        // stored, and mTrailer is left alone.
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        // Five rows at most: seven trailers show five, and an empty list shows none.
        if (CollectionUtils.isListEmpty(data) || data.size <= 5) {
            return data.size
        }
        return 5
    }

    fun getSelectIndex(): Int {
        return mSelectIndex
    }

    override fun convert(helper: BaseViewHolder, item: QuickTrailer) {
        helper.getView<TextView>(R.id.tv_short_recommend_time).visibility = View.GONE
        helper.getView<TextView>(R.id.tv_short_recommend_date).visibility = View.GONE
        helper.getView<TextView>(R.id.tv_short_recommend_views).visibility = View.GONE

        if (mSelectIndex != helper.adapterPosition) {
            //当前播放的没有选中
            if (mTrailer == null || mTrailer!!.id != item.id) {
                helper.setTextColor(R.id.tv_short_recommend_title, ContextCompat.getColor(context, R.color.newTitleColor))
                helper.getView<TextView>(R.id.tv_short_recommend_title).typeface = Typeface.DEFAULT
            } else {
                //正在播放
                helper.setTextColor(R.id.tv_short_recommend_title, ContextCompat.getColor(context, R.color.themeColor))
                helper.getView<TextView>(R.id.tv_short_recommend_title).typeface = Typeface.DEFAULT_BOLD
            }
        } else {
            //选中
            helper.setTextColor(R.id.tv_short_recommend_title, ContextCompat.getColor(context, R.color.themeColor))
            helper.getView<TextView>(R.id.tv_short_recommend_title).typeface = Typeface.DEFAULT_BOLD
        }

        // Flag 3 shows the bare title even when a section exists.
        if (item.flag == 3) {
            helper.setText(R.id.tv_short_recommend_title, item.title)
        } else {
            if (!TextUtils.isEmpty(item.section)) {
                // Here a section of "0" is shown as "第0期", with no fallback to another number.
                // Section "5" with title "B" gives "第5期" plus two tabs plus "B".
                helper.setText(R.id.tv_short_recommend_title, "第" + item.section + "期" + "\u0009\u0009" + item.title)
            } else {
                helper.setText(R.id.tv_short_recommend_title, item.title)
            }
        }

        GlideUtil.loadImage4Corner(context, item.thumb, helper.getView(R.id.iv_short_recommend_thumb), true, 8)
    }

}
