/*
 * Binds each QuickPagerTitle into the category item layout, setting only its title text.
 */
package cn.ralsavo.android.adapter

import cn.ralsavo.android.R
import cn.ralsavo.android.bean.QuickPagerTitle
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class QuickVideoCategoryAdapter : BaseQuickAdapter<QuickPagerTitle, BaseViewHolder>(R.layout.v3_item_video_cate) {
    
    override fun convert(helper: BaseViewHolder, item: QuickPagerTitle) {
        helper.setText(R.id.tv_sub_category, item.title)
    }
    
}
