/*
 * Shows a single, non-paged top-ten list of videos fetched from the URL passed in through
 * getInstance. getData requests that URL, hides the loading bar and hands at most ten entries to
 * the inherited handleListData. The adapter built in getQuickAdapter then binds each map entry to
 * a ranked row with thumbnail, score, year, types and actor. Tapping a row goes either through
 * LogicUtil.gotoPp or to QuickVideoPlayerActivity, depending on the entry's videoId.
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

import cn.ralsavo.android.R
import cn.ralsavo.android.activity.QuickVideoPlayerActivity
import cn.ralsavo.android.adapter.BaseQuickLoadMoreAdapter
import cn.ralsavo.android.base.BaseRecyclerViewFragment
import cn.ralsavo.android.common.GlideUtil
import cn.ralsavo.android.common.JU
import cn.ralsavo.android.common.LogicUtil
import cn.ralsavo.android.http.Api

import com.blankj.utilcode.util.ObjectUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.gson.internal.LinkedTreeMap

class TopSearch2Fragment: BaseRecyclerViewFragment<LinkedTreeMap<String, Any>, BaseViewHolder>(){
    companion object {
        /**
         * Puts url and index into the arguments Bundle so they are kept when the system recreates
         * the fragment; only url is read back in this class.
         */
        fun getInstance(url: String, index: Int): TopSearch2Fragment {
            val fragment: TopSearch2Fragment = TopSearch2Fragment()

            val bundle: Bundle = Bundle()
            bundle.putString("url", url)
            bundle.putInt("index", index)

            fragment.arguments = bundle
            return fragment
        }
    }

    override fun initBeforeGetData() {
        // requireView throws if the view does not exist yet; the safe call skips the coloring when
        // the layout has no rl_parent.
        requireView().findViewById<RelativeLayout>(R.id.rl_parent)?.setBackgroundColor(Color.parseColor("#FFF5F5F6"))
    }

    override fun createAdapter(): BaseQuickAdapter<LinkedTreeMap<String, Any>, BaseViewHolder> {
        val adapter: BaseQuickAdapter<LinkedTreeMap<String, Any>, BaseViewHolder> =
            getQuickAdapter(requireActivity())
        // Keeps the same instance in the inherited adapter property as well as returning it.
        this.adapter = adapter

        return adapter
    }

    override fun getData(currentPage: Int, showLoading: Boolean) {
        // Sends an empty parameter map; currentPage and showLoading are not used because the whole
        // list arrives in one response.
        Api.commonGet(requireArguments().getString("url"), HashMap<String, Any>(),
            object : Api.CommonCallback<Any> {
                override fun onSuccess(map: Any?) {
                    // The response can arrive after the view is destroyed, so the callback returns
                    // early instead of touching views.
                    val root = view ?: return
                    root.findViewById<ProgressBar>(R.id.mLoadingProgressBar).visibility = View.GONE
                    // The body is cast unchecked to a list of Gson maps; the subList below gives
                    // 10 rows from 25 entries and 4 rows from 4.
                    val list = map as ArrayList<LinkedTreeMap<String, Any>>
                    // only the top ten entries are shown
                    handleListData(list.subList(0, minOf(10, list.size)), mCurrentPage, R.drawable.mall_no_data)
                }

                override fun onError(errMsg: String?) {
                    view ?: return
                    // Shows the error message with the no-data drawable before the inherited error
                    // handling runs.
                    setEmpty(errMsg, R.drawable.mall_no_data, true)
                    handleError() }
            })
    }

    private fun getQuickAdapter(mContext: Activity): BaseQuickAdapter<LinkedTreeMap<String, Any>, BaseViewHolder> {
        return object : BaseQuickLoadMoreAdapter<LinkedTreeMap<String, Any>, BaseViewHolder>(R.layout.v3_item_top_search2) {
            override fun convert(holder: BaseViewHolder, map: LinkedTreeMap<String, Any>) {
                val ivThumb = holder.getView<ImageView>(R.id.mIvVideoThumb)
                GlideUtil.loadImage4Corner(mContext, JU.s(map, "image"), ivThumb, false, 8)

                val tvItemRank = holder.getView<TextView>(R.id.tvItemRank)
                // Positions 0, 1 and 2 each get their own badge shape and every later row shares
                // shape_rank_4; the text is position + 1, so the first row reads 1.
                when (holder.layoutPosition) {
                    0 -> tvItemRank.setBackgroundResource(R.drawable.shape_rank_1)
                    1 -> tvItemRank.setBackgroundResource(R.drawable.shape_rank_2)
                    2 -> tvItemRank.setBackgroundResource(R.drawable.shape_rank_3)
                    else -> tvItemRank.setBackgroundResource(R.drawable.shape_rank_4)
                }
                holder.setText(R.id.tvItemRank, "${holder.layoutPosition + 1}")

                holder.setText(R.id.mTvVideoName, JU.s(map, "name"))

                // A releaseDate of 20190815 gives the prefix "2019年上映 | " in front of the types;
                // values shorter than four characters leave the prefix empty.
                val releaseDate = JU.i(map, "releaseDate").toString()
                var releaseDate2 = ""
                if (releaseDate.length >= 4){
                    releaseDate2 = "${releaseDate.substring(0, 4)}年上映 | "
                }
                // Removes ".0" from the score text, so 8.0 is shown as 8分.
                holder.setText(R.id.mTvVideoScore, "${JU.s(map, "score").replace(".0", "")}分")
                holder.setText(R.id.mTvVideoType, "$releaseDate2${JU.s(map, "videoTypes")}")
                holder.setText(R.id.mTvVideoActor, JU.s(map, "actor"))

                holder.itemView.setOnClickListener {
                    val id = JU.i2s(map, "id")
                    val videoId = JU.s(map, "videoId")
                    // Entries accepted by isPPMiniAppImpl go to gotoPp with the id, a fixed page
                    // label and whether categoryId equals 3; all others open the player only when
                    // id is not empty.
                    if (LogicUtil.isPPMiniAppImpl(videoId)) {
                        LogicUtil.gotoPp(context, id, "搜索页面", JU.i(map, "categoryId") == 3)
                    } else {
                        if (ObjectUtils.isNotEmpty(id)) {
                            QuickVideoPlayerActivity.actionVideoPlayer(context, id, "")
                        }
                    }
                }
            }
        }
    }

    /**
     * Paging is off, matching the single request made in getData.
     */
    override fun canLoadMore() = false
}
