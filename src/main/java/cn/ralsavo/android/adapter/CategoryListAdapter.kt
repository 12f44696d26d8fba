/*
 * Shows a mixed list of video cards and native ad slots, choosing the layout by item type. A video
 * card sizes its cover box, loads the cover, picks an episode, issue or score badge from the
 * category, lists up to two actors, and opens the player or a listener on click. An ad slot clears
 * its container, builds a category template of the same height and hands the ad content to
 * AdHelperNativePro. The ad callbacks report clicks and exposures under names chosen from
 * mLocation, and closing an ad removes that row.
 */
package cn.ralsavo.android.adapter

import android.annotation.SuppressLint
import android.app.Activity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.RelativeLayout
import cn.ralsavo.android.R
import cn.ralsavo.android.activity.QuickVideoPlayerActivity
import cn.ralsavo.android.bean.QuickVideoMultiBean
import cn.ralsavo.android.bean.QuickVideoPlayBean
import cn.ralsavo.android.common.GlideUtil
import cn.ralsavo.android.common.Kits
import cn.ralsavo.android.common.LogicUtil
import cn.ralsavo.android.common.UmengEvent
import com.blankj.utilcode.util.ScreenUtils
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.welbevia.ads.core.helper.AdHelperNativePro
import com.welbevia.ads.core.listener.NativeViewListener
import com.welbevia.extend.ad.native_.category.NativeTemplateCategory

/**
 * mLocation is passed to the player on click and picks the analytics names for ads; from is kept
 * but not read in this class.
 */
class CategoryListAdapter(var activity: Activity, var mLocation:String, var from: String = "") :
    BaseMultiItemQuickAdapter<QuickVideoMultiBean, BaseViewHolder>(null) {

    /**
     * When set, card clicks go to this listener instead of opening QuickVideoPlayerActivity.
     */
    private var lisenter: QuickVideoPlayerActivity.OnRecommendClickListener? = null

    /**
     * Set once in init and used for the height of both cards and ad templates.
     */
    private var mScreenWidth = 0

    init {
        mScreenWidth = LogicUtil.submitMargin(ScreenUtils.getScreenWidth())
        // Each item's itemType must be one of these two values, or the base adapter has no layout
        // for it.
        addItemType(5588003, R.layout.item_category_list)
        addItemType(5588004, R.layout.item_type_ad)
    }

    fun setListener(listener: QuickVideoPlayerActivity.OnRecommendClickListener) {
        this.lisenter = listener
    }

    @SuppressLint("SetTextI18n")
    override fun convert(helper: BaseViewHolder, item: QuickVideoMultiBean) {
        when (item.itemType) {
            5588003 -> {
                val bean: QuickVideoPlayBean = item.content as QuickVideoPlayBean
                val layoutParams = helper.getView<RelativeLayout>(R.id.rl_video_container).layoutParams
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
                // Integer division runs left to right, so a width of 1000 gives 1000/3 = 333,
                // times 4 = 1332, divided by 3 = 444 pixels.
                layoutParams.height = mScreenWidth / 3 * 4 / 3
                GlideUtil.loadImage4Corner8dp(
                    activity,
                    bean.image,
                    helper.getView(R.id.iv_video_album),
                    true
                )
                // Categories 3 and 311 show a score instead of an episode badge.
                if (bean.categoryId != 3 && bean.categoryId != 311) {
                    val tempMaxUpdateNum = bean.maxUpdateNum
                    // A plain string compare, so seq 30 against maxUpdateNum "30" shows "30集全", or
                    // "30期全" for categories 7 and 26.
                    if (tempMaxUpdateNum == bean.seq.toString()) {
                        val isSame = bean.categoryId == 7 || bean.categoryId == 26
                        helper.setText(R.id.tv_video_source,
                            bean.seq.toString() + if (isSame) "期全" else "集全"
                        )
                        helper.setVisible(R.id.tv_video_source, true)
                    } else {
                        // Categories 7 and 26 count issues, so the badge shows the latest issue
                        // number, or is hidden when none is given.
                        if (bean.categoryId == 7 || bean.categoryId == 26) {
                            if (tempMaxUpdateNum.isEmpty()) {
                                helper.setVisible(R.id.tv_video_source, false)
                            } else {

                                helper.setText(R.id.tv_video_source, "第" + tempMaxUpdateNum + "期")
                                helper.setVisible(R.id.tv_video_source, true)
                            }

                        } else {
                            // Other categories take their badge text from
                            // LogicUtil.getMaxEposidText, given seq and the complete suffix.
                            helper.setText(R.id.tv_video_source, LogicUtil.getMaxEposidText(bean.seq,"集全"))
                            helper.setVisible(R.id.tv_video_source, true)
                        }
                    }
                }else{
                    // A score of 0.0 leaves the badge's text and visibility as the recycled view
                    // had them.
                    if (bean.score != 0.0) {
                        helper.setVisible(R.id.tv_video_source, true)
                        helper.setText(R.id.tv_video_source, bean.score.toString() + "分")
                    }
                }

                helper.setText(R.id.tv_video_title, bean.name)

                // 添加ShortPlay演员信息显示
                if (Kits.Empty.check(bean.actor).not()){
                    helper.setGone(R.id.mTvIndexDes, false)
                    // Only the first two comma-separated names are shown, so "A,B,C" displays as
                    // "A, B".
                    bean.actor?.split(",")?.also {
                        if (it.size==1){
                            helper.setText(R.id.mTvIndexDes, it[0])
                        }else if (it.size >1){
                            helper.setText(R.id.mTvIndexDes, it[0] + ", " + it[1])
                        }else{
                            helper.setText(R.id.mTvIndexDes, "")
                        }
                    }
                } else {
                    helper.setGone(R.id.mTvIndexDes, true)
                }

                // A new listener is attached on every bind, capturing this row's bean.
                helper.itemView.setOnClickListener {
                        lisenter?.let {
                            lisenter?.onRecommendClick(bean)
                        } ?: run {
                            QuickVideoPlayerActivity.actionVideoPlayer(activity, bean.id, mLocation)
                        }
                }
            }
            5588004->{
                val adContainer = helper.getView<FrameLayout>(R.id.adContainer)
                // Rows are recycled, so the previous ad view must be cleared before a new one is
                // attached.
                adContainer.removeAllViews()
                if (activity == null) return
                // The ad takes the same height as a video card. When it is closed, the header
                // count is subtracted from the position to get the data index to remove.
                val template = NativeTemplateCategory(mScreenWidth / 3 * 4 / 3) {
                    // 广告关闭的回调
                    remove(helper.layoutPosition - headerLayoutCount)
                }
                AdHelperNativePro.show(
                    activity,
                    item.content,
                    adContainer,
                    template,
                    object : NativeViewListener {
                        // Every click is logged with the location, and a second event is named
                        // after the recommend list or any category list.
                        override fun onAdClicked(providerType: String) {
                            UmengEvent.ad_event(activity, "AD_POLY_CLICK",providerType,mLocation)
                            if ("信息流_推荐_列表" == mLocation){
                                UmengEvent.adClicks(providerType,"native_video_detail_recommend","native")
                            }else if (mLocation.endsWith("分类列表")){
                                UmengEvent.adClicks(providerType,"native_video_list","native")
                            }
                        }

                        // Exposures are logged only for the recommend list and category list
                        // locations; other locations send nothing.
                        override fun onAdExposed(providerType: String) {
                            if ("信息流_推荐_列表" == mLocation){
                                UmengEvent.adExposed(providerType,"native_video_detail_recommend","native")
                            }else if (mLocation.endsWith("分类列表")){
                                UmengEvent.adExposed(providerType,"native_video_list","native")
                            }
                        }
                    })
            }
        }
    }
}
