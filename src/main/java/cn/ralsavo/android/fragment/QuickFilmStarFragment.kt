/*
 * Pages through actors from the server and lists them with portrait, details and intro. The base
 * class calls initBeforeGetData to add a "影星" header, createAdapter for the list, and getData with
 * the page number; replies go back to it through handleListData or handleError. A tap on a row
 * opens the actor's detail screen.
 */
package cn.ralsavo.android.fragment

import android.graphics.Color
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import cn.ralsavo.android.R
import cn.ralsavo.android.activity.ActorInfoActivity
import cn.ralsavo.android.base.BaseRecyclerViewFragment
import cn.ralsavo.android.bean.QuickVideoPlayBean
import cn.ralsavo.android.common.ImageLoaderUtil
import cn.ralsavo.android.common.JU
import cn.ralsavo.android.http.Api

import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.ObjectUtils
import com.blankj.utilcode.util.SpanUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class QuickFilmStarFragment : BaseRecyclerViewFragment<Any, BaseViewHolder>() {

    override fun initBeforeGetData() {
        val tvTitle = TextView(mContext).apply {
            setTextColor(Color.parseColor("#FF3A4149"))
            setTextSize(20f)
            text = "影星"
            // Top padding of 50dp leaves room above the title, left padding 16dp and bottom
            // padding 16dp.
            setPadding(ConvertUtils.dp2px(16f), ConvertUtils.dp2px(50f), 0, ConvertUtils.dp2px(16f))
        }
        requireView().findViewById<FrameLayout>(R.id.fl_top_view).addView(tvTitle)
    }

    override fun createAdapter(): BaseQuickAdapter<Any, BaseViewHolder> {
        return StarAdapter()
    }

    /**
     * Rows are untyped objects, so every field is read by key through JU.
     */
    private inner class StarAdapter: BaseQuickAdapter<Any, BaseViewHolder>(R.layout.item_stars), LoadMoreModule {
        override fun convert(holder: BaseViewHolder, item: Any) {
            val image = holder.getView<ImageView>(R.id.ivStar)
            // The image load is skipped when the "image" key gives an empty value, leaving
            // whatever the view already shows.
            if (ObjectUtils.isNotEmpty(JU.s(item, "image"))) {
                ImageLoaderUtil.loadCropRoundCorner(
                    requireActivity(),
                    JU.s(item, "image"),
                    image,
                    8
                )
            }
            val starName = holder.getView<TextView>(R.id.tvStarName)
            // Each setFontSize applies to the span just appended: the name at 16sp, the blank line
            // after it at 15 px, and the three detail lines at the view's own size.
            SpanUtils.with(starName)
                .appendLine(JU.s(item, "name"))
                .setFontSize(ConvertUtils.sp2px(16f))
                .appendLine()
                .setFontSize(15)
                .appendLine("性别：${JU.s(item, "gender")}")
                .appendLine("出生日期：${JU.s(item, "birthday")}")
                .append("出生地：${JU.s(item, "country")}")
                .create()
            val starDesc = holder.getView<TextView>(R.id.tvStarDesc)
            starDesc.text = JU.s(item, "intro")
            holder.itemView.setOnClickListener {
                ActorInfoActivity.action(
                    mContext,
                    QuickVideoPlayBean.ActorsBean(
                        JU.i(item, "id"),
                        JU.s(item, "name"),
                        JU.s(item, "image")
                    )
                )
            }

        }
    }


    override fun getData(currentPage: Int, showLoading: Boolean) {
        val map = HashMap<String, Any>()
        // The page number goes in start while end stays 15; the map stays empty, so all parameters
        // travel in the URL.
        Api.commonGet("/actor/selectActorsByPage?start=${currentPage}&end=15", map, object :
            Api.CommonCallback<Any> {
            override fun onSuccess(t: Any) {
                // A reply whose messageCode is not 200 is handled exactly like a network failure.
                if (200 != JU.i(t, "messageCode")) {
                    onError("")
                    return
                }
                // The "data" list is passed with the page number so the base class can tell
                // whether to replace or append.
                handleListData(JU.al(t, "data"), currentPage)
            }

            override fun onError(errMsg: String?) {
                handleError()
                // The empty view shows a network error with its icon, and the trailing true lets a
                // tap retry the load.
                this@QuickFilmStarFragment.setEmpty("网络有问题，点击重试", R.drawable.v3_icon_net_error, true)
            }
        })

    }
}
