/*
 * Shows recommended videos as cards whose cover size depends on pad or phone, with score, intro
 * and episode-progress labels picked by the video's category. Only item type 5588003 is registered
 * and bound; other types fall through convert untouched. A click either goes to a listener set by
 * setLisener or, when none is set, logs a statistics event and opens QuickVideoPlayerActivity.
 * setPage must be called for the first-card trailer marker to depend on the right page.
 */
package cn.ralsavo.android.adapter

import android.app.Activity
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView

import cn.ralsavo.android.R
import cn.ralsavo.android.activity.QuickVideoPlayerActivity
import cn.ralsavo.android.bean.QuickVideoMultiBean
import cn.ralsavo.android.bean.QuickVideoPlayBean
import cn.ralsavo.android.common.CollectionUtils
import cn.ralsavo.android.common.GlideUtil
import cn.ralsavo.android.common.LogicUtil
import cn.ralsavo.android.common.UmengEvent

import com.blankj.utilcode.util.ObjectUtils
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SizeUtils
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class QuickHotRecommendAdapter : BaseMultiItemQuickAdapter<QuickVideoMultiBean, BaseViewHolder> {
    private var mActivity: Activity
    private var mScreenWidth = 0
    private var page = 0
    /**
     * Passed to the player and to the click statistics; the statistics call is skipped when it is
     * empty.
     */
    var mLocation: String
    private var time: Long = 0


    /**
     * 点击不跳转 有回调
     */
    private var lisenter: QuickVideoPlayerActivity.OnRecommendClickListener? = null

    constructor(activity: Activity, mLocation: String):super(null) {
        // Each QuickVideoMultiBean whose itemType is 5588003 is inflated from item_hot_recommend.
        addItemType(5588003, R.layout.item_hot_recommend)

        time = System.currentTimeMillis()
        this.mLocation = mLocation
        mActivity = activity
        mScreenWidth = ScreenUtils.getScreenWidth()
    }

    fun setPage(page: Int) {
        this.page = page
    }

    fun setLisener(listern: QuickVideoPlayerActivity.OnRecommendClickListener) {
        lisenter = listern
    }

    override fun convert(
        helper: BaseViewHolder,
        item: QuickVideoMultiBean
    ) {
        // Items of any other type are left unbound.
        if (item.itemType == 5588003) {
            val ivCover = helper.getView<AppCompatImageView>(R.id.iv_video_album)
            val coverParams = ivCover.layoutParams
            // On a pad, three covers share 85% of the screen minus 30 dp; e.g. 2048 px at density
            // 3 gives (1740.8-90)/3 = 550 px wide and 550*160/114 = 771 px tall.
            if (LogicUtil.isPad(mActivity)) {
                coverParams.width = ((mScreenWidth *
                        0.85f - SizeUtils.dp2px(30f)) / 3).toInt()
                coverParams.height = coverParams.width * 160 / 114
            } else {
                coverParams.width = ViewGroup.LayoutParams.MATCH_PARENT
                // On a phone the cover fills the row and its height is 140/300 of the screen minus
                // 26 dp; e.g. (1080-78)*140/300 = 467 px.
                coverParams.height = (mScreenWidth - SizeUtils.dp2px(26f)) * 140 / 300
            }

            val tvScore = helper.getView<TextView>(R.id.tv_video_score)
            val tvScoreLp = tvScore.layoutParams as LinearLayout.LayoutParams
            // The content is cast unchecked, so a 5588003 item must carry a QuickVideoPlayBean.
            val bean = item.content as QuickVideoPlayBean

            // The trailer marker shows only on the first card of page 1.
            helper
                .setText(R.id.tv_video_title, bean.name)
                .setGone(R.id.mIvIndexTrailer,page != 1 || helper.adapterPosition != 0)

            GlideUtil.loadImage4Corner(mActivity, bean.image, ivCover,true,8)

            helper.setGone(R.id.tv_video_desc,true)
            // Only a positive score is shown, with "分" appended.
            if (bean.score > 0) {
                helper
                    .setGone(R.id.tv_video_score,false)
                    .setText(
                        R.id.tv_video_score,
                        bean.score.toString() + "分"
                    )
            } else {
                helper.setGone(R.id.tv_video_score,true)
            }


            // Without an intro the score gets 8 dp of top margin; with an intro the margin drops
            // to 0.
            if (CollectionUtils.isEmpty(bean.intro)) {
                helper.setGone(R.id.tv_video_desc,true)
                tvScoreLp.topMargin = SizeUtils.dp2px(8f)
            } else {
                helper.setGone(R.id.tv_video_desc,true)
                helper.setText(R.id.tv_video_desc, bean.intro)
                tvScoreLp.topMargin = SizeUtils.dp2px(0f)
            }
            val count = bean.maxUpdateNum
            // Categories 6, 25 and 2 show "N集全" when seq equals the latest update number, "更新至N集"
            // when that number is non-empty and not "0", and otherwise hide the label; 3 and 311
            // always hide it.
            when (bean.categoryId) {
                6, 25,2 -> {
                    helper.setGone(R.id.tv_part,false)
                    if (bean.seq == count) {
                        helper.setText(
                            R.id.tv_part,
                            "" + bean.seq + "集全"
                        )
                    } else if (!CollectionUtils.isEmpty(count) && count != "0") {
                        helper.setText(R.id.tv_part, "更新至${count}集")
                    } else {
                        helper.setGone(R.id.tv_part,true)
                    }
                }
                3, 311 -> {
                    helper.setGone(R.id.tv_part,true)
                }
                else -> {
                    // Other categories need a non-empty update number: 7 shows episodes as "期", 26
                    // as "集", and any other category hides the label.
                    if (!CollectionUtils.isEmpty(count)) {
                        helper.setGone(R.id.tv_part,false)
                        when (bean.categoryId) {
                            7 -> helper.setText(R.id.tv_part, "更新至${count}期")
                            26 -> helper.setText(R.id.tv_part, "更新至${count}集")
                            else -> helper.setGone(R.id.tv_part,true)
                        }
                    } else {
                        helper.setGone(R.id.tv_part,true)
                    }
                }
            }

            // The listener is read at click time, so setting it after binding still takes effect.
            helper.itemView.setOnClickListener {
                lisenter?.let {
                    it.onRecommendClick(bean)
                } ?:let {
                    if (ObjectUtils.isNotEmpty(mLocation)) {
                        UmengEvent.videoSelectCount(
                            bean,
                            mLocation
                        )
                    }
                    QuickVideoPlayerActivity.actionVideoPlayer(
                        mActivity,
                        bean.id,
                        mLocation
                    )
                }
            }
        }
    }

}
