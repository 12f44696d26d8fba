/*
 * Shows a list of live groups as plain text rows, binding only each group's name; the adapter
 * starts with no data until a list is set.
 */
package cn.ralsavo.android.adapter

import cn.ralsavo.android.R
import cn.ralsavo.android.bean.live.RalsaVoGroupBean
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class QuickLiveCategoryAdapter(
) : BaseQuickAdapter<RalsaVoGroupBean, BaseViewHolder>(R.layout.v3_item_video_cate, null) {
    override fun convert(helper: BaseViewHolder, item: RalsaVoGroupBean) {
        helper.setText(R.id.tv_video_cate, item.name)

    }
}
