/*
 * Binds QuickVideoPart rows for a list that shows at most five items. A title is highlighted when
 * its position equals mSelectIndex, or when its id matches the stored current item mTitbit.
 * setSelectIndex updates the index and, when the index is in range, mTitbit too, then redraws
 * every row. setTitbit only stores the item and leaves the redraw to the caller.
 */
package cn.ralsavo.android.adapter

import android.graphics.Typeface
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import cn.ralsavo.android.R
import cn.ralsavo.android.bean.QuickVideoPart
import cn.ralsavo.android.common.CollectionUtils
import cn.ralsavo.android.common.GlideUtil
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class QuickTitbitListAdapter(layoutResId: Int, data: MutableList<QuickVideoPart>?) : BaseQuickAdapter<QuickVideoPart, BaseViewHolder>(layoutResId, data) {

    /**
     * Matched by id rather than by position, so the current item stays highlighted even when the
     * selected index points at another row.
     */
    private var mTitbit: QuickVideoPart? = null
    /**
     * -1 means that no row is selected by position until setSelectIndex is called.
     */
    private var mSelectIndex = -1

    fun setTitbit(mTitbit: QuickVideoPart?) {
        this.mTitbit = mTitbit
    }

    fun setSelectIndex(selectIndex: Int) {
        mSelectIndex = selectIndex
        // An out-of-range index is still stored but leaves mTitbit unchanged. For example, index 7
        // over five items keeps the previous mTitbit, and highlighting then depends only on the id
        // match.
        if (selectIndex >= 0 && selectIndex < data.size) {
            mTitbit = data[selectIndex]
        }
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        // Caps the rows at five: eight items show five rows and three items show three. Items past
        // index 4 are never bound, so a selected index of 5 or more highlights no row by position.
        if (CollectionUtils.isListEmpty(data) || data.size <= 5) {
            return data.size
        }
        return 5
    }

    fun getSelectIndex(): Int {
        return mSelectIndex
    }

    override fun convert(helper: BaseViewHolder, item: QuickVideoPart) {
        helper.getView<TextView>(R.id.tv_short_recommend_time).visibility = View.GONE
        helper.getView<TextView>(R.id.tv_short_recommend_date).visibility = View.GONE
        helper.getView<TextView>(R.id.tv_short_recommend_views).visibility = View.GONE

        if (mSelectIndex != helper.adapterPosition) {
            //当前播放的没有选中
            if (mTitbit == null || mTitbit!!.id != item.id) {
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

        if (!TextUtils.isEmpty(item.section)) {
            // A section of "0" falls back to seq in the label, the same as when the section is
            // empty and a title exists.
            if (item.section == "0") {
                helper.setText(R.id.tv_short_recommend_title, "第" + item.seq + "期" + "\u0009\u0009" + item.title)
            } else {
                helper.setText(R.id.tv_short_recommend_title, "第" + item.section + "期" + "\u0009\u0009" + item.title)
            }
        } else {
            if (!CollectionUtils.isEmpty(item.title)) {
                helper.setText(R.id.tv_short_recommend_title, "第" + item.seq + "期" + "\u0009\u0009" + item.title)
            } else {
                helper.setText(R.id.tv_short_recommend_title, "第" + item.seq + "期")
            }
        }

        GlideUtil.loadImage4Corner(context, item.thumb, helper.getView(R.id.iv_short_recommend_thumb), true, 8)
    }

}
