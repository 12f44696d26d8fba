/*
 * Lists link sources, each with a name, URL and circular icon, and marks one row as selected with
 * an orange title and a visible more icon. Selection lives in a single index that setSelectIndex
 * changes before triggering a full rebind.
 */
package cn.ralsavo.android.adapter

import android.graphics.Color
import android.widget.ImageView
import cn.ralsavo.android.R
import cn.ralsavo.android.bean.live.LinkBean
import cn.ralsavo.android.common.GlideUtil
import cn.ralsavo.android.common.QuickLiveUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class QuickWebSourceWeightAdapter(data: MutableList<LinkBean>) :
    BaseQuickAdapter<LinkBean, BaseViewHolder>(R.layout.v3_item_web_source_weight, data) {

    /**
     * Starts at 0, so the first row is highlighted until another index is set.
     */
    private var mSelectIndex: Int = 0

    fun setSelectIndex(selectIndex: Int) {
        mSelectIndex = selectIndex
        // A full rebind is needed so the old row loses its highlight and the new row gains it.
        notifyDataSetChanged()
    }

    override fun convert(holder: BaseViewHolder, item: LinkBean) {
        val isSelected = holder.adapterPosition == mSelectIndex
        holder.setTextColor(
            R.id.tv_source_name,
            Color.parseColor(if (isSelected) "#FB8C00" else "#3A4149")
        )

        holder.setText(R.id.tv_source_name, item.sourceName)
            .setText(R.id.tv_source_link, item.url)
            .setGone(R.id.iv_source_more, !isSelected)

        val imgSourceIcon: ImageView = holder.getView(R.id.iv_source_icon)

        GlideUtil.loadCircleImg(
            context,
            QuickLiveUtils.domainToUrl(item.sourceImage),
            imgSourceIcon,
            true
        )
    }
}
