/*
 * Binds album-detail video rows, each with a thumbnail, title, optional score, a year-and-genre
 * line, actor and director lines, and a rounded image. The thumbnail size is computed once in init
 * and reused by every convert call.
 */
package cn.ralsavo.android.adapter

import android.text.TextUtils

import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout

import cn.ralsavo.android.R
import cn.ralsavo.android.bean.QuickVideoPlayBean
import cn.ralsavo.android.common.CollectionUtils
import cn.ralsavo.android.common.GlideUtil
import cn.ralsavo.android.common.LogicUtil
import cn.ralsavo.android.common.QuickGlobApplication
import cn.ralsavo.android.happy.ResourceUtils

import com.blankj.utilcode.util.ScreenUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class QuickAlbumDetailListAdapter(data: MutableList<QuickVideoPlayBean>) :
    BaseQuickAdapter<QuickVideoPlayBean, BaseViewHolder>(R.layout.v3_item_search_movie_album, data) {

    /**
     * Thumbnail size in pixels, shared by every row; the height keeps a 70:98 width-to-height
     * ratio.
     */
    var mThumbWidth: Int
    var mThumbHeight: Int

    init {
        // The width is the larger of 70dp and 70/414 of the screen width, so wide screens scale up
        // but never drop below 70dp. For example, a 1080px screen gives 1080*70/414 = 182 by
        // integer division.
        var minThumbWidth = ResourceUtils.dip2px(QuickGlobApplication.getInstance(), 70)
        val screenThumbWidthV1 = ScreenUtils.getScreenWidth() * 70 / 414
        minThumbWidth = if (minThumbWidth > screenThumbWidthV1) minThumbWidth else screenThumbWidthV1
        mThumbWidth = minThumbWidth
        // A width of 182 gives a height of 182*98/70 = 254, rounded down.
        mThumbHeight = minThumbWidth * 98 / 70
    }

    override fun convert(helper: BaseViewHolder, videoPlayBean: QuickVideoPlayBean) {
        val mIvVideoThumb = helper.getView<AppCompatImageView>(R.id.mIvVideoThumb)
        // The size is set again on each bind because views are recycled. The cast requires the
        // image to sit in a ConstraintLayout.
        val layoutParams =
            mIvVideoThumb.layoutParams as ConstraintLayout.LayoutParams
        layoutParams.width = mThumbWidth
        layoutParams.height = mThumbHeight

        var description = ""

        // Brackets are stripped from the toString text and commas become slashes, so [A, B] turns
        // into A /  B.
        val actors = videoPlayBean.actor.toString().replace("[", "")
            .replace("]", "").replace(",", " / ")
        val directors = videoPlayBean.director.toString().replace("[", "")
            .replace("]", "").replace(",", " / ")
        helper.setText(R.id.mTvVideoName, videoPlayBean.name)
        // A score of zero or less hides the view instead of showing 0分.
        if (videoPlayBean.score > 0) {
            helper.setGone(R.id.mTvVideoScore, false)
            helper.setText(R.id.mTvVideoScore, videoPlayBean.score.toString() + "分")
        } else {
            helper.setGone(R.id.mTvVideoScore, true)
        }
        // Only the first four characters of a longer date are kept, so 2019-05-01 shows as
        // 2019年上映. A date of "0" adds nothing.
        if (!CollectionUtils.isEmpty(videoPlayBean.releaseDate) && videoPlayBean.releaseDate != "0") {
            if (videoPlayBean.releaseDate.length > 4) {
                description =
                    videoPlayBean.releaseDate.substring(0, 4) + "年上映"
            } else {
                description = videoPlayBean.releaseDate + "年上映"
            }
        }

        if (!CollectionUtils.isEmpty(videoPlayBean.videoTypes)) {
            // The ｜ separator is added only after a year, so types a,b give 2019年上映｜a /b.
            if (CollectionUtils.isEmpty(description)) {
                description = description + videoPlayBean.videoTypes.replace(
                    ",",
                    " /"
                )
            } else {
                description = description + "｜" + videoPlayBean.videoTypes.replace(
                    ",",
                    " /"
                )
            }
        }


        helper.setText(R.id.mTvVideoType, description)

        if (!TextUtils.isEmpty(actors)) {
            helper.setText(R.id.mTvVideoActor, "主演:$actors")
        } else {
            helper.setText(R.id.mTvVideoActor, "")
        }
        if (!TextUtils.isEmpty(directors)) {
            helper.setText(R.id.mTvVideoDirector, "导演:$directors")
        } else {
            helper.setText(R.id.mTvVideoDirector, "")
        }

        helper.setGone(R.id.mIvIndexTrailer, false)

        LogicUtil.showVIP(helper, videoPlayBean);
        GlideUtil.loadImage4Corner(context, videoPlayBean.image, helper.getView(R.id.mIvVideoThumb),true, 8)
    }
}
