/*
 * Gives grid items horizontal offsets built from an 8 dp unit, with 16 dp on the outer edges and
 * smaller insets between columns. getItemOffsets first maps the adapter position to a layout
 * position, shifting it by one when a header occupies position 0. If the constructor passed a span
 * of zero or less, it then resolves the span count from the layout manager. Left and right insets
 * are picked from the position modulo the span. Only spans 2 and 3 are handled, and the resolved
 * span is stored in mSpCount for later calls.
 */
package cn.ralsavo.android.widget.recycler

import android.content.Context
import android.graphics.Rect
import android.view.View

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

import cn.ralsavo.android.activity.QuickVideoPlayerActivity
import cn.ralsavo.android.common.Kits

class RecommendItemDecoration8(
    private var mSpCount: Int,
    private var mNum: Int, private var mContext: Context,
    private var mType: Int
) :
    RecyclerView.ItemDecoration() {
    private val SPACE = 8F

    override fun getItemOffsets(
        outRect: Rect, view: View,
        parent: RecyclerView, state: RecyclerView.State
    ) {
        // With mNum 5 and mType 6, adapter position 1 becomes pos 2, so the first item after the
        // header lands in the even, left column.
        val pos =
            if (mNum == 5 || mNum == 7) {
                if (mType == 6 || mType == 35) {// these types have a header item at position 0
                    // The header gets 16 dp on each side and returns before any column rule runs.
                    if (parent.getChildAdapterPosition(view) == 0) {
                        outRect.left = Kits.Dimens.dpToPx(mContext, SPACE * 2);
                        outRect.right = Kits.Dimens.dpToPx(mContext, SPACE * 2);
                        return
                    } else {
                        parent.getChildAdapterPosition(view) + 1;
                    }
                } else {
                    parent.getChildAdapterPosition(view);
                }
            } else {
                parent.getChildAdapterPosition(view);
            }
        // getSpanCount returns -1 for layout managers that are not grids. In that case no branch
        // matches, no offsets are set and the lookup repeats on the next call.
        if (mSpCount <= 0) mSpCount = getSpanCount(parent)
        when (mSpCount) {
            2 -> {
                // In span 2 the left column gets 16 dp outside and 4 dp inside, and the right
                // column is mirrored, giving an 8 dp gap between them.
                if (pos % mSpCount == 0) {
                    outRect.left = Kits.Dimens.dpToPx(mContext, SPACE * 2);
                    outRect.right = Kits.Dimens.dpToPx(mContext, SPACE / 2);
                } else {
                    outRect.left = Kits.Dimens.dpToPx(mContext, SPACE / 2);
                    outRect.right = Kits.Dimens.dpToPx(mContext, SPACE * 2);
                }
            }

            3 -> {
                val position = if (mType == 6) {
                    // the first item in QuickVideoPlayerActivity gets no offsets
                    if (mContext is QuickVideoPlayerActivity && pos == 0) {
                        return
                    }
                    // Adding 2 moves the column: pos 1 becomes 3, remainder 0, left column. For mNum 5 or 7
                    // pos already counts the header, so 1 is added: pos 2 becomes 3, left column.
                    if (mNum == 5 || mNum == 7) pos + 1 else pos + 2
                } else {
                    pos
                }
                // The outer columns get 16 dp on their edge and the middle column gets 8 dp on
                // both sides, so each inner gap is 8 dp.
                when (position % mSpCount) {
                    0 -> {
                        outRect.left = Kits.Dimens.dpToPx(mContext, SPACE * 2);
                    }

                    1 -> {
                        outRect.left = Kits.Dimens.dpToPx(mContext, SPACE);
                        outRect.right = Kits.Dimens.dpToPx(mContext, SPACE);
                    }

                    2 -> {
                        outRect.right = Kits.Dimens.dpToPx(mContext, SPACE * 2);
                    }
                }
            }
        }
    }

    /**
     * Reads spanCount from a GridLayoutManager or StaggeredGridLayoutManager and returns -1 for
     * any other layout manager.
     */
    private fun getSpanCount(recyclerView: RecyclerView): Int {
        val layoutManager = recyclerView.layoutManager
        var spanCount = -1
        if (layoutManager is GridLayoutManager) {
            spanCount = layoutManager.spanCount
        } else if (layoutManager is StaggeredGridLayoutManager) {
            spanCount = layoutManager.spanCount
        }
        return spanCount
    }
}
