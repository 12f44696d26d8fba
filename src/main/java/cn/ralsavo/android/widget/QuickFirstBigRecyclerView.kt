/*
 * A horizontal list that widens its leading item and shrinks it back as it scrolls away, while the
 * next item grows in step. On each scroll it reads the first visible and first completely visible
 * positions from the linear layout manager. It turns their scroll offset into a fraction and
 * widens the two views between normalWidth and maxScale times that width. Positions remembered
 * from the previous partial state are reset to normal width once they are no longer either current
 * position.
 */
package cn.ralsavo.android.widget

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.View
import android.view.ViewGroup

import androidx.core.view.MarginLayoutParamsCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.ConvertUtils

import kotlin.math.abs
import kotlin.math.min

class QuickFirstBigRecyclerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    RecyclerView(context, attrs) {


    lateinit var linearLayoutManager: LinearLayoutManager

    /**
     * The manager must be a LinearLayoutManager; a null or different manager makes the cast throw.
     * It must be set before any scroll, because onScrollChanged reads the lateinit field.
     */
    override fun setLayoutManager(layout: LayoutManager?) {
        super.setLayoutManager(layout)
        linearLayoutManager = layout as LinearLayoutManager
    }

    /**
     * Only the width changes, to normalWidth times the scale, and the height is left as it is.
     * Reassigning layoutParams triggers a new layout; a null view is skipped.
     */
    private fun setScale(v: View?, maxScale: Float) {
        v?.run {
            (layoutParams as ViewGroup.LayoutParams).also {
                it.width = (normalWidth * maxScale).toInt()
                layoutParams = it
            }
        }
    }

    override fun canScrollHorizontally(direction: Int): Boolean {
        return true
    }

    //前 完全
    private var oldStartPosition = -1
    /**
     * These hold the pair of positions from the last partially scrolled state, so that those views
     * can be reset to scale 1 later. -1 means there is none yet.
     */
    private var oldCompletePosition = -1//刚完全可见时，标记

    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        super.onScrollChanged(l, t, oldl, oldt)
        val findFirstVisibleItemPosition = linearLayoutManager.findFirstVisibleItemPosition()
        val findFirstCompletelyVisibleItemPosition = linearLayoutManager.findFirstCompletelyVisibleItemPosition()
        Log.i(
            "QuickFirstBigRecyclerView",
            "$findFirstVisibleItemPosition $findFirstCompletelyVisibleItemPosition"
        )
        // -1 means there are no visible items, so nothing is scaled.
        if (findFirstVisibleItemPosition != -1) {
            if (oldStartPosition != -1 && (oldStartPosition != findFirstCompletelyVisibleItemPosition && oldStartPosition != findFirstVisibleItemPosition)) {
                //old 不在 当前两个的任一个
                setScale(
                    linearLayoutManager.findViewByPosition(oldStartPosition),
                    1F
                )
            }
            if (oldCompletePosition != -1 && (oldCompletePosition != findFirstCompletelyVisibleItemPosition && oldCompletePosition != findFirstVisibleItemPosition)) {
                //old 不在 当前两个的任一个
                setScale(
                    linearLayoutManager.findViewByPosition(oldCompletePosition),
                    1F
                )
            }

            // The first item is fully in view, so it gets the full maxScale.
            if (findFirstCompletelyVisibleItemPosition == findFirstVisibleItemPosition) {//完全可见
                setScale(
                    linearLayoutManager.findViewByPosition(findFirstVisibleItemPosition),
                    maxScale
                )
            } else {
                val viewStart = linearLayoutManager.findViewByPosition(findFirstVisibleItemPosition)
                val viewComplete = linearLayoutManager.findViewByPosition(findFirstCompletelyVisibleItemPosition)

                // This is how far the first view's left edge, corrected by its margins, lies from
                // the list's start; it is made positive with abs.
                val fisstViwLeft = viewStart?.run {
                    abs((left - ((layoutParams as? ViewGroup.MarginLayoutParams)?.leftMargin ?: 0)) -
                    (layoutParams?.run {
                        if (this is ViewGroup.MarginLayoutParams) {
                            MarginLayoutParamsCompat.getMarginStart(this)
                        } else 0
                    } ?: 0))
                } ?: 0
                // Capped at 1. For example, with the first view 45dp out of view, 45/90 gives 0.5.
                val percentage = min(1F, fisstViwLeft.toFloat() / normalWidth)

                Log.i("FirstBigRecyclerView1", "$fisstViwLeft $percentage")

                // At 0.5, this view gets 1.4 - 0.4*0.5 = 1.2 and the next gets 1 + 0.4*0.5 = 1.2,
                // so the two views trade width linearly.
                setScale(
                    viewStart,
                    maxScale - (maxScale - 1) * percentage
                )
                setScale(
                    viewComplete,
                    1 + (maxScale - 1) * percentage
                )
                oldStartPosition = findFirstVisibleItemPosition
                oldCompletePosition = findFirstCompletelyVisibleItemPosition
            }
        }
    }

    private val maxScale = 1.4f
    private val normalWidth = ConvertUtils.dp2px(90f)
}
