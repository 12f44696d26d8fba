/*
 * Binds the index-page grid, where each row is either a native ad slot or a video card, through
 * the multi-type mechanism of BaseMultiItemQuickAdapter. The constructor registers the two row
 * types with their layouts, and convert branches on each item's type. It sizes the ad container or
 * thumbnail from the screen width and mItemType, then fills in labels and click routing. Video
 * cards take one of two content shapes, QuickVideoPlayBean or QuickIndexVideoModel, and each picks
 * its label text by category. Rows are added later, since the superclass starts with null data.
 */
package cn.ralsavo.android.fragment.index

import android.app.Activity
import android.content.Intent
import android.view.ViewGroup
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
import cn.ralsavo.android.common.CollectionUtils
import cn.ralsavo.android.common.GlideUtil
import cn.ralsavo.android.common.Kits
import cn.ralsavo.android.common.LogicUtil
import cn.ralsavo.android.common.UmengEvent
import cn.ralsavo.android.happy.ResourceUtils
import cn.ralsavo.android.manager.ActionManager
import cn.ralsavo.android.util.isGone

import com.blankj.utilcode.util.ScreenUtils
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.welbevia.ads.core.helper.AdHelperNativePro
import com.welbevia.ads.core.listener.NativeViewListener
import com.welbevia.extend.ad.native_.category.NativeTemplateCategory_Jrys_And_RalsaVo

import java.io.Serializable

/**
 * Grid adapter whose row heights are driven by the itemType mode and whose analytics and
 * navigation are tagged with mLocation.
 */
class QuickTodayRecommendGridAdapter(

    activity: Activity,
    itemType: Int,
    mLocation: String
) : BaseMultiItemQuickAdapter<QuickIndexDetailMultiBean, BaseViewHolder>(null), LoadMoreModule {

    private val mActivity: Activity = activity
    /**
     * Reported with ad clicks, and suffixed with "版块" as the play place on every navigation call.
     */
    private val location: String = mLocation
    /**
     * Read once at construction, so all heights use the width from that moment, even if the screen
     * width changes later.
     */
    private val mScreenWidth: Int
    /**
     * Layout mode that picks the height ratio for both ads and cards, for example 4 and 5 use 4/9
     * of the width.
     */
    private val mItemType: Int = itemType

    init {
        mScreenWidth = ScreenUtils.getScreenWidth()
        // Items whose itemType is 5588001 inflate the video card layout, and those with 5588002
        // inflate the ad layout.
        addItemType(5588001, R.layout.v3_item_index_detail)
        addItemType(5588002, R.layout.v3_item_type_ad)
    }

    /**
     * Runs on every bind, including recycled holders, so each branch resets visibility, text and
     * margins instead of relying on layout defaults.
     */
    override fun convert(helper: BaseViewHolder, item: QuickIndexDetailMultiBean) {
        val type = item.itemType
        if (type == 5588002) {
            val adContainer = helper.getView<ViewGroup>(R.id.ad_container)
            val adHeight: Int
            // Multiplying before the integer division keeps precision. On a 1080 px screen, 9/32
            // gives 303, 4/9 gives 480 and 9/16 gives 607.
            when (mItemType) {
                0 -> adHeight = mScreenWidth * 9 / 32
                1 -> adHeight = mScreenWidth * 9 / 32
                2 -> adHeight = mScreenWidth * 9 / 32
                3 -> adHeight = mScreenWidth * 9 / 32
                4 -> adHeight = mScreenWidth * 4 / 9
                5 -> adHeight = mScreenWidth * 4 / 9
                // In mode 6 the row at adapter position 0 is a taller hero. Adapter positions also
                // count header rows, so a header shifts which row gets this height.
                6 -> if (helper.adapterPosition == 0) {
                    adHeight = mScreenWidth * 9 / 16
                } else {
                    adHeight = mScreenWidth * 9 / 32
                }

                else -> adHeight = mScreenWidth * 9 / 32
            }
            // A recycled holder may still hold the previous ad view, so it is emptied before the
            // new ad is attached.
            adContainer.removeAllViews()
            AdHelperNativePro.show(
                mActivity, item.content, adContainer, NativeTemplateCategory_Jrys_And_RalsaVo(adHeight) {
                    // removeAt takes a data index, so the header count is subtracted from the
                    // adapter position, which is read when the lambda runs rather than at bind
                    // time.
                    removeAt(helper.adapterPosition - headerLayoutCount)
                }, object : NativeViewListener {
                    override fun onAdClicked(providerType: String) {
                        // Records the ad click with the provider that served it and this adapter's
                        // location.
                        UmengEvent.ad_event(context, "AD_POLY_CLICK", providerType, location)
                    }
                })
        } else if (type == 5588001) {
            val iv = helper.getView<ImageView>(R.id.mIvIndexThumb)
            val layoutParams = iv.layoutParams
            // Only the height changes per mode. The width always fills the cell.
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
            val tvDes = helper.getView<TextView>(R.id.mTvIndexDes)
            val desParams = tvDes.layoutParams as LinearLayout.LayoutParams
            val scoreTv = helper.getView<TextView>(R.id.mTvIndexScore)
            val scoreFlParams = scoreTv.layoutParams as LinearLayout.LayoutParams
            // Modes that are not listed here, such as 7, leave the height as it already is,
            // whether from the layout or from an earlier bind of this recycled view.
            when (mItemType) {
                0 -> layoutParams.height =
                    mScreenWidth * 9 / 32

                1 -> layoutParams.height = mScreenWidth * 9 / 32
                2 -> layoutParams.height = mScreenWidth * 9 / 32
                3 -> layoutParams.height = mScreenWidth * 9 / 32
                4 -> layoutParams.height = mScreenWidth * 4 / 9
                5 -> layoutParams.height = mScreenWidth * 4 / 9
                6 -> if (helper.adapterPosition == 0) {
                    layoutParams.height = mScreenWidth * 9 / 16
                    // The content branches below set score visibility again, so this hide lasts
                    // only where they hide the score as well.
                    helper.setGone(R.id.mTvIndexScore, true)
                } else {
                    layoutParams.height = mScreenWidth * 9 / 32
                }
                11 -> layoutParams.height = mScreenWidth * 9 / 32
            }
            // Content of any other class gets no text, image or click binding here.
            when (val content = item.content) {
                is QuickVideoPlayBean -> {
                    helper.setGone(R.id.mIvIndexTrailer, false)
                    val content = item.content as QuickVideoPlayBean
                    // The VIP flag is worked out from the holder and the bean, and it is passed on
                    // to the browser activity when that route is taken.
                    val showVip = LogicUtil.showVIP(helper, content)
                    helper.setGone(R.id.mTvIndexScore, false)
                    helper.setGone(R.id.mTvIndexDes, false)
                    helper.setText(R.id.mTvIndexTitle, content.name)
                    // A score of exactly zero counts as no score and hides the view. A score of
                    // 8.5 shows "8.5分".
                    if (content.score != 0.0) {
                        helper.setText(R.id.mTvIndexScore, content.score.toString() + "分")
                    } else {
                        helper.setGone(R.id.mTvIndexScore, true)
                    }

                    // These margins are reset on every bind because category 3, and the intro
                    // override below, change them on shared holders.
                    scoreFlParams.bottomMargin = ResourceUtils.dip2px(context, 10)
                    scoreFlParams.topMargin = 0
                    desParams.topMargin = ResourceUtils.dip2px(context, 2)
                    desParams.bottomMargin = 0

                    // the label under the title depends on the category
                    val updateNum = content.maxUpdateNum
                    // Category ids are compared as strings. For series 2, 6 and 25, seq 40 with
                    // max 40 gives "40集全", and seq 12 with max 20 gives "更新至20集". Any other
                    // category except 3 gets "更新至N期".
                    when (content.categoryId.toString()) {
                        "2", "6", "25" -> if (content.seq == updateNum) {
                            helper.setText(R.id.mTvIndexDes, content.seq.toString() + "集全")
                        } else {
                            helper.setText(R.id.mTvIndexDes, "更新至" + updateNum + "集")
                        }
                        "3" -> {
                            // Category 3 has no episode label, so the description is hidden and
                            // the score moves down 8 dp.
                            helper.setGone(R.id.mTvIndexDes, true)
                            scoreFlParams.topMargin = ResourceUtils.dip2px(context, 8)
                            scoreFlParams.bottomMargin = ResourceUtils.dip2px(context, 10)
                        }
                        else -> helper.setText(R.id.mTvIndexDes, "更新至" + updateNum + "期")
                    }

                    // A non-empty intro replaces whatever label was chosen above. It shows the
                    // description again and undoes the category 3 margin shift.
                    if (!Kits.Empty.check(content.intro)) {
                        helper.setGone(R.id.mTvIndexDes, false)
                        helper.setText(R.id.mTvIndexDes, content.intro)
                        scoreFlParams.topMargin = 0
                        scoreFlParams.bottomMargin = ResourceUtils.dip2px(context, 10)
                        desParams.topMargin = ResourceUtils.dip2px(context, 2)
                        desParams.bottomMargin = 0
                    }
                    // Loads the cover with 8-unit rounded corners.
                    GlideUtil.loadImage4Corner(context, content.image, iv, true, 8)
                    // The order of checks matters here. The mini-app route wins over the
                    // official-browser route, and the player is the fallback.
                    helper.itemView.setOnClickListener {
                        if (LogicUtil.isPPMiniApp(content)) {
                            LogicUtil.gotoPp(context, content.id, location + "版块", content.categoryId == 3)
                        } else if (QuickVideoPlayBean.isPPOfficcal(content)) {
                            val intent = Intent(context, QuickVideoBrowserPptvActivity::class.java)
                            intent.putExtra("isVip", showVip)
                            // The cast throws ClassCastException if the bean is not Serializable.
                            intent.putExtra("video_bean", content as Serializable)
                            intent.putExtra("play_place", location + "版块")
                            // Opens the browser activity with a bottom-sheet style enter and exit
                            // animation.
                            val activityOptionsCompat: ActivityOptionsCompat = ActivityOptionsCompat
                                .makeCustomAnimation(
                                   context, R.anim.v3_bottomview_anim_enter, R.anim.v3_bottom_window_anim_exit
                                )
                            context.startActivity(intent, activityOptionsCompat.toBundle())
                        } else {
                            QuickVideoPlayerActivity.actionVideoPlayer(context, content.id, location + "版块")
                        }
                    }
                }
                is QuickIndexVideoModel -> {
                    val content = item.content as QuickIndexVideoModel
                    helper.setText(R.id.mTvIndexTitle, content.name)
                    helper.setGone(R.id.mTvIndexScore, false)
                    // Here the description starts hidden. The episode label is built in tv_part
                    // and then reused as the score text further down.
                    helper.setGone(R.id.mTvIndexDes, true)
                    val showVip = LogicUtil.showVIP(helper, content)
                    scoreFlParams.topMargin = 0
                    scoreFlParams.bottomMargin = ResourceUtils.dip2px(context, 10)
                    desParams.topMargin = ResourceUtils.dip2px(context, 2)
                    desParams.bottomMargin = 0

                    // the episode/update label depends on the category
                    val categoryId = content.categoryId
                    // For 2, 6 and 25, total "30" with update "30" gives "30集全", an empty or "0"
                    // update hides the label, and anything else gives "更新至N集". Categories 3 and
                    // 311 only shift the score margins and leave tv_part as it was.
                    when (categoryId) {
                        2, 6, 25 -> if (content.totalNumber == content.updateNumber) {
                            helper.setGone(R.id.tv_part, false).setText(R.id.tv_part, content.totalNumber.toString() + "集全")
                        } else if (CollectionUtils.isEmpty(content.updateNumber) || "0" == content.updateNumber) {
                            helper.setGone(R.id.tv_part, true)
                        } else {
                            helper.setGone(R.id.tv_part, false).setText(R.id.tv_part, "更新至" + content.updateNumber + "集")
                        }
                        311 -> {
                            scoreFlParams.topMargin = ResourceUtils.dip2px(context, 8)
                            scoreFlParams.bottomMargin = ResourceUtils.dip2px(context, 10)
                        }
                        3 -> {
                            scoreFlParams.topMargin = ResourceUtils.dip2px(context, 8)
                            scoreFlParams.bottomMargin = ResourceUtils.dip2px(context, 10)
                        }
                        // An empty or "0" update hides the label. Otherwise category 7 counts in 期
                        // and category 26 counts in 集.
                        7, 26 -> if (CollectionUtils.isEmpty(content.updateNumber) || "0" == content.updateNumber) {
                            helper.setGone(R.id.tv_part, true)
                        } else {
                            if (categoryId == 7) {
                                helper.setGone(R.id.tv_part, false).setText(R.id.tv_part, "更新至" + content.updateNumber + "期")
                            } else {
                                helper.setGone(R.id.tv_part, false).setText(R.id.tv_part, "更新至" + content.updateNumber + "集")
                            }
                        }
                        else -> {
                            // Other categories also leave tv_part as it was before this bind.
                            helper.setGone(R.id.mTvIndexScore, false)
                        }
                    }

                    // As with the bean branch, a non-empty intro overrides the hidden description
                    // and resets both margin sets.
                    if (!Kits.Empty.check(content.intro)) {
                        helper.setGone(R.id.mTvIndexDes, false)
                        helper.setText(R.id.mTvIndexDes, content.intro)
                        scoreFlParams.topMargin = 0
                        scoreFlParams.bottomMargin = ResourceUtils.dip2px(context, 10)
                        desParams.topMargin = ResourceUtils.dip2px(context, 2)
                        desParams.bottomMargin = 0
                    }
                    // Only category 3 shows a real score, for example 7.5 becomes "7.5分". Every
                    // other category copies tv_part's text and visibility into the score view, so
                    // the switch above must run first.
                    if (content.score > 0 && content.categoryId == 3) {
                        helper.setText(R.id.mTvIndexScore, content.score.toString() + "分")
                    } else if (content.categoryId != 3) {
                        val time = helper.getView<TextView>(R.id.tv_part)
                        helper.setText(R.id.mTvIndexScore, time.text)
                        if (time.isGone()) {
                            helper.setGone(R.id.mTvIndexScore, true)
                        } else {
                            helper.setGone(R.id.mTvIndexScore, false)
                        }
                    } else {
                        helper.setGone(R.id.mTvIndexScore, true)
                    }
                    // tv_part is hidden once its text has been copied into the score view, so it
                    // never shows on its own.
                    helper.setGone(R.id.tv_part, true)
                    GlideUtil.loadImage4Corner(context, content.image, iv, true, 8)
                    helper.itemView.setOnClickListener {
                        // Routes on the model's own itemType. 0 plays video through the same
                        // three-way check as the bean branch, 5, 2 and 3 open private browser,
                        // album and live screens, and any other value does nothing.
                        when (content.itemType) {
                            0 -> if (LogicUtil.isPPMiniApp(content)) {
                                LogicUtil.gotoPp(context, content.content, location + "版块", content.categoryId == 3)
                            } else if (QuickVideoPlayBean.isPPOfficcal(content)) {
                                val intent = Intent(context, QuickVideoBrowserPptvActivity::class.java)
                                // Builds a minimal play bean from the model's id, category and
                                // name, since the browser activity reads a QuickVideoPlayBean.
                                val playBean = QuickVideoPlayBean()
                                playBean.id = content.content
                                playBean.categoryId = content.categoryId
                                playBean.name = content.name
                                intent.putExtra("isVip", showVip)
                                intent.putExtra("video_bean", playBean as Serializable)
                                intent.putExtra("play_place", location + "版块")
                                val activityOptionsCompat: ActivityOptionsCompat = ActivityOptionsCompat
                                    .makeCustomAnimation(
                                       context, R.anim.v3_bottomview_anim_enter, R.anim.v3_bottom_window_anim_exit
                                    )
                                context.startActivity(intent, activityOptionsCompat.toBundle())
                            } else {
                                QuickVideoPlayerActivity.actionVideoPlayer(context, content.content, location + "版块")
                            }
                            // These casts throw ClassCastException if the adapter's context is not
                            // an Activity.
                            5 -> ActionManager.actionUserPrivateBrowserActivity(context as Activity, content)
                            2 -> ActionManager.actionAlbum(context as Activity, content.content, "版块", location)
                            3 -> ActionManager.actionLiveActivity(context as Activity, content.content, content.name)
                        }
                    }
                }
            }
        }
    }
}
