/*
 * Binds box-office rows, filling six text fields from each item and shading alternate rows by
 * their position in the list.
 */
package cn.ralsavo.android.adapter

import android.graphics.Color
import android.view.View
import cn.ralsavo.android.R
import cn.ralsavo.android.bean.BoxOfficeItem
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class BoxOfficeAdapter : BaseQuickAdapter<BoxOfficeItem, BaseViewHolder>(R.layout.item_box_office) {

    override fun convert(holder: BaseViewHolder, item: BoxOfficeItem) {
        holder.setText(R.id.tv_movie_name, item.movieName)
            .setText(R.id.tv_movie_info, item.releaseInfo)
            .setText(R.id.tv_box_office_amount, item.boxOffice)
            .setText(R.id.tv_box_office_share, item.boxOfficeShare)
            .setText(R.id.tv_screen_share, item.screenShare)
            .setText(R.id.tv_seat_share, item.seatShare)
        // Uses layoutPosition, which counts headers, so even positions get the pale grey fill and
        // odd ones white; every bind sets one of the two, so recycled rows keep the striping.
        holder.getView<View>(R.id.ll_box_office_item).setBackgroundColor(
            if (holder.layoutPosition % 2 == 0) Color.parseColor("#FFF7F8FA") else Color.WHITE
        )

    }
}
