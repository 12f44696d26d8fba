/*
 * Shows a horizontal, ranked strip of videos taken from the "videoList" of a map passed in through
 * getInstance, with no network request. initBeforeGetData copies that list into mList, and getData
 * then hides the loading bar and hands mList to the inherited handleListData. The adapter binds
 * each entry to a numbered card. A tap opens QuickVideoPlayerActivity and reports a ranking click
 * tagged with the umengValue argument.
 */
package cn.ralsavo.android.fragment

import android.app.Activity
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.ralsavo.android.R
import cn.ralsavo.android.activity.QuickVideoPlayerActivity
import cn.ralsavo.android.adapter.BaseQuickLoadMoreAdapter
import cn.ralsavo.android.base.BaseRecyclerViewFragment
import cn.ralsavo.android.common.GlideUtil
import cn.ralsavo.android.common.JU
import cn.ralsavo.android.common.UmengEvent

import com.blankj.utilcode.util.ObjectUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.gson.internal.LinkedTreeMap

class TopSearchFragment : BaseRecyclerViewFragment<LinkedTreeMap<String, Any>, BaseViewHolder>() {

    companion object {
        /**
         * The map is stored in the arguments as a Serializable; umengValue is read back from the
         * arguments on every item click.
         */
        fun getInstance(map: LinkedTreeMap<String, Any>, umengValue:String): TopSearchFragment {
            val fragment: TopSearchFragment = TopSearchFragment()

            val bundle: Bundle = Bundle()
            bundle.putSerializable("map", map)
            bundle.putString("umengValue", umengValue)

            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Holds the entries copied from the argument map; it is filled in initBeforeGetData and read
     * in getData.
     */
    private val mList = ArrayList<LinkedTreeMap<String, Any>>()

    override fun initBeforeGetData() {
        requireView().findViewById<RelativeLayout>(R.id.rl_parent)?.setBackgroundColor(Color.parseColor("#ffffff"))
        val map = requireArguments().getSerializable("map")
        // Copies the map's videoList into mList, so getData needs no request.
        mList.addAll(JU.al(map, "videoList"))
    }

    override fun getLayoutManager(): RecyclerView.LayoutManager {
        val manager = LinearLayoutManager(mContext)
        // The horizontal orientation makes the ranked cards scroll sideways instead of stacking.
        manager.orientation = LinearLayoutManager.HORIZONTAL
        return manager
    }

    override fun createAdapter(): BaseQuickAdapter<LinkedTreeMap<String, Any>, BaseViewHolder> {
        val adapter: BaseQuickAdapter<LinkedTreeMap<String, Any>, BaseViewHolder> =
            getQuickAdapter(requireActivity())
        this.adapter = adapter

        return adapter
    }

    override fun getData(currentPage: Int, showLoading: Boolean) {
        // Relies on initBeforeGetData having filled mList first; if videoList is empty, an empty
        // list goes to handleListData together with the no-data drawable.
        requireView().findViewById<ProgressBar>(R.id.mLoadingProgressBar).visibility = View.GONE
        handleListData(mList, mCurrentPage, R.drawable.mall_no_data)
    }

    private fun getQuickAdapter(mContext: Activity): BaseQuickAdapter<LinkedTreeMap<String, Any>, BaseViewHolder> {
        return object : BaseQuickLoadMoreAdapter<LinkedTreeMap<String, Any>, BaseViewHolder>(R.layout.v3_item_top_search_child) {
            override fun convert(holder: BaseViewHolder, map: LinkedTreeMap<String, Any>) {
                val ivThumb = holder.getView<ImageView>(R.id.mIvVideoThumb)
                GlideUtil.loadImage4Corner(mContext, JU.s(map, "videoThumb"), ivThumb, true, 8)

                val tvItemRank = holder.getView<TextView>(R.id.tvItemRank)
                // Positions 0 to 2 get their own badge shapes and later cards share shape_rank_4;
                // the badge text is position + 1, so the third card reads 3.
                when (holder.layoutPosition) {
                    0 -> tvItemRank.setBackgroundResource(R.drawable.shape_rank_1)
                    1 -> tvItemRank.setBackgroundResource(R.drawable.shape_rank_2)
                    2 -> tvItemRank.setBackgroundResource(R.drawable.shape_rank_3)
                    else -> tvItemRank.setBackgroundResource(R.drawable.shape_rank_4)
                }
                holder.setText(R.id.tvItemRank, "${holder.layoutPosition + 1}")

                holder.setText(R.id.mTvVideoName, JU.s(map, "videoName"))
                // In this layout the score view shows the actor field.
                holder.setText(R.id.mTvVideoScore, JU.s(map, "actor"))

                holder.itemView.setOnClickListener {
                    // The player opens only for a non-empty videoId, but the click event below is
                    // reported in either case.
                    val vid = JU.i2s(map, "videoId")
                    if (ObjectUtils.isNotEmpty(vid)) {
                        QuickVideoPlayerActivity.actionVideoPlayer(context, vid, "")
                    }
                    UmengEvent.onHomePageRankClick(requireArguments().getString("umengValue"))
                }
            }
        }
    }

    /**
     * All entries come from the argument map, so there is no further page to load.
     */
    override fun canLoadMore() = false
}
