package cn.ralsavo.android.adapter.provider.list.content

import android.app.Activity

import cn.ralsavo.android.R
import cn.ralsavo.android.bean.QuickProgram
import cn.ralsavo.android.bean.index.QuickIndexMultiItemBean
import cn.ralsavo.android.listener.ILocationListener
import cn.ralsavo.android.listener.ISwitchListener
import cn.ralsavo.android.manager.ActionManager
import cn.ralsavo.android.widget.Marquee

import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * It draws the shared grid, and a marquee of the QuickProgram entries above it.
 */
class IndexAlbumListProvider(
    override val mModelName: String,
    override val switchListener: ISwitchListener?,
    override val locationListener: ILocationListener?
) : BaseGridContentProvider() {
    override val modeDataSize: Int
        get() = 4
    override val spanCount: Int
        get() = 2

    override val itemViewType: Int get() = 11
    override val layoutId: Int get() = R.layout.v3_item_type_two_two


    /**
     * 本周热榜 外加一条文字播放
     */
    override fun convert(helper: BaseViewHolder, item: QuickIndexMultiItemBean) {
        // The base binds the header, footer and the grid (albums as AlbumItemProvider cells); only
        // QuickProgram entries go into the marquee, so an album module leaves it empty.
        super.convert(helper, item)
        val view = helper.getView<Marquee>(R.id.mIndexTvWeekHot)
        val sb = StringBuilder()
        for (any in item.content) {
            val program = any as? QuickProgram ?: continue
            // Titles are joined with three tabs so they scroll apart. Empty content leaves the
            // marquee's text and click unchanged.
            sb.append("${program.title}" + "\t\t\t")
            view.text = sb.toString()
            view.setOnClickListener {
                ActionManager.actionWeekHot(context as Activity,item.content as ArrayList<QuickProgram>)
            }
        }
    }

}
