/*
 * Shows recommended categories, each row pairing a channel name with a drawable thumbnail.
 */
package cn.ralsavo.android.adapter

import cn.ralsavo.android.R
import cn.ralsavo.android.bean.QuickChannel
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class QuickRecommendCategoryAdapter: BaseQuickAdapter<QuickChannel, BaseViewHolder>(R.layout.v3_item_recommend_category, null) {

    override fun convert(helper: BaseViewHolder, item: QuickChannel) {
        helper.setText(R.id.mTvCategoryName, item.name)
        // categoryThumb is used as a drawable resource id, so it must hold a valid resource, not
        // an image address.
        helper.setImageResource(R.id.mIvCategoryThumb, item.categoryThumb)
    }
}
