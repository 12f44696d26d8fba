/*
 * Binds album entries of a QuickIndexDetailMultiBean list to the shared index-detail card and
 * opens the album screen when one is tapped. convert and onClick both cast item.content to Album,
 * so this provider must only receive items of type TYPE_VIDEO_ALBUM whose content is an Album. The
 * layoutType and both mode names passed to the constructor are the only state it keeps.
 */
package cn.ralsavo.android.adapter.provider

import android.app.Activity
import android.text.TextUtils
import android.view.View
import android.widget.ImageView

import cn.ralsavo.android.R
import cn.ralsavo.android.bean.Album
import cn.ralsavo.android.bean.index.QuickIndexDetailMultiBean
import cn.ralsavo.android.common.GlideUtil
import cn.ralsavo.android.listener.IHasExtraListener
import cn.ralsavo.android.manager.ActionManager

import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * @describe - 专辑 item provider
 */
open class AlbumItemProvider(
    private val layoutType: Int,
    private val firstModeName: String,
    private val secondModeName: String,
    private val moduleId: Int = 0,
) :
    BaseItemProvider<QuickIndexDetailMultiBean>(),
    IndexDetailGridLayoutInterface {

    override val layoutId: Int get() {
        return R.layout.v3_item_index_detail
    }

    /**
     * Sizes the thumbnail through applyLayoutHeight with layoutType, then sets the title. An empty
     * or null image only sets the placeholder background and does not clear any drawable already
     * on the view. Any other image goes to GlideUtil.loadImage4Corner with the arguments true and
     * 8.
     */
    override fun convert(helper: BaseViewHolder, item: QuickIndexDetailMultiBean) {
        val ivIndexThumb = helper.getView<ImageView>(R.id.mIvIndexThumb)
        val params = ivIndexThumb.layoutParams
        applyLayoutHeight(helper, params, layoutType)
        val album = item.content as Album
        helper.setText(R.id.mTvIndexTitle, album.title)
        val coverImage = if (album!!.image == null) "" else album.image
        if (TextUtils.isEmpty(coverImage)) {
            ivIndexThumb.setBackgroundResource(R.drawable.v3_icon_placeholder)
        } else {
            GlideUtil.loadImage4Corner(context, coverImage, ivIndexThumb, true, 8)
        }
    }

    override fun onClick(
        helper: BaseViewHolder,
        view: View,
        item: QuickIndexDetailMultiBean,
        position: Int
    ) {
        val album = item.content as Album
        // context must be an Activity or this cast throws. actionAlbum receives secondModeName
        // before firstModeName, the reverse of the constructor's order.
        ActionManager.actionAlbum(context as Activity,album.id,secondModeName,firstModeName)
        // The click reaches the adapter's extra listener only when the adapter implements
        // IHasExtraListener and that listener is set.
        val t = getAdapter()
        if (t is IHasExtraListener) {
            if (t.getExtraListener() != null) {
                t.getExtraListener()!!
                    .onItemClick(t, view, position)
            }
        }
    }

    override val itemViewType: Int get() {
        return QuickIndexDetailMultiBean.TYPE_VIDEO_ALBUM
    }
}
