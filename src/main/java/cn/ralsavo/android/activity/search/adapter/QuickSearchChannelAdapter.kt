/*
 * Binds a live channel row with a rounded logo, the channel name, a VIP marker and the current
 * program name.
 */
package cn.ralsavo.android.activity.search.adapter

import android.text.TextUtils
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import cn.ralsavo.android.R
import cn.ralsavo.android.bean.live.LiveConfigBean
import cn.ralsavo.android.bean.live.RalsaVoChannelBean
import cn.ralsavo.android.common.CU
import cn.ralsavo.android.common.GlideUtil
import cn.ralsavo.android.common.QuickLiveUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class QuickSearchChannelAdapter :
    BaseQuickAdapter<RalsaVoChannelBean, BaseViewHolder>(R.layout.v3_item_live_channel) {
    /**
     * The config is fetched once when the adapter is built and reused for every bind.
     */
    var configBean: LiveConfigBean? = CU.getConfigBean()

    override fun convert(helper: BaseViewHolder, item: RalsaVoChannelBean) {
        val configBean = configBean
        // The config and both image fields go to CU.getImagex, and its result passes through
        // QuickLiveUtils.domainToUrl before the image is loaded.
        val imageStr = CU.getImagex(configBean, item.image, item.imagex)
        val mIvLogo = helper.getView<ImageView>(R.id.iv_image)
        (mIvLogo.layoutParams as ConstraintLayout.LayoutParams).leftMargin = 0
        GlideUtil.loadImage4Corner(context, QuickLiveUtils.domainToUrl(imageStr), helper.getView<ImageView>(R.id.iv_image),true,8)

        helper.setText(com.meishu.sdk.R.id.tv_title, item.name)
            .setVisible(R.id.tv_vip, item.isVip)
        // Falls back to the no_program string when programName is null or empty.
        helper.getView<TextView>(R.id.tv_desc).text = if (!TextUtils.isEmpty(item.programName)) item.programName else context.getString(R.string.no_program)
    }
}
