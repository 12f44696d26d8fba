/*
 * Binds a Drama to the shared index-detail card and opens the drama player when the card is
 * tapped. Subclasses call realConvert while binding and realOnClick on a click, passing the Drama
 * they take from T. Both methods use state the provider shares with its adapter: layoutType for
 * sizing, and the attached adapter for forwarding clicks.
 */
package cn.ralsavo.android.adapter.provider

import android.view.View
import android.widget.ImageView

import cn.ralsavo.android.R
import cn.ralsavo.android.activity.DramaPlayActivity
import cn.ralsavo.android.common.GlideUtil
import cn.ralsavo.android.listener.IHasExtraListener

import com.bytedance.sdk.djx.model.Drama
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder

abstract class AbsDramaItemProvider<T>(
    private val layoutType: Int,
    private val firstModeName: String,
    private val secondModeName: String,
    private val moduleId: Int = 0,
) : BaseItemProvider<T>(),
    IndexDetailGridLayoutInterface {

    override val layoutId: Int get() {
        return R.layout.v3_item_index_detail
    }

    /**
     * Sizes the thumbnail through applyLayoutHeight with layoutType before any text is set. The
     * part label is always shown as the episode total plus a fixed suffix, so a total of 40 gives
     * "40" and then the suffix. The score view is made visible. A null or empty coverImage clears
     * the drawable and shows the placeholder background; any other value goes to
     * GlideUtil.loadImage4Corner with the arguments true and 8.
     */
    protected fun realConvert(helper: BaseViewHolder, drama: Drama) {
        val ivIndexThumb = helper.getView<ImageView>(R.id.mIvIndexThumb)
        val layoutParams = ivIndexThumb.layoutParams
        applyLayoutHeight(helper, layoutParams, layoutType)
        helper.setText(R.id.mTvIndexTitle, drama.title)
        helper.setGone(R.id.tv_part, false)
        helper.setText(R.id.tv_part, drama.total.toString() + "集全")
        helper.setText(R.id.mTvIndexDes, drama.type)
        helper.setGone(R.id.mTvIndexScore, false)
        val coverImage = if (drama.coverImage == null) "" else drama.coverImage
        if (coverImage!!.isEmpty()) {
            ivIndexThumb.setImageDrawable(null)
            ivIndexThumb.setBackgroundResource(R.drawable.v3_icon_placeholder)
        } else {
            GlideUtil.loadImage4Corner(context, coverImage, ivIndexThumb, true, 8)
        }
    }

    override val itemViewType: Int get() {
        return 5588018
    }

    /**
     * Opens the player with the drama's id, index and title first. The click then goes to the
     * adapter's extra listener, but only when the adapter implements IHasExtraListener and that
     * listener is non-null.
     */
    protected fun realOnClick(helper: BaseViewHolder, view: View, dramaBean: Drama, position: Int) {
        DramaPlayActivity.actionDrama(
            dramaBean.id,
            dramaBean.index,
            context,
            dramaBean.title
        );
        val t = getAdapter()
        if (t is IHasExtraListener) {
            if (t.getExtraListener() != null) {
                t.getExtraListener()!!
                    .onItemClick(t, view, position)
            }
        }
    }
}
