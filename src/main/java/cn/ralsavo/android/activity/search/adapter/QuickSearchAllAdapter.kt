/*
 * Binds one search-result section per row, where each row's data is an untyped list whose first
 * element decides how it is shown: as video results, program listings or channels. For each kind,
 * convert sets the section header text and shows the more button only when the list has more than
 * three entries. It then trims the list to its first three and hands it to a child adapter inside
 * the row's nested three-column grid. Video lists go through handlerVideo, which does the header
 * and trimming for the category ids it knows. Last, the header text is copied onto the more
 * button's tag; that button's clicks are registered in init.
 */
package cn.ralsavo.android.activity.search.adapter

import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.ralsavo.android.R
import cn.ralsavo.android.activity.live.QuickQuickLiveDetailActivity
import cn.ralsavo.android.bean.QuickVideoPlayBean
import cn.ralsavo.android.bean.event.QuickEvent
import cn.ralsavo.android.bean.index.QuickFindListMultiBean
import cn.ralsavo.android.bean.live.PlaybillBean
import cn.ralsavo.android.bean.live.RalsaVoChannelBean
import cn.ralsavo.android.common.Kits.Empty
import cn.ralsavo.android.widget.recycler.CommonItemDecoration
import com.blankj.utilcode.util.ConvertUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import org.greenrobot.eventbus.EventBus

class QuickSearchAllAdapter :
    BaseQuickAdapter<List<*>, BaseViewHolder>(R.layout.v3_item_search_result_all) {
    init {
        // Registers the more button for child-click callbacks; convert stores the section label on
        // its tag for those callbacks to read.
        addChildClickViewIds(R.id.mTvVideoMore)
    }

    /**
     * The vertical spacing of 8dp is converted to pixels once per adapter, and the horizontal
     * spacing is zero.
     */
    private val paddingVer: Int = ConvertUtils.dp2px(8f)
    private val paddingHor: Int = 0

    override fun convert(helper: BaseViewHolder, item: List<*>) {
        val mVideoRecyclerView = helper.getView<RecyclerView>(R.id.mVideoRecyclerView)
        mVideoRecyclerView.layoutManager = GridLayoutManager(context, 3)
        // Rows are recycled and convert runs on every bind, so the decoration is added only when
        // none exists; without this guard, each rebind would stack another gap.
        if (mVideoRecyclerView.itemDecorationCount <= 0) {
            mVideoRecyclerView.addItemDecoration(
                CommonItemDecoration(
                    paddingVer,
                    paddingVer,
                    paddingHor,
                    paddingHor,
                )
            )
        }
        mVideoRecyclerView.isNestedScrollingEnabled = false
        // The type of the first element picks the branch. The three checks are independent ifs, so
        // a list whose first element matches none of them gets no child adapter in this bind.
        if (!Empty.check(item) && item?.get(0) is QuickVideoPlayBean) {
            var mmLists: List<QuickVideoPlayBean> = item as List<QuickVideoPlayBean>
            // Only the listed category ids set a header and trim the list. Any other id leaves the
            // header and more button unset in this bind and shows every video, so five videos of
            // an unlisted id give five cells.
            when (mmLists[0].categoryId) {
                2 -> mmLists = handlerVideo(mmLists, helper, "电视剧")
                3 -> mmLists = handlerVideo(mmLists, helper, "电影")
                6 -> mmLists = handlerVideo(mmLists, helper, "动漫")
                7 -> mmLists = handlerVideo(mmLists, helper, "综艺")
                25 -> mmLists = handlerVideo(mmLists, helper, "少儿")
                26 -> mmLists = handlerVideo(mmLists, helper, "纪录片")
            }
            // A fresh child adapter is created on every bind, and each video is wrapped as a
            // TYPE_VIDEO multi-item entry.
            val irregularGridAdapter = QuickSearchAllItemAdapter("search_all")
            mVideoRecyclerView.adapter = irregularGridAdapter
            val irregularBeanList: MutableList<QuickFindListMultiBean> = ArrayList()
            for (videoPlayBean in mmLists) {
                irregularBeanList.add(QuickFindListMultiBean(QuickFindListMultiBean.TYPE_VIDEO, videoPlayBean))
            }
            irregularGridAdapter.setList(irregularBeanList)
        }

        if (!Empty.check(item) && item!![0] is PlaybillBean) {
            var mmLists = item as List<PlaybillBean>
            helper.setText(R.id.mTvVideoType, "节目单")
            // For example, five programs show the more button and bind only the first three, while
            // three or fewer hide it and bind them all.
            if (mmLists.size > 3) {
                helper.setGone(R.id.mTvVideoMore, false)
                mmLists = mmLists.subList(0, 3)
            } else {
                helper.setGone(R.id.mTvVideoMore, true)
            }
            val adapter = QuickLivePlaysSearchAdapter()
            mVideoRecyclerView.adapter = adapter
            adapter.setList(mmLists)
        }

        if (!Empty.check(item) && item!![0] is RalsaVoChannelBean) {
            var mmLists = item as List<RalsaVoChannelBean>
            helper.setText(R.id.mTvVideoType, "频道")
            if (mmLists.size > 3) {
                helper.setGone(R.id.mTvVideoMore, false)
                mmLists = mmLists.subList(0, 3)
            } else {
                helper.setGone(R.id.mTvVideoMore, true)
            }
            val adapter = QuickSearchChannelAdapter()
            mVideoRecyclerView.adapter = adapter
            val cbmLists = mmLists
            adapter.setList(cbmLists)
            // The click reads from cbmLists, the trimmed list given to the adapter, so position
            // matches the visible cell. It posts the search_converse event before opening the live
            // detail screen for that channel.
            adapter.setOnItemClickListener { adapter, view, position ->
                EventBus.getDefault().post(QuickEvent("search_converse"))
                val tvBean: RalsaVoChannelBean = cbmLists[position]
                QuickQuickLiveDetailActivity.intentLive(context, tvBean.id.toString(), tvBean.name, "搜索列表_频道")
            }
        }

        // Copies whatever the header currently shows onto the more button's tag, so a child-click
        // handler can tell the sections apart by label.
        val mmType = helper.getView<TextView>(R.id.mTvVideoMore)
        mmType.tag = helper.getView<TextView>(R.id.mTvVideoType).text

    }

    /**
     * Sets the header to the given label. When the list is longer than three, it shows the more
     * button and cuts the list to three items; otherwise it hides the button. It returns the
     * possibly trimmed list, which is a subList view sharing storage with the input.
     */
    private fun handlerVideo(
        mList: List<QuickVideoPlayBean>,
        helper: BaseViewHolder,
        type: String
    ): List<QuickVideoPlayBean> {
        var mmLists = mList
        helper.setText(R.id.mTvVideoType, type)
        if (mList.size > 3) {
            helper.setGone(R.id.mTvVideoMore, false)
            mmLists = mList.subList(0, 3)
        } else {
            helper.setGone(R.id.mTvVideoMore, true)
        }
        return mmLists
    }
}
