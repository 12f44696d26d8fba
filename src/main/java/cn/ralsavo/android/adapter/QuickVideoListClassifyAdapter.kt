/*
 * Binds a paged list that mixes video cards with native ad slots, choosing the layout from each
 * item's type constant and casting the item content to match. Video cards size their cover from
 * the screen width, pick an episode label by category and route clicks by precedence: an external
 * listener first, then mini-app, official-browser or player navigation. Ad rows show a native
 * template through the ad helper at the same 4:9 height. When the template asks to close, the row
 * is removed using its data index, which means the header count is subtracted from its layout
 * position.
 */
package cn.ralsavo.android.adapter

import android.app.Activity
import android.content.Intent
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.app.ActivityOptionsCompat
import cn.ralsavo.android.R
import cn.ralsavo.android.activity.QuickVideoBrowserPptvActivity
import cn.ralsavo.android.activity.QuickVideoPlayerActivity
import cn.ralsavo.android.bean.QuickVideoMultiBean
import cn.ralsavo.android.bean.QuickVideoPlayBean
import cn.ralsavo.android.common.CollectionUtils
import cn.ralsavo.android.common.GlideUtil
import cn.ralsavo.android.common.LogicUtil
import cn.ralsavo.android.common.UmengEvent
import cn.ralsavo.android.happy.ResourceUtils
import com.blankj.utilcode.util.ObjectUtils
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SizeUtils
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.welbevia.ads.core.helper.AdHelperNativePro
import com.welbevia.ads.core.listener.NativeViewListener
import com.welbevia.extend.ad.native_.category.NativeTemplateCategory_Jrys_And_RalsaVo
import java.io.Serializable

/**
 * mLocation is passed along as the play place for navigation and ad click events; from only
 * matters when it is non-empty, when it enables the selection count event.
 */
class QuickVideoListClassifyAdapter(
    activity: Activity,
    var mLocation: String,
    var from: String = ""
) : BaseMultiItemQuickAdapter<QuickVideoMultiBean, BaseViewHolder>(null), LoadMoreModule {

    private val mActivity: Activity = activity
    /**
     * Read once when the adapter is built; both the cover and the ad height are derived from it.
     */
    private var mScreenWidth: Int = ScreenUtils.getScreenWidth()
    /**
     * When set, every card click goes only to this listener and none of the navigation branches
     * run.
     */
    private var lisenter: QuickVideoPlayerActivity.OnRecommendClickListener? = null

    init {
        // These constants must equal item.itemType; any other type falls to the empty branch and
        // its row is bound with nothing.
        addItemType(5588003, R.layout.v3_item_video_list_classify)
        addItemType(5588004, R.layout.v3_item_type_ad)
    }

    fun setLisener(listern: QuickVideoPlayerActivity.OnRecommendClickListener) {
        lisenter = listern
    }

    override fun convert(holder: BaseViewHolder, item: QuickVideoMultiBean) {
        when (item.itemType) {
            5588003 -> {
                // 视频列表Item
                val ivCover = holder.getView<AppCompatImageView>(R.id.iv_video_album)
                val imageLp = ivCover.layoutParams
                imageLp.width = ViewGroup.LayoutParams.MATCH_PARENT
                // Height is (screen width − 30dp) × 4/9, e.g. 1080px with 30dp = 90px gives 990 ×
                // 4 / 9 = 440px.
                imageLp.height = (mScreenWidth - ResourceUtils.dip2px(context,30)) * 4 / 9
                // Items of this type must carry a QuickVideoPlayBean; any other content throws
                // ClassCastException here.
                val bean = item.content as QuickVideoPlayBean

                holder.setText(R.id.tv_video_title, bean.name)
                GlideUtil.loadImage4Corner(context, bean.image, ivCover, true, 8)

                // 根据视频类型设置「更新至X集」或「X集全」
                val maxUpdateNum = bean.maxUpdateNum
                when (bean.categoryId) {
                    2, 6, 25 -> {
                        // 更新数等于总集数时显示「X集全」，否则显示「更新至X集」
                        holder.setGone(R.id.tv_part, false)
                        // For example seq 40 and maxUpdateNum 40 gives "40集全"; maxUpdateNum 12
                        // gives "更新至12集"; an empty or "0" value hides the label.
                        if (bean.seq == maxUpdateNum) {
                            holder.setText(R.id.tv_part, "${bean.seq}集全")
                        } else if (!CollectionUtils.isEmpty(maxUpdateNum) && maxUpdateNum != "0") {
                            holder.setText(R.id.tv_part, "更新至${maxUpdateNum}集")
                        } else {
                            holder.setGone(R.id.tv_part, true)
                        }
                    }
                    311 -> {
                        holder.setGone(R.id.tv_part, true)
                    }
                    3 -> {
                        holder.setGone(R.id.tv_part, true)
                    }
                    else -> {
                        // 其他类型根据更新至第几集/期显示
                        val updateNum = if (ObjectUtils.isEmpty(maxUpdateNum)) bean.seq else maxUpdateNum
                        if (!CollectionUtils.isEmpty(updateNum)) {
                            holder.setGone(R.id.tv_part, false)
                            when (bean.categoryId) {
                                7 -> holder.setText(R.id.tv_part, "更新至${updateNum}期")
                                26 -> holder.setText(R.id.tv_part, "更新至${updateNum}集")
                                else -> holder.setGone(R.id.tv_part, true)
                            }
                        } else {
                            holder.setGone(R.id.tv_part, true)
                        }
                    }
                }

                // 设置主演信息
                bean.actor?.split(",")?.let { actors ->
                    when {
                        actors.size == 1 -> holder.setText(R.id.tv_video_desc, actors[0])
                        actors.size > 1 -> holder.setText(R.id.tv_video_desc, "${actors[0]}, ${actors[1]}")
                        else -> holder.setText(R.id.tv_video_desc, "")
                    }
                }

                // 设置VIP标识
                holder.setGone(R.id.mIvIndexTrailer, false)
                // The VIP result is kept for the browser activity intent below.
                val isVip = LogicUtil.showVIP(holder, bean)
                holder.itemView.setOnClickListener {
                    // Branches are checked in order, so a listener overrides navigation and the
                    // mini-app check wins over the official-browser check.
                    when {
                        lisenter != null -> {
                            lisenter?.onRecommendClick(bean)
                        }
                        LogicUtil.isPPMiniApp(bean) -> {
                            LogicUtil.gotoPp(
                                context,
                                bean.id,
                                mLocation,
                                bean.categoryId == 3
                            )
                        }
                        QuickVideoPlayBean.isPPOfficcal(bean) -> {
                            val videoIntent = Intent(context, QuickVideoBrowserPptvActivity::class.java)
                            videoIntent.putExtra("isVip", isVip)
                            // The bean travels as a Serializable extra under "video_bean".
                            videoIntent.putExtra("video_bean", bean as Serializable)
                            videoIntent.putExtra("play_place", mLocation)
                            val options = ActivityOptionsCompat.makeCustomAnimation(
                                context,
                                R.anim.v3_bottomview_anim_enter,
                                R.anim.v3_bottom_window_anim_exit
                            )
                            context.startActivity(videoIntent, options.toBundle())
                        }
                        else -> {
                            // The selection count event is sent only when this adapter was given a
                            // non-empty from value.
                            if (ObjectUtils.isNotEmpty(from)) {
                                UmengEvent.videoSelectCount(bean, from)
                            }
                            QuickVideoPlayerActivity.actionVideoPlayer(context, bean.id, mLocation)
                        }
                    }
                }
            }
            5588004 -> {
                // 广告Item
                val container = holder.getView<ViewGroup>(R.id.ad_container)
                val params = container.layoutParams
                params.width = ViewGroup.LayoutParams.MATCH_PARENT
                // Same ratio as the video cover, so ad rows match card height.
                val adHeight = (mScreenWidth - SizeUtils.dp2px(30f)) * 4 / 9
                // Holders are recycled, so views left by an earlier ad are cleared before the new
                // one is shown.
                container.removeAllViews()

                val template = NativeTemplateCategory_Jrys_And_RalsaVo(adHeight) {
                    // removeAt takes a data index while layoutPosition counts headers, e.g. one
                    // header and layout position 5 removes data item 4.
                    removeAt(holder.layoutPosition - headerLayoutCount)
                }
                AdHelperNativePro.show(
                    mActivity, item.content, container, template,
                    object : NativeViewListener {
                        override fun onAdClicked(providerType: String) {
                            // Ad clicks are reported with the provider type and this list's
                            // location.
                            UmengEvent.ad_event(context, "AD_POLY_CLICK", providerType, mLocation)
                        }
                    }
                )
            }
            else -> {}
        }
    }
}
