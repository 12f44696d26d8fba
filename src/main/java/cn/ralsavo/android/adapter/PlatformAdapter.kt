/*
 * Lists source platforms, showing each one's image and name.
 */
package cn.ralsavo.android.adapter

import cn.ralsavo.android.R
import cn.ralsavo.android.bean.QuickSourceWeight
import cn.ralsavo.android.common.GlideUtil
import com.blankj.utilcode.util.ActivityUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class PlatformAdapter(data: MutableList<QuickSourceWeight>) :
    BaseQuickAdapter<QuickSourceWeight, BaseViewHolder>(R.layout.item_platform, data) {
    private var mSelectIndex = 0

    /**
     * Stores the index and rebinds all rows; convert does not read it.
     */
    fun setSelectIndex(selectIndex: Int) {
        mSelectIndex = selectIndex
        notifyDataSetChanged()
    }


    override fun convert(helper: BaseViewHolder, item: QuickSourceWeight) {
        // Uses the top activity from ActivityUtils as the Glide context rather than the adapter's
        // own context.
        GlideUtil.loadImageView(ActivityUtils.getTopActivity(),item.image,helper.getView(R.id.mIvSource),true)
        helper.setText(R.id.mTvSourceName,item.name)
    }
}
