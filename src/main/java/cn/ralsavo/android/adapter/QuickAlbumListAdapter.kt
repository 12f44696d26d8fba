/*
 * Lists albums with load-more paging. Each row shows the album title and its image, loaded with
 * rounded corners through GlideUtil.
 */
package cn.ralsavo.android.adapter

import cn.ralsavo.android.R
import cn.ralsavo.android.bean.Album
import cn.ralsavo.android.common.GlideUtil

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class QuickAlbumListAdapter : BaseQuickAdapter<Album, BaseViewHolder>(R.layout.v3_item_album),
    LoadMoreModule {

    /**
     * Rows keep no selection state, so binding only copies the title and the image.
     */
    override fun convert(helper: BaseViewHolder, item: Album) {
        helper.setText(R.id.tv_private, item.title)
        GlideUtil.loadImage4Corner(
            context,
            item.image,
            helper.getView(R.id.iv_private),
            true,
            8
        )
    }

}
