/*
 * Binds a vertical list that mixes video entries and native ad slots, using one layout per item
 * type. `convert` checks the item type first and then the runtime class of `item.content`. For
 * videos it fills the poster, score, year and genre line, cast and director, then sets a click
 * handler that picks the destination screen. Ad slots are handed to `AdHelperNativePro` with a
 * template sized like the video posters, and a template callback removes the slot's row from the
 * list. `location` is added to the play-place extras, and the activity passed in is the one the ad
 * helper receives.
 */
package cn.ralsavo.android.adapter

import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.ActivityOptionsCompat
import cn.ralsavo.android.R
import cn.ralsavo.android.activity.QuickVideoBrowserPptvActivity
import cn.ralsavo.android.activity.QuickVideoPlayerActivity
import cn.ralsavo.android.bean.QuickVideoPlayBean
import cn.ralsavo.android.bean.index.QuickIndexDetailMultiBean
import cn.ralsavo.android.bean.index.QuickIndexVideoModel
import cn.ralsavo.android.common.CollectionUtils
import cn.ralsavo.android.common.GlideUtil
import cn.ralsavo.android.common.LogicUtil
import cn.ralsavo.android.manager.ActionManager
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SizeUtils
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.welbevia.ads.core.helper.AdHelperNativePro
import com.welbevia.ads.core.listener.NativeViewListener
import com.welbevia.extend.ad.native_.movie.NativeTemplateMovieList
import java.io.Serializable

/**
 * Has no initial data, because `null` is passed to the base adapter. `LoadMoreModule` lets the
 * host attach paging to the list.
 */
class QuickIndexDetailLinearAdapter(
    activity: Activity,
    private val location: String
) :
    BaseMultiItemQuickAdapter<QuickIndexDetailMultiBean, BaseViewHolder>(null), LoadMoreModule {

    companion object {
        /**
         * Each type constant is registered with a layout in `init`, and `convert` branches on it.
         * Every item's `itemType` must be one of these two values to get a matching layout.
         */
        private const val VIEW_TYPE_AD = 5588002
        private const val VIEW_TYPE_MOVIE_VERTICAL = 5588001
    }

    /**
     * Only the album branch reads `mLocation`. The other branches build their play-place text from
     * the constructor's `location`.
     */
    private var mLocation = location
    private var mActivity = activity

    /**
     * Integer division on the screen width. For example, a 1080 px wide screen gives 180 px here
     * and 180*10/7 = 257 px for the height below.
     */
    var mThumbWidth: Int = ScreenUtils.getScreenWidth() / 6
    /**
     * Keeps the poster at about a 7:10 portrait ratio. The ad template is given the same two
     * values so ads match the posters.
     */
    var mThumbHeight = mThumbWidth * 10 / 7

    /**
     * Registers the view-type-to-layout pairs the base adapter uses to inflate holders. This has
     * to happen before any item of those types is bound.
     */
    init {
        addItemType(VIEW_TYPE_AD, R.layout.v3_item_type_ad)
        addItemType(VIEW_TYPE_MOVIE_VERTICAL, R.layout.v3_item_search_movie)
    }

    /**
     * Under the movie type, the content may be a `QuickVideoPlayBean` or a `QuickIndexVideoModel`,
     * and each one fills the same views in its own way. Content of any other class leaves the
     * holder untouched, so old text and click handlers from a reused holder stay in place.
     */
    override fun convert(holder: BaseViewHolder, item: QuickIndexDetailMultiBean) {
        when (item.itemType) {
            VIEW_TYPE_MOVIE_VERTICAL -> {
                if (item.content is QuickVideoPlayBean) {
                    val thisItem = item.content as QuickVideoPlayBean
                    // The thumbnail's layout params are changed in place on every bind, so that
                    // each poster gets the fixed size computed above whatever the XML says.
                    holder.getView<AppCompatImageView>(R.id.mIvVideoThumb).apply {
                        val layoutParams = layoutParams as ConstraintLayout.LayoutParams
                        layoutParams.width = mThumbWidth
                        layoutParams.height = mThumbHeight
                    }
                    // Removes square brackets and turns each comma into " / " in the string form
                    // of the value. For example, "[A,B]" becomes "A / B".
                    val actor = thisItem.actor.toString().replace("[", "").replace("]", "")
                        .replace(",", " / ")
                    val director = thisItem.director.toString().replace("[", "").replace("]", "")
                        .replace(",", " / ")
                    holder.setText(R.id.mTvVideoName, thisItem.name)
                    // Hides the score view when the score is zero or below, so an unrated item
                    // shows no score. Otherwise it shows the number followed by a fixed suffix.
                    if (thisItem.score > 0) {
                        holder.setGone(R.id.mTvVideoScore, false)
                        holder.setText(R.id.mTvVideoScore, thisItem.score.toString() + "分")
                    } else {
                        holder.setGone(R.id.mTvVideoScore, true)
                    }
                    val typeStr = StringBuilder()
                    // A release date of "0", or one that `CollectionUtils` reports as empty, adds
                    // nothing to the line. Longer dates keep only their first four characters, so
                    // "2019-05-01" gives "2019" plus the year suffix.
                    if (!CollectionUtils.isEmpty(thisItem.releaseDate) && thisItem.releaseDate != "0") {
                        if (thisItem.releaseDate.length > 4) {
                            typeStr.append(thisItem.releaseDate.substring(0, 4) + "年上映")
                        } else {
                            typeStr.append(thisItem.releaseDate + "年上映")
                        }
                    }
                    // Genres come after the year, joined by a full-width bar, but only when a year
                    // was written. Each comma in the genre list becomes " /", so "A,B" shows as "A
                    // /B".
                    if (!CollectionUtils.isEmpty(thisItem.videoTypes)) {
                        if (CollectionUtils.isEmpty(typeStr.toString())) {
                            typeStr.append(thisItem.videoTypes.replace(",", " /"))
                        } else {
                            typeStr.append("｜" + thisItem.videoTypes.replace(",", " /"))
                        }
                    }
                    holder.setText(R.id.mTvVideoType, typeStr)
                    if (!TextUtils.isEmpty(actor)) {
                        holder.setText(R.id.mTvVideoActor, "主演:$actor")
                    } else {
                        holder.setText(R.id.mTvVideoActor, "")
                    }
                    if (!TextUtils.isEmpty(director)) {
                        holder.setText(R.id.mTvVideoDirector, "导演:$director")
                    } else {
                        holder.setText(R.id.mTvVideoDirector, "")
                    }
                    // Shows the trailer icon for this content type. The other branch hides it, so
                    // every bind sets it explicitly.
                    holder.setGone(R.id.mIvIndexTrailer, false)
                    // The value `LogicUtil.showVIP` returns is stored here and later sent as the
                    // "isVip" extra when the browser screen opens.
                    val isVip = LogicUtil.showVIP(holder, thisItem)
                    GlideUtil.loadImage4Corner(
                        context,
                        thisItem.image,
                        holder.getView(R.id.mIvVideoThumb),
                        true,
                        8
                    )
                    // Chooses among three screens in order. The mini-app route comes first, and it
                    // passes whether `categoryId` is 3. Next is the browser activity for items
                    // that `isPPOfficcal` accepts. Everything else goes to the player activity.
                    holder.itemView.setOnClickListener {
                        if (LogicUtil.isPPMiniApp(thisItem)) {
                            LogicUtil.gotoPp(
                                context,
                                thisItem.id,
                                "${location}版块",
                                thisItem.categoryId == 3
                            )
                        } else {
                            if (QuickVideoPlayBean.isPPOfficcal(thisItem)) {
                                val intent =
                                    Intent(context, QuickVideoBrowserPptvActivity::class.java)
                                intent.putExtra("isVip", isVip)
                                intent.putExtra("video_bean", thisItem as Serializable)
                                intent.putExtra("play_place", "${location}版块")
                                // Opens the browser screen with the enter and exit animations
                                // given here instead of the default activity transition.
                                val compat = ActivityOptionsCompat.makeCustomAnimation(
                                    context,
                                    R.anim.v3_bottomview_anim_enter,
                                    R.anim.v3_bottom_window_anim_exit
                                )
                                context.startActivity(intent, compat.toBundle())
                            } else {
                                QuickVideoPlayerActivity.actionVideoPlayer(
                                    context,
                                    thisItem.id,
                                    "${location}版块"
                                )
                            }
                        }
                    }
                } else if (item.content is QuickIndexVideoModel) {
                    // The videos in this model are identified by `content`. Both the mini browser
                    // path and the player path pass it as the video id.
                    val thisItem = item.content as QuickIndexVideoModel
                    holder.getView<AppCompatImageView>(R.id.mIvVideoThumb).apply {
                        val layoutParams = layoutParams as ConstraintLayout.LayoutParams
                        layoutParams.width = mThumbWidth
                        layoutParams.height = mThumbHeight
                    }
                    holder.setText(R.id.mTvVideoName, thisItem.name)
                    // Uses the same score rule as the other branch, compared as a floating-point
                    // value. 0.0 or any negative score hides the view.
                    if (thisItem.score > 0.0) {
                        holder.setGone(R.id.mTvVideoScore, false)
                        holder.setText(R.id.mTvVideoScore, thisItem.score.toString() + "分")
                    } else {
                        holder.setGone(R.id.mTvVideoScore, true)
                    }
                    // Both content types share one layout, so the type, actor and director text
                    // and trailer icon set by the other branch are reset here when a holder is reused.
                    holder.setText(R.id.mTvVideoType, "")
                    holder.setText(R.id.mTvVideoActor, "")
                    holder.setText(R.id.mTvVideoDirector, "")
                    holder.setGone(R.id.mIvIndexTrailer, true)
                    GlideUtil.loadImage4Corner(
                        context,
                        thisItem.image,
                        holder.getView(R.id.mIvVideoThumb),
                        true,
                        8
                    )
                    holder.itemView.setOnClickListener {
                        // 0: movie, 3: live, 2: album, 5: browser
                        when (thisItem.itemType) {
                            0 -> {
                                if (QuickVideoPlayBean.isPPOfficcal(thisItem)) {
                                    // Builds a minimal `QuickVideoPlayBean` holding only id,
                                    // category and name, because the browser screen expects a
                                    // serializable bean under "video_bean". This local `item`
                                    // hides the adapter item inside the block.
                                    val item = QuickVideoPlayBean()
                                    item.id = thisItem.content
                                    item.categoryId = thisItem.categoryId
                                    item.name = thisItem.name
                                    val intent =
                                        Intent(context, QuickVideoBrowserPptvActivity::class.java)
                                    intent.putExtra(
                                        "isVip",
                                        LogicUtil.judgeIsVip(thisItem.sourceIdFlagArray)
                                    )
                                    intent.putExtra("video_bean", item as Serializable)
                                    intent.putExtra("play_place", "${location}版块")
                                    val compat = ActivityOptionsCompat.makeCustomAnimation(
                                        context,
                                        R.anim.v3_bottomview_anim_enter,
                                        R.anim.v3_bottom_window_anim_exit
                                    )
                                    context.startActivity(intent, compat.toBundle())
                                } else {
                                    QuickVideoPlayerActivity.actionVideoPlayer(
                                        context,
                                        thisItem.content,
                                        "${location}版块"
                                    )
                                }
                            }

                            // The live, album and browser routes cast `context` to `Activity`, so
                            // these clicks fail with a cast exception if the adapter's context is
                            // not an Activity. Any item type not listed here does nothing on
                            // click.
                            3 -> {
                                ActionManager.actionLiveActivity(
                                    context as Activity,
                                    thisItem.content,
                                    thisItem.name
                                )
                            }

                            2 -> {
                                ActionManager.actionAlbum(
                                    context as Activity,
                                    thisItem.content,
                                    "版块",
                                    mLocation
                                )
                            }

                            5 -> {
                                ActionManager.actionUserPrivateBrowserActivity(
                                    context as Activity,
                                    thisItem
                                )
                            }
                        }
                    }
                }
            }

            VIEW_TYPE_AD ->{

                // The ad container gets new layout params on every bind: full width, wrap-content
                // height and 15 dp margins on both sides.
                val adContainer = holder.getView<ViewGroup>(R.id.ad_container)
                val lp = FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
                lp.marginEnd = SizeUtils.dp2px(15f)
                lp.marginStart = SizeUtils.dp2px(15f)
                adContainer.layoutParams = lp
                // Clears the previous ad views because holders are recycled. Without this, an ad
                // from an earlier position would remain under the new one.
                adContainer.removeAllViews()
                val context = context ?: return
                // The template callback removes this row from the data. It converts the holder's
                // layout position to a data index by subtracting the header count. For example,
                // with one header, layout position 5 removes data index 4.
                val nativeViewProvider = NativeTemplateMovieList(mThumbWidth, mThumbHeight) {
                    remove(holder.layoutPosition - headerLayoutCount)
                }
                // `item.content` is passed to the ad helper as the ad's source data. The listener
                // overrides none of its callbacks.
                AdHelperNativePro.show(mActivity,item.content,adContainer,nativeViewProvider,object :NativeViewListener{

                })

            }

        }

    }
}
