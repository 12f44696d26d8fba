/*
 * Binds Album items to a home-page card showing a title, a bulleted detail list and a rounded
 * cover, and adds LoadMoreModule so the list can page in more albums.
 */
package cn.ralsavo.android.adapter

import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import cn.ralsavo.android.R
import cn.ralsavo.android.bean.Album
import cn.ralsavo.android.common.GlideUtil

import com.blankj.utilcode.util.ConvertUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class QuickHomeAlbumListAdapter : BaseQuickAdapter<Album, BaseViewHolder>(R.layout.v3_item_home_album,null), LoadMoreModule {

    override fun convert(helper: BaseViewHolder, item: Album) {

        // Details are joined with "· " in front of each line, e.g. ["a","b"] becomes "· a\n· b".
        helper.setText(R.id.tv_private, item.title)
            .setText(
                R.id.tv_detail,
                item.detail?.joinToString(prefix = "· ", separator = "\n· ")
            )
        GlideUtil.loadCornerImg(
            context, item.image,helper.getView<ImageView>(R.id.iv_private),true,8, 8,15,3
        )
        // Margins are set again on every bind, so each recycled row gets 16 dp left and right and
        // 8 dp top and bottom.
        val horizontalPadding = ConvertUtils.dp2px(16F)
        val verticalPadding = ConvertUtils.dp2px(8F)
        val params = helper.itemView.layoutParams as RecyclerView.LayoutParams
        params.setMargins(horizontalPadding,verticalPadding,horizontalPadding,verticalPadding)

        // The blur view is hidden and the plain card background is applied instead.
        helper.setGone(R.id.blur_album,true)
        helper.setBackgroundResource(R.id.fl_blur,R.drawable.shape_item_topic)
    }

}
