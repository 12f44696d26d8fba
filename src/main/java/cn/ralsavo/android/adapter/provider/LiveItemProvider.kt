/*
 * Shows a live channel in the same index detail layout that video models use, under the live view
 * type, and opens the channel on tap. convert sizes the thumbnail, fills title, program and viewer
 * count, and picks an image. onClick starts the live activity by channel id, then informs the
 * adapter's extra listener.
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

class LiveItemProvider(
    private val layoutType: Int,
) : BaseItemProvider<QuickIndexDetailMultiBean>(), IndexDetailGridLayoutInterface {
    override val itemViewType: Int
        get() = QuickIndexDetailMultiBean.TYPE_VIDEO_LiVE
    override val layoutId: Int
        get() = R.layout.v3_item_index_detail

    override fun convert(helper: BaseViewHolder, item: QuickIndexDetailMultiBean) {
        val thumb = helper.getView<ImageView>(R.id.mIvIndexThumb)
        applyLayoutHeight(helper, thumb.layoutParams, layoutType)
        // Content must be a RalsaVoChannelBean, or the cast throws.
        val bean = item.content as RalsaVoChannelBean
        // Set to a single line on each bind, overriding whatever the shared layout allows.
        helper.getView<TextView>(R.id.mTvIndexTitle).apply {
            maxLines = 1
            isSingleLine = true
            setText(bean.name)
        }
        helper.getView<TextView>(R.id.mTvIndexDes).apply {
            visibility = View.VISIBLE
            // A null or empty program name falls back to the no_program string.
            this.text = if (!bean.programName.isNullOrEmpty()) {
                bean.programName
            } else {
                this@LiveItemProvider.context.getString(R.string.no_program)
            }
        }
        helper.setText(R.id.mTvIndexScore, "${bean.playCount}人观看")

        // The screenshot is preferred: an empty screenshot with a cibn URL loads the cibn URL, and
        // when both are missing the placeholder shows.
        val imgArray = listOf(bean.screenshotImage, bean.cibnImage)
        val url = imgArray.firstOrNull { it.isNullOrEmpty() != true } ?: ""
        if (url.isEmpty()) {
            // The old drawable is cleared so a reused holder shows only the placeholder.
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
        // The channel's numeric id goes out as a string; the cast throws if the context is not an
        // Activity.
        ActionManager.actionLiveActivity(context as Activity, bean.id.toString(), bean.name)
        (this.getAdapter() as? IHasExtraListener)?.let {
            // Runs only when the adapter implements IHasExtraListener and a listener is set.
            it.getExtraListener()?.onItemClick(it as BaseQuickAdapter<*, *>, view, position)
        }
    }
}
