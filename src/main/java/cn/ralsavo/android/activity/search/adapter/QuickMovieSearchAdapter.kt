/*
 * Renders movie search results in a multi-type list; only TYPE_VIDEO has a registered layout and
 * bound content, and any other item type binds nothing. The thumbnail size is computed once at
 * construction and applied to each row on bind. Each row's text is built from the release year,
 * genres, score, actors and director. A tap posts a "search_converse" event, records the play
 * source, and then routes to one of three destinations depending on how LogicUtil and
 * QuickVideoPlayBean classify the video. LoadMoreModule adds the library's load-more paging to the
 * list.
 */
package cn.ralsavo.android.activity.search.adapter

import android.annotation.SuppressLint
import android.content.Intent

import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.ActivityOptionsCompat

import cn.ralsavo.android.R
import cn.ralsavo.android.activity.QuickVideoBrowserPptvActivity
import cn.ralsavo.android.activity.QuickVideoPlayerActivity
import cn.ralsavo.android.bean.QuickVideoPlayBean
import cn.ralsavo.android.bean.event.QuickEvent
import cn.ralsavo.android.bean.index.QuickFindListMultiBean
import cn.ralsavo.android.common.CollectionUtils
import cn.ralsavo.android.common.Constant
import cn.ralsavo.android.common.GlideUtil
import cn.ralsavo.android.common.LogicUtil
import cn.ralsavo.android.common.QuickGlobApplication
import cn.ralsavo.android.common.UmengEvent
import cn.ralsavo.android.happy.ResourceUtils
import cn.ralsavo.android.manager.MMKVManager

import com.blankj.utilcode.util.ScreenUtils
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

import java.io.Serializable

import org.greenrobot.eventbus.EventBus

/**
 * source is handed to UmengEvent.setPlaySource on every row click; it defaults to an empty string.
 */
class QuickMovieSearchAdapter(val source: String = "") : BaseMultiItemQuickAdapter<QuickFindListMultiBean, BaseViewHolder>(null), LoadMoreModule {

    /**
     * Thumbnail pixel sizes, set once in init and reused for every row.
     */
    var mThumbWidth = 0
    var mThumbHeight = 0

    init {
        addItemType(QuickFindListMultiBean.TYPE_VIDEO, R.layout.v3_item_search_movie)
        var mainWidth = ResourceUtils.dip2px(QuickGlobApplication.getInstance(), 70)
        // The width is the larger of 70 dp in pixels and screenWidth*70/414, using integer
        // division. For example, on a 1080 px screen at density 3 the values are 210 and 182, so
        // the width is 210 and the height is 210*98/70 = 294.
        val minWidth = ScreenUtils.getScreenWidth() * 70 / 414
        if (mainWidth <= minWidth) {
            mainWidth = minWidth
        }
        mThumbWidth = mainWidth
        mThumbHeight = mThumbWidth * 98 / 70
    }

    @SuppressLint("SetTextI18n")
    override fun convert(helper: BaseViewHolder, quickFindListMultiBean: QuickFindListMultiBean) {
        when (quickFindListMultiBean.itemType) {
            QuickFindListMultiBean.TYPE_VIDEO -> {
                val mIvVideoThumb = helper.getView<AppCompatImageView>(R.id.mIvVideoThumb)
                // The cast requires the thumbnail's parent to be a ConstraintLayout. The size is
                // set on every bind because recycled views keep old params.
                val layoutParams = mIvVideoThumb.layoutParams as ConstraintLayout.LayoutParams
                layoutParams.width = mThumbWidth
                layoutParams.height = mThumbHeight

                // Items of TYPE_VIDEO must carry a QuickVideoPlayBean as content, or this cast
                // throws.
                val videoBean = quickFindListMultiBean.content as QuickVideoPlayBean
                val subTitle = StringBuilder()
                // A releaseDate of "2019-05-01" becomes "2019年上映", and "2019" is used whole. The
                // year is skipped when CollectionUtils.isEmpty reports it empty or when it equals
                // "0".
                if (!CollectionUtils.isEmpty(videoBean.releaseDate) && videoBean.releaseDate != "0") {
                    subTitle.append(if (videoBean.releaseDate.length > 4) videoBean.releaseDate.substring(0, 4) + "年上映" else videoBean.releaseDate + "年上映")
                }
                if (!CollectionUtils.isEmpty(videoBean.videoTypes)) {
                    if (CollectionUtils.isEmpty(subTitle.toString())) {
                        // "动作,喜剧" becomes "动作 /喜剧". The "｜" separator is added only when a year is
                        // already present, giving "2019年上映｜动作 /喜剧".
                        subTitle.append(videoBean.videoTypes.replace(",", " /"))
                    } else {
                        subTitle.append("｜").append(videoBean.videoTypes.replace(",", " /"))
                    }
                }
                // The toString form has its brackets removed and each comma replaced with " / ".
                val finalActor = videoBean.actor.toString().replace("[", "").replace("]", "").replace(",", " / ")
                val finalDdirctor = videoBean.director.toString().replace("[", "").replace("]", "").replace(",", " / ")

                helper.setText(R.id.mTvVideoName, videoBean.name)
                        .setText(R.id.mTvVideoType, subTitle.toString())
                // The score is shown with a "分" suffix only when it is positive; zero or a
                // negative value hides the view.
                if (videoBean.score > 0) {
                    helper.setGone(R.id.mTvVideoScore, false)
                    helper.setText(R.id.mTvVideoScore, videoBean.score.toString() + "分")
                } else {
                    helper.setGone(R.id.mTvVideoScore, true)
                }
                if (!android.text.TextUtils.isEmpty(finalActor)) {
                    helper.setText(R.id.mTvVideoActor, "主演:" + finalActor)
                } else {
                    // An empty string is set explicitly so a recycled row does not keep the
                    // previous actor line.
                    helper.setText(R.id.mTvVideoActor, "")
                }
                if (!android.text.TextUtils.isEmpty(finalDdirctor)) {
                    helper.setText(R.id.mTvVideoDirector, "导演:" + finalDdirctor)
                } else {
                    helper.setText(R.id.mTvVideoDirector, "")
                }

                helper.setGone(R.id.mIvIndexTrailer, false)
                // showVIP takes the helper and the bean and returns isVip, which is used later as
                // an intent extra. The trailer icon is first shown and then hidden again, together
                // with its text, when the SEARCH_FLAG_SWITHER flag is off.
                val isVip = LogicUtil.showVIP(helper, videoBean)
                val isOpenSearch = MMKVManager.getInstance().getBoolean(Constant.SEARCH_FLAG_SWITHER)
                if (!isOpenSearch) {
                    helper.setGone(R.id.mIvIndexTrailer, true)
                    helper.setGone(R.id.tvIndexTrailer, true)
                }

                helper.itemView.setOnClickListener {
                    EventBus.getDefault().post(QuickEvent("search_converse"))
                    UmengEvent.setPlaySource(source)
                    // Routing order: a PP mini app goes to gotoPp, with the last flag true when
                    // categoryId is 3. Otherwise an official PP video opens the browser activity
                    // with a bottom-slide animation, and every other video opens the player.
                    if (LogicUtil.isPPMiniApp(videoBean)) {
                        LogicUtil.gotoPp(context, videoBean.id, "搜索页面", videoBean.categoryId == 3)
                    } else if (QuickVideoPlayBean.isPPOfficcal(videoBean)) {
                        var intent = Intent(context, QuickVideoBrowserPptvActivity::class.java)
                        intent.putExtra("isVip", isVip)
                        intent.putExtra("video_bean", videoBean as Serializable)
                        intent.putExtra("play_place", "搜索页面")
                        val compat = ActivityOptionsCompat.makeCustomAnimation(context, R.anim.v3_bottomview_anim_enter, R.anim.v3_bottom_window_anim_exit)
                        context.startActivity(intent, compat.toBundle())
                    } else {
                        QuickVideoPlayerActivity.actionVideoPlayer(context, videoBean.id, "搜索页面")
                    }
                }
                // The image is loaded into the view that was resized above, with rounded corners
                // of radius 8.
                GlideUtil.loadImage4Corner(context, videoBean.image, helper.getView(R.id.mIvVideoThumb), true, 8)
            }
            else -> {}
        }
    }


}
