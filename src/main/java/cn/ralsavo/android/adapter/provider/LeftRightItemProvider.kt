/*
 * Binds a live channel to the left-right cell and opens its live screen on tap. convert sizes the
 * thumbnail, fills title, program and viewer count, and picks an image. onClick starts the live
 * activity with the channel id, then forwards the click to the adapter's extra listener.
 */
package cn.ralsavo.android.adapter.provider

import android.app.Activity
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import cn.ralsavo.android.R
import cn.ralsavo.android.bean.index.QuickIndexDetailMultiBean
import cn.ralsavo.android.bean.live.RalsaVoChannelBean
import cn.ralsavo.android.common.GlideUtil
import cn.ralsavo.android.listener.IHasExtraListener
import cn.ralsavo.android.manager.ActionManager

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class LeftRightItemProvider(
    private val layoutType: Int,
) : BaseItemProvider<QuickIndexDetailMultiBean>(), IndexDetailGridLayoutInterface {
    override val itemViewType: Int
        get() = QuickIndexDetailMultiBean.TYPE_VIDEO_LEFT_RIGHT
    override val layoutId: Int
        get() = R.layout.v3_item_index_left_right

    override fun convert(helper: BaseViewHolder, item: QuickIndexDetailMultiBean) {
        val thumb = helper.getView<ImageView>(R.id.mIvIndexThumb)
        applyLayoutHeight(helper, thumb.layoutParams, layoutType)
        // Content must be a RalsaVoChannelBean, or the cast throws.
        val bean = item.content as RalsaVoChannelBean
        // Forced to one line on each bind, so the title never wraps whatever the layout sets.
        helper.getView<TextView>(R.id.mTvIndexTitle).apply {
            maxLines = 1
            isSingleLine = true
            setText(bean.name)
        }
        helper.getView<TextView>(R.id.mTvIndexDes).apply {
            visibility = View.VISIBLE
            // A null or empty program name shows the no_program string instead.
            this.text = if (!bean.programName.isNullOrEmpty()) {
                bean.programName
            } else {
                this@LeftRightItemProvider.context.getString(R.string.no_program)
            }
        }
        helper.setText(R.id.mTvIndexScore, "${bean.playCount}人观看")

        // The screenshot wins over the cibn image: a null screenshot with a cibn URL loads the
        // cibn URL, while two empty values give "" and the placeholder.
        val imgArray = listOf(bean.screenshotImage, bean.cibnImage)
        val url = imgArray.firstOrNull { it.isNullOrEmpty() != true } ?: ""
        if (url.isEmpty()) {
            // Clearing the drawable stops a recycled holder from showing the previous channel's
            // image over the placeholder.
            thumb.setImageDrawable(null)
            thumb.setBackgroundResource(R.drawable.v3_icon_placeholder)
        } else {
            GlideUtil.loadImage4Corner(
                context,
                url,
                thumb,
                true,
                8
            )
        }
    }

    override fun onClick(
        helper: BaseViewHolder,
        view: View,
        item: QuickIndexDetailMultiBean,
        position: Int
    ) {

        val bean = item.content as RalsaVoChannelBean
        // The numeric id is passed as text; the Activity cast throws if the context is not an
        // Activity.
        ActionManager.actionLiveActivity(context as Activity, bean.id.toString(), bean.name)
        (this.getAdapter() as? IHasExtraListener)?.let {
            // Skipped when the adapter lacks IHasExtraListener or has no listener.
            it.getExtraListener()?.onItemClick(it as BaseQuickAdapter<*, *>, view, position)
        }
    }
}
