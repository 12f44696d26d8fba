/*
 * Binds a mixed list of watched-video history entries (QuickVideoHistory) and live channels
 * (GetChannelBean) into one row layout, with each row's checkbox driven by the selection state
 * from BaseSelectAdapter. convert branches on the item's runtime type, and each branch asks
 * isSelect with the key from getItemKey, so both methods must agree on how an item is keyed. Any
 * other item type makes getItemKey throw, so the data list may hold only these two types.
 */
package cn.ralsavo.android.adapter

import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout

import cn.ralsavo.android.R
import cn.ralsavo.android.base.BaseSelectAdapter
import cn.ralsavo.android.bean.QuickVideoHistory
import cn.ralsavo.android.bean.live.GetChannelBean
import cn.ralsavo.android.common.CU
import cn.ralsavo.android.common.CollectionUtils
import cn.ralsavo.android.common.DpConstant
import cn.ralsavo.android.common.GlideUtil
import cn.ralsavo.android.common.QuickGlobApplication
import cn.ralsavo.android.common.QuickLiveUtils

import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.ScreenUtils
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * 编辑 播放记录 View
 */

class QuickHistoryAdapter(data: MutableList<Any>) :
    BaseSelectAdapter<Any, BaseViewHolder>(
        R.layout.v3_item_history,data
    ) {
    /**
     * Read once when the adapter is built and reused by every channel row to build its image
     * address.
     */
    val configBean = CU.getConfigBean()

    override fun convert(
        helper: BaseViewHolder,
        item: Any
    ) {

        if (item is QuickVideoHistory) {

            // Selection is looked up by the same key getItemKey produces, so two histories with
            // equal ids share one checked state.
            helper.getView<View>(R.id.iv_recent_checkbox).isSelected = isSelect(getItemKey(item))

            // Trailer markers are always hidden for history rows.
            helper.setGone(R.id.tvIndexTrailer, true)
            helper.setGone(R.id.iv_recent_trailer, true)

            helper.setGone(R.id.iv_recent_checkbox, !showSelect)
                .setText(R.id.tv_recent_info, item.total_play_time)
                .setGone(R.id.tv_recent_info, false)
            // When shortAndLong is "1", the play-time line set just above is hidden again.
            if (item.shortAndLong== "1") {
                helper.setGone(R.id.iv_recent_checkbox, !showSelect)
                    .setGone(R.id.tv_recent_info,  true)
            }
            try {
                // A failure here is only printed, so the row keeps whatever name text the recycled
                // view already had.
                val name = item.name.replace("@@".toRegex(), " ")
                helper.setText(R.id.tv_recent_name, name)
            } catch (e: Exception) {
                e.printStackTrace()
            }


            var coverW: Int
            var coverH: Int


            // Values other than "0" and "1" get a landscape 142x80 dp cover; "0" and "1" get a
            // portrait cover.
            if (item.shortAndLong != "0" && item.shortAndLong != "1" ) {
                coverW = ConvertUtils.dp2px(142F)
                coverH = ConvertUtils.dp2px(80F)
            }else{
                coverW = ConvertUtils.dp2px(70F)
                // The width is the larger of 70 dp and 70/414 of the screen; e.g. a 1080 px screen
                // at density 3 gives 182.6 versus 210, so 210 stays and the height is 210*98/70 =
                // 294.
                val parentWidth = ScreenUtils.getScreenWidth() * 70F / 414
                if (coverW <= parentWidth) {
                    coverW = parentWidth.toInt()
                }
                coverH =coverW * 98/70
            }

            val ivCover = helper.getView<ImageView>(R.id.iv_recent_image)
            val imageParams = ivCover.layoutParams as RelativeLayout.LayoutParams
            imageParams.width = coverW
            imageParams.height = coverH
            ivCover.layoutParams = imageParams

            // With no image URL no load is started, so the cover is not cleared here.
            if (!CollectionUtils.isListEmpty(item.image_url)) {
                GlideUtil.loadImage4Corner(context, item.image_url.get(0),ivCover,true,8)
            }

        } else if (item is GetChannelBean) {
            helper
                .setGone(R.id.iv_recent_checkbox, !showSelect)
                .setGone(R.id.iv_recent_trailer, true)
                .setText(
                    R.id.tv_recent_info,
                    item.programName
                        ?.takeIf { it.isNotEmpty() }
                        ?: QuickGlobApplication.getInstance().getString(R.string.no_program)
                )
                .setText(R.id.tv_recent_name, item.name)
                .getView<View>(R.id.iv_recent_checkbox).isSelected =
                isSelect(getItemKey(item))
            val ivCover = helper.getView<ImageView>(R.id.iv_recent_image)
            val imageParams = ivCover.layoutParams as RelativeLayout.LayoutParams
            // Channel covers use a fixed 14:8 box built from DpConstant.dp_10.
            imageParams.width = 14 * DpConstant.dp_10
            imageParams.height = 8 * DpConstant.dp_10
            ivCover.layoutParams = imageParams
            // The image address is chosen by CU.getImagex from image and imagex under the cached
            // config, then turned into a full URL.
            val url = QuickLiveUtils.domainToUrl(CU.getImagex(configBean,item.image,item.imagex))
            GlideUtil.loadImage4Corner(context, url,ivCover,true,8)
        }
    }

    /**
     * The argument is treated as milliseconds: 65000 gives 0 h 1 min 5 s, formatted "0小时1分5秒" and
     * trimmed to "1分5秒"; negative input returns an empty string.
     */
    private fun getTimeString(totalseconds: Int): String {
        if (totalseconds < 0) return ""
        val seconds = totalseconds / 1000
        val hours = seconds / 3600
        val minutes = seconds % 3600 / 60
        val second = seconds % 3600 % 60
        return String
            .format("%01d小时%01d分%01d秒", hours, minutes, second)
            .replace("0小时", "")
            .replace("0分", "")
    }

    /**
     * A history with a null id gets the empty-string key, and a channel is keyed by its channelId
     * as text.
     */
    override fun getItemKey(item: Any): String =
        when (item) {
            is QuickVideoHistory -> {
                item.id ?: ""
            }
            is GetChannelBean -> {
                "${item.channelId}"
            }
            else -> {
                throw IllegalArgumentException("illegal class ${item.javaClass.name}")
            }
        }
}
