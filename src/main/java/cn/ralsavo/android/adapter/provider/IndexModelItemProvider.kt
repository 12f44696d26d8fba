/*
 * Binds a QuickIndexVideoModel to the index detail cell and routes taps on it. convert sizes the
 * thumbnail through applyLayoutHeight and writes an episode label into tv_part by category. It
 * then copies that label into the score slot and hides tv_part, so tv_part only carries the value
 * between steps. onClick records the play source, opens a screen chosen by itemType, and then
 * forwards the click to the adapter's extra listener. The two mode names are joined as
 * "first_second" to tag where playback started.
 */
package cn.ralsavo.android.adapter.provider

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.app.ActivityOptionsCompat

import cn.ralsavo.android.R
import cn.ralsavo.android.activity.QuickVideoBrowserPptvActivity
import cn.ralsavo.android.activity.QuickVideoPlayerActivity
import cn.ralsavo.android.bean.QuickVideoPlayBean
import cn.ralsavo.android.bean.index.QuickIndexDetailMultiBean
import cn.ralsavo.android.bean.index.QuickIndexVideoModel
import cn.ralsavo.android.common.GlideUtil
import cn.ralsavo.android.common.LogicUtil
import cn.ralsavo.android.common.UmengEvent
import cn.ralsavo.android.happy.ResourceUtils
import cn.ralsavo.android.listener.IHasExtraListener
import cn.ralsavo.android.manager.ActionManager
import cn.ralsavo.android.util.isGone

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder

import java.io.Serializable

/**
 * layoutType feeds applyLayoutHeight; a moduleId above 0 becomes the play source "mId_<id>",
 * otherwise an empty source is set.
 */
class IndexModelItemProvider(
    private val layoutType: Int,
    private val firstModeName: String,
    private val secondModeName: String,//第一层栏目和二层栏目名称，为二层栏目命名
    private val moduleId: Int = 0,
) : BaseItemProvider<QuickIndexDetailMultiBean>(), IndexDetailGridLayoutInterface {
    override val itemViewType: Int
        get() = QuickIndexDetailMultiBean.TYPE_VIDEO_INDEX_MODEL
    override val layoutId: Int
        get() = R.layout.v3_item_index_detail

    override fun convert(helper: BaseViewHolder, item: QuickIndexDetailMultiBean) {
        val mIvIndexThumb = helper.getView<ImageView>(R.id.mIvIndexThumb)
        applyLayoutHeight(helper, mIvIndexThumb.layoutParams, layoutType)

        // The cast needs the score view's parent to be a LinearLayout; the margin is reset to 0 on
        // each bind because a recycled holder keeps the params from its last item.
        val layout = (helper.getView<TextView>(R.id.mTvIndexScore).layoutParams) as LinearLayout.LayoutParams
        layout.topMargin = ResourceUtils.dip2px(context, 0)
        val bean = item.content as QuickIndexVideoModel
        helper.setText(R.id.mTvIndexTitle, bean.name)
            .setGone(R.id.mTvIndexScore, false)
            .setGone(R.id.mTvIndexDes, true)


        val maxUpdateNum: String? = bean.maxUpdateNum
        // Episode label rules, e.g. totalNumber equal to maxUpdateNum "40" gives "40集全",
        // maxUpdateNum "12" gives "更新至12集", and null, "" or "0" hide the label.
        when (bean.categoryId) {
            2,
            25 -> {
                if (bean.totalNumber == maxUpdateNum) {
                    helper.setGone(R.id.tv_part, false)
                        .setText(R.id.tv_part, "${bean.totalNumber}集全")
                } else {
                    if (!maxUpdateNum.isNullOrEmpty() && maxUpdateNum != "0") {
                        helper.setGone(R.id.tv_part, false)
                            .setText(R.id.tv_part, "更新至${maxUpdateNum}集")
                    } else {
                        helper.setGone(R.id.tv_part, true)
                    }
                }
            }
            // Categories 7 and 26 never show the complete form; 7 counts in 期 and 26 in 集.
            26,
            7, -> {
                if (!maxUpdateNum.isNullOrEmpty() && maxUpdateNum != "0") {
                    when (bean.categoryId) {
                        7 -> {
                            helper.setGone(R.id.tv_part, false)
                                .setText(R.id.tv_part, "更新至${maxUpdateNum}期")
                        }
                        26 -> {
                            helper.setGone(R.id.tv_part, false)
                                .setText(R.id.tv_part, "更新至${maxUpdateNum}集")
                        }
                    }
                } else {
                    helper.setGone(R.id.tv_part, true)
                }
            }
            // Categories 3 and 311 leave tv_part untouched and only push the score down 4dp, which
            // the intro check below resets to 0 when an intro exists.
            3 -> {
                layout.topMargin = ResourceUtils.dip2px(context, 4)
            }
            6 -> {
                if (bean.totalNumber == maxUpdateNum) {
                    helper.setGone(R.id.tv_part, false)
                        .setText(R.id.tv_part, "${bean.totalNumber}集全")
                } else {
                    if (!maxUpdateNum.isNullOrEmpty() && maxUpdateNum != "0") {
                        helper.setGone(R.id.tv_part, false)
                            .setText(R.id.tv_part, "更新至${maxUpdateNum}集")
                    } else {
                        helper.setGone(R.id.tv_part, true)
                    }
                }
            }
            311 -> {
                layout.topMargin = ResourceUtils.dip2px(context, 4)


            }
            else -> {
                // The description visibility set here is overridden right after by the intro
                // check.
                helper.setGone(R.id.mTvIndexScore, false)
                helper.setGone(R.id.mTvIndexDes, false)
            }
        }
        val des = bean.intro

        if (des.isNullOrEmpty().not()) {
            helper.setGone(R.id.mTvIndexDes, false).setText(R.id.mTvIndexDes, bean.intro)
            layout.topMargin = ResourceUtils.dip2px(context, 0)
        } else {
            helper.setGone(R.id.mTvIndexDes, true)

        }



        // Category 3 shows its numeric score, e.g. 8.5 becomes "8.5分", and hides the score slot
        // when the score is 0 or less.
        if (bean.score > 0.0&& bean.categoryId== 3) {
            helper.setText(R.id.mTvIndexScore, "${bean.score}分")
        } else {
            if (bean.categoryId == 3) {
                helper.setGone(R.id.mTvIndexScore, true)
            } else {
                // Other categories reuse the score slot for the episode label, copying tv_part's
                // current text and visibility as the branches above left them.
                val first: TextView = helper.getView<TextView>(R.id.tv_part)
                helper.setText(
                    R.id.mTvIndexScore, first.text
                )
                val isGone = first.isGone()
                helper.setGone(R.id.mTvIndexScore, isGone)
            }


        }
        // tv_part is hidden on every bind once its value has moved into the score slot.
        helper.setGone(R.id.tv_part, true)

        // A null or empty image URL falls back to the placeholder background; otherwise GlideUtil
        // loads it into the thumbnail.
        val url = bean.image ?: ""
        if (url.isEmpty()) {
            mIvIndexThumb.setBackgroundResource(R.drawable.v3_icon_placeholder)
        } else {
            GlideUtil.loadImage4Corner(
                context,
                url,
                mIvIndexThumb,
                true,
                8
            )
        }
        LogicUtil.showVIP(helper, bean)
    }

    override fun onClick(
        helper: BaseViewHolder,
        view: View,
        item: QuickIndexDetailMultiBean,
        position: Int
    ) {
        // Set before navigating, so the source is already recorded when the next screen starts.
        UmengEvent.setPlaySource(
            if (moduleId > 0) {
                "mId_$moduleId"
            } else {
                ""
            }
        )
        val bean = item.content as QuickIndexVideoModel
        // itemType picks the target: 3 live, 2 album, 0 playback, 5 private browser; any other
        // value opens nothing but still reaches the extra listener.
        when (bean.itemType) {
            3 -> {
                // The Activity casts throw if the provider's context is not an Activity; the
                // playback paths use context as it is.
                ActionManager.actionLiveActivity(context as Activity, bean.content, bean.name)
            }
            2 -> {
                ActionManager.actionAlbum(context as Activity, bean.content, secondModeName, firstModeName)
            }
            0 -> {
                // Playback tries the mini app path first, flagging category 3, then the official
                // browser, then the generic player.
                if (LogicUtil.isPPMiniApp(bean)) {
                    LogicUtil.gotoPp(context, bean.content, "${firstModeName}_$secondModeName", bean.categoryId == 3)
                } else if (QuickVideoPlayBean.isPPOfficcal(bean)) {
                    // The browser screen receives a serialized play bean with id, category and
                    // name, a VIP flag from the source flags, and the play place.
                    val playBean = QuickVideoPlayBean()
                    playBean.id = bean.content
                    playBean.categoryId = bean.categoryId
                    playBean.name = bean.name
                    val intent = Intent(context, QuickVideoBrowserPptvActivity::class.java)
                    intent.putExtra("isVip", LogicUtil.judgeIsVip(bean.sourceIdFlagArray))
                    intent.putExtra("video_bean", playBean as Serializable)
                    intent.putExtra("play_place", "${firstModeName}_$secondModeName")
                    val options = ActivityOptionsCompat.makeCustomAnimation(
                        context,
                        R.anim.v3_bottomview_anim_enter,
                        R.anim.v3_bottom_window_anim_exit
                    )
                    context.startActivity(intent, options.toBundle())
                } else {
                    QuickVideoPlayerActivity.actionVideoPlayer(context, bean.content, "${firstModeName}_$secondModeName")
                }
            }
            5 -> {
                ActionManager.actionUserPrivateBrowserActivity(context as Activity, bean)
            }
            else -> {
            }
        }
        (this.getAdapter() as? IHasExtraListener)?.let {
            // Does nothing when the adapter lacks the interface or has no listener set.
            it.getExtraListener()?.onItemClick(it as BaseQuickAdapter<*, *>, view, position)
        }
    }
}
