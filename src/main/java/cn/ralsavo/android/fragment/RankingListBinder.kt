/*
 * Fills ranking card views from lists of RankingItemBean: three poster slots for the first three
 * items, and one inflated row per item inside a LinearLayout. Every method fully resets the views
 * it touches, because the fragments call them from adapter convert, where holders are reused.
 * Horizontal rows colour the rank number by position; the plain variant only sets rank and name
 * text.
 */
package cn.ralsavo.android.fragment

import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import cn.ralsavo.android.R
import cn.ralsavo.android.bean.RankingItemBean
import cn.ralsavo.android.common.GlideUtil
import com.blankj.utilcode.util.ObjectUtils

internal object RankingListBinder {

    /**
     * With fewer than three items the missing slots get null and show the placeholder; for
     * example, two items leave poster3 on the placeholder.
     */
    fun bindGenrePosters(poster1: ImageView, poster2: ImageView, poster3: ImageView, items: List<RankingItemBean>) {
        bindGenrePoster(poster1, items.getOrNull(0))
        bindGenrePoster(poster2, items.getOrNull(1))
        bindGenrePoster(poster3, items.getOrNull(2))
    }

    private fun bindGenrePoster(imageView: ImageView, item: RankingItemBean?) {
        val image = item?.image.orEmpty()
        if (ObjectUtils.isNotEmpty(image)) {
            // Removes a placeholder background left from a previous bind before loading the image.
            imageView.setBackgroundResource(0)
            GlideUtil.loadImage4Corner(imageView.context, image, imageView, true, 8)
        } else {
            // Clears any image from a previous bind so the placeholder is what shows.
            imageView.setImageDrawable(null)
            imageView.setBackgroundResource(R.drawable.shape_ranking_poster_placeholder)
        }
    }

    fun bindRankItemsHorizontal(container: LinearLayout, items: List<RankingItemBean>) {
        // Old rows are dropped first; otherwise a reused card would append new rows after the
        // previous board's rows.
        container.removeAllViews()
        items.forEach { item ->
            val row = LayoutInflater.from(container.context)
                .inflate(R.layout.item_ranking_list_row_h, container, false)
            row.findViewById<TextView>(R.id.tv_rank_num).apply {
                text = item.rank.toString()
                setTextColor(
                    ContextCompat.getColor(
                        context,
                        getHorizontalRankColorRes(item.rank)
                    )
                )
            }
            row.findViewById<TextView>(R.id.tv_rank_name).text = item.name
            container.addView(row)
        }
    }

    /**
     * Ranks 1, 2 and 3 each get their own colour; any other value, including 0 or negative ranks,
     * uses menuDisableColor_bc.
     */
    private fun getHorizontalRankColorRes(rank: Int): Int = when (rank) {
        1 -> R.color.ranking_horizontal_num_1
        2 -> R.color.ranking_horizontal_num_2
        3 -> R.color.ranking_horizontal_num_3
        else -> R.color.menuDisableColor_bc
    }

    fun bindRankItems(container: LinearLayout, items: List<RankingItemBean>) {
        bindRankItemsInternal(container, R.layout.item_ranking_list_row, items)
    }

    /**
     * Adds one row per item in list order; an empty list leaves the container with no rows.
     */
    private fun bindRankItemsInternal(container: LinearLayout, layoutRes: Int, items: List<RankingItemBean>) {
        container.removeAllViews()
        items.forEach { item ->
            val row = LayoutInflater.from(container.context)
                .inflate(layoutRes, container, false)
            row.findViewById<TextView>(R.id.tv_rank_num).text = item.rank.toString()
            row.findViewById<TextView>(R.id.tv_rank_name).text = item.name
            container.addView(row)
        }
    }
}
