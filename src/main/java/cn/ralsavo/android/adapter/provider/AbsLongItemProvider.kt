/*
 * Binds a QuickVideoPlayBean to one of three card layouts chosen by layoutType, and sends a tap to
 * whichever player or screen fits the bean. Subclasses call realConvert while binding; it uses the
 * one-row binder for layoutType 19 and convertImpl for every other value. Subclasses call
 * realOnClick on a tap. firstModeName and secondModeName are joined with an underscore to form the
 * play-place tag each destination receives. firstModeName also turns on mode-specific behaviour:
 * hiding trailers, moving the clicked item to the end of the list, and search analytics.
 */
package cn.ralsavo.android.adapter.provider

import android.content.Intent
import android.graphics.Color
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.core.app.ActivityOptionsCompat

import cn.ralsavo.android.R
import cn.ralsavo.android.activity.QuickVideoBrowserPptvActivity
import cn.ralsavo.android.activity.QuickVideoPlayerActivity
import cn.ralsavo.android.bean.QuickVideoPlayBean
import cn.ralsavo.android.common.CollectionUtils
import cn.ralsavo.android.common.Constant
import cn.ralsavo.android.common.GlideUtil
import cn.ralsavo.android.common.LogicUtil
import cn.ralsavo.android.common.UmengEvent
import cn.ralsavo.android.listener.IHasExtraListener
import cn.ralsavo.android.manager.MMKVManager

import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.ObjectUtils
import com.blankj.utilcode.util.SpanUtils
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder

import java.io.Serializable

abstract class AbsLongItemProvider<T>(
    private val layoutType: Int,
    private val firstModeName: String,
    private val secondModeName: String,
    private val moduleId: Int = 0,
) : BaseItemProvider<T>(), IndexDetailGridLayoutInterface {

    /**
     * Type 19 has its own layout and uses only the views that convertOneRow looks up. Type 115 and
     * every other value are bound by convertImpl, so their layouts must contain mIvIndexThumb,
     * tv_part, mTvIndexTitle and mTvIndexDes.
     */
    override val layoutId: Int get() {
        return when (layoutType) {
            19 -> R.layout.v3_item_index_one_row
            115 -> R.layout.v3_item_index_left_right
            else -> R.layout.v3_item_index_detail
        }
    }

    protected fun realConvert(helper: BaseViewHolder, videoPlayBean: QuickVideoPlayBean) {
        if (layoutType == 19) {
            convertOneRow(helper, videoPlayBean)
        } else {
            convertImpl(helper, videoPlayBean)
        }
    }

    private fun convertImpl(
        helper: BaseViewHolder,
        videoPlayBean: QuickVideoPlayBean
    ) {
        val ivIndexThumb = helper.getView<ImageView>(R.id.mIvIndexThumb)
        val layoutParams = ivIndexThumb.layoutParams
        applyLayoutHeight(helper, layoutParams, layoutType)
        LogicUtil.showVIP(helper, videoPlayBean)
        if (firstModeName.isNotEmpty()) {
            // In the search-list mode, both trailer views are hidden when the SEARCH_FLAG_SWITHER
            // flag stored in MMKV is false. In every other mode they are left untouched.
            if (firstModeName == "搜索列表") {
                val infoSearch =
                    MMKVManager.getInstance().getBoolean(Constant.SEARCH_FLAG_SWITHER)

                if (!infoSearch) {
                    helper.setGone(R.id.mIvIndexTrailer, true)
                    helper.setGone(R.id.tvIndexTrailer, true)
                }
            }
        }
        helper.setText(R.id.mTvIndexTitle, videoPlayBean.name)
        var seq = ""
        val maxUpdateNum = videoPlayBean.maxUpdateNum
        // Categories 2, 6 and 25 show the finished label when seq equals maxUpdateNum. They hide
        // the label when maxUpdateNum is empty or "0", and otherwise show "updated to" with
        // maxUpdateNum, so seq "10" with maxUpdateNum "12" shows 12. Categories 3 and 311 always
        // hide the label.
        when (videoPlayBean.categoryId) {
            2, 6, 25 -> {
                helper.setGone(R.id.tv_part, false)
                if (videoPlayBean.seq == maxUpdateNum) {
                    helper.setText(R.id.tv_part, videoPlayBean.seq.toString() + "集全")
                } else if (CollectionUtils.isEmpty(maxUpdateNum)
                    || maxUpdateNum == "0"
                ) {
                    helper.setGone(R.id.tv_part, true)
                } else {
                    helper.setText(R.id.tv_part, "更新至" + maxUpdateNum + "集")
                }
            }
            3 -> helper.setGone(R.id.tv_part, true)
            311 -> helper.setGone(R.id.tv_part, true)
            else -> {
                // Every other category prefers maxUpdateNum and falls back to seq only when
                // maxUpdateNum is empty. Category 7 shows the value with a period suffix and
                // category 26 with an episode suffix. All remaining categories, and any empty
                // value, hide the label.
                if (ObjectUtils.isEmpty(maxUpdateNum)) {
                    seq = videoPlayBean.seq
                } else {
                    seq = maxUpdateNum
                }
                if (!CollectionUtils.isEmpty(seq)) {
                    helper.setGone(R.id.tv_part, false)

                    when (videoPlayBean.categoryId) {
                        7 ->
                            helper.setText(R.id.tv_part, "更新至" + seq + "期")
                        26 ->
                            helper.setText(R.id.tv_part, "更新至" + seq + "集")
                        else ->
                            helper.setGone(R.id.tv_part, true)
                    }
                } else
                    helper.setGone(R.id.tv_part, true)
            }
        }
        // Only the first two comma-separated names are shown, so "A,B,C" becomes "A, B". A null
        // actor leaves the description view's current text unchanged.
        val actor = videoPlayBean.actor
        if (actor != null) {
            val split = actor.split(",")
            if (split.size == 1) {
                helper.setText(R.id.mTvIndexDes, split[0])
            } else if (split.size > 1) {
                helper.setText(R.id.mTvIndexDes, split[0] + ", " + split[1])
            } else {
                helper.setText(R.id.mTvIndexDes, "")
            }
        }
        val image = videoPlayBean.image
        if (TextUtils.isEmpty(image)) {
            ivIndexThumb.setImageDrawable(null)
            ivIndexThumb.setBackgroundResource(R.drawable.v3_icon_placeholder)
        } else {
            GlideUtil.loadImage4Corner(context, image, ivIndexThumb, true, 8)
        }
    }

    /**
     * The cover image is loaded only when it is non-empty; no placeholder is set otherwise. A
     * single leading ASCII or full-width comma is removed from videoTypes, so ",Drama,Action"
     * becomes "Drama,Action". tvIndexInfo stacks the name, a blank line, the types and the actor
     * line, which ends with an arrow image. tvScore stacks the score above a fixed caption.
     */
    private fun convertOneRow(
        helper: BaseViewHolder,
        videoPlayBean: QuickVideoPlayBean
    ) {
        val coverImage = if (videoPlayBean.image == null) "" else videoPlayBean.image
        val ivThumb = helper.getView<ImageView>(R.id.ivIndex)
        if (coverImage!!.isNotEmpty()) {
            GlideUtil.loadImage4Corner(context, coverImage, ivThumb, true, 8)
        }
        var videoType = videoPlayBean.videoTypes
        if (videoType != null
            && (videoType.startsWith(",") || videoType.startsWith("，"))
        ) {
            videoType = videoType.substring(1)
        }
        SpanUtils.with(helper.getView<TextView>(R.id.tvIndexInfo))
            .appendLine(videoPlayBean.name)
            .setFontSize(ConvertUtils.sp2px(16F))
            .setForegroundColor(Color.parseColor("#FF3A4149"))
            .appendLine()
            .setFontSize(40)
            .appendLine(videoType)
            .append("演员：" + videoPlayBean.actor)
            .appendImage(R.drawable.ic_arrow_r_gray, SpanUtils.ALIGN_CENTER)
            .create()

        SpanUtils.with(helper.getView<TextView>(R.id.tvScore))
            .appendLine(videoPlayBean.score.toString())
            .appendLine()
            .setFontSize(10)
            .append("小影综合分")
            .setFontSize(ConvertUtils.sp2px(8F))
            .create()
    }

    override val itemViewType: Int get() {
        return 5588007
    }

    protected fun realOnClick(
        helper: BaseViewHolder,
        view: View,
        videoPlayBean: QuickVideoPlayBean,
        position: Int
    ) {
        // The play source is recorded before any navigation. It is "mId_" plus moduleId when
        // moduleId is positive, so 12 gives "mId_12", and an empty string otherwise.
        UmengEvent.setPlaySource(if (moduleId > 0) "mId_$moduleId" else "")
        // Navigation happens only with a non-null id, and exactly one branch runs, checked in this
        // order. First is LogicUtil.gotoPp when isPPMiniApp holds, flagged true for category 3.
        // Next is the browser activity when isPPOfficcal holds. Otherwise the native player opens.
        if (videoPlayBean.id != null) {
            if (LogicUtil.isPPMiniApp(videoPlayBean)) {
                LogicUtil.gotoPp(
                    context, videoPlayBean.id,
                    "${firstModeName}_${secondModeName}",
                    videoPlayBean.categoryId == 3
                )
            } else if (QuickVideoPlayBean.isPPOfficcal(videoPlayBean)) {
                // The browser activity receives the whole bean as a Serializable, a VIP flag
                // computed from sourceIdFlagArray and the play-place tag. It opens with custom
                // bottom enter and exit animations.
                val intent =
                    Intent(context, QuickVideoBrowserPptvActivity::class.java)
                intent.putExtra("video_bean", videoPlayBean as Serializable)
                val isVip = LogicUtil
                    .judgeIsVip(
                        videoPlayBean.sourceIdFlagArray
                    )
                intent.putExtra("isVip", isVip)
                intent.putExtra("play_place", "${firstModeName}_${secondModeName}")
                val transitionActivityOptions = ActivityOptionsCompat
                    .makeCustomAnimation(
                        context, R.anim.v3_bottomview_anim_enter,
                        R.anim.v3_bottom_window_anim_exit
                    )
                context.startActivity(intent, transitionActivityOptions.toBundle())
            } else {
                QuickVideoPlayerActivity.actionVideoPlayer(
                    context, videoPlayBean.id,
                    "${firstModeName}_${secondModeName}"
                )
            }
        }
        // The extra listener is called even when the id was null and no screen opened.
        val t = getAdapter()
        if (t is IHasExtraListener) {
            if (t.getExtraListener() != null) {
                t.getExtraListener()!!.onItemClick(
                    t,
                    view,
                    position
                )
            }
        }

        try {
            // When firstModeName equals the literal checked here, the clicked item moves to the
            // end of the adapter data unless it is already last, and the whole list is redrawn;
            // clicking position 1 of [a,b,c] gives [a,c,b]. Any exception is printed and
            // swallowed, so the search analytics below still run.
            if (getAdapter() != null && firstModeName == "私人定制") {
                if (position != getAdapter()!!.data.size - 1) {
                    getAdapter()?.data?.removeAt(position)?.let { getAdapter()?.data?.add(it) }
                    getAdapter()?.notifyDataSetChanged()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        //统计 搜索全部完全匹配热搜点击
        if ("搜索列表" == firstModeName) {
            UmengEvent.searchCompleteRecommend(videoPlayBean)
        }
    }
}
