/*
 * Lays out the grid cells that follow the header items with a constant outer margin and inter-cell
 * gap, keeping every column the same width. Headers are skipped by shifting positions down by
 * headerCount. Each cell's column is its position modulo span, which holds while every later item
 * fills one span.
 */
package cn.ralsavo.android.widget.recycler

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Grid spacing (px): space between cells, edge at the left and right of the grid; the first headerCount items
 * (full-width headers) get none. With includeTop the first row gets topSpace above it.
 */
class QuickRecommendItemDecoration @JvmOverloads constructor(
    private val space: Int,
    private val edge: Int,
    private val headerCount: Int,
    private val includeTop: Boolean = false,
    private val topSpace: Int = 0
) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val pos = parent.getChildAdapterPosition(view) - headerCount
        // Headers and views without a position return with the rect left untouched.
        if (pos < 0) return
        val span = (parent.layoutManager as? GridLayoutManager)?.spanCount ?: 1
        val column = pos % span
        // Every cell gets the same total horizontal offset, so the cells keep equal widths.
        val total = (2 * edge + (span - 1) * space).toFloat() / span
        // For example, with span 3, edge 12 and space 6, total is 12: columns 0, 1, 2 get left 12,
        // 6, 0 and right 0, 6, 12. Each pair of neighbours then sums to 6, and both outer sides
        // are 12.
        outRect.left = if (span == 1) edge else (edge + column * (space - total)).toInt()
        outRect.right = if (span == 1) edge else (total - outRect.left).toInt()
        // Only the first span positions count as the top row; every later row gets space above it.
        outRect.top = if (pos < span) (if (includeTop) topSpace else 0) else space
    }
}
