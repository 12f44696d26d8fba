/*
 * Sets list or grid spacing by working out, for each item, a leading and trailing offset along the
 * orientation and a start and end offset across it, then mapping them onto the rect sides. The
 * first span positions form the first line, and the last line starts at the first index of the
 * final, possibly partial row. A layout manager that is not a grid counts as span 1.
 */
package cn.ralsavo.android.widget.recycler

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Spacing (px) of a list or grid: size0 between neighbours along the orientation, size1 before the first and
 * size2 after the last along it, size3 on both cross sides, size4 between columns of a grid; with includeEdge the
 * first row/column also gets size0 before it.
 */
class QuickSourceItemDecoration @JvmOverloads constructor(
    private val size0: Int = 0,
    private val size1: Int = 0,
    private val size2: Int = 0,
    private val size3: Int = 0,
    private val orientation: Int = LinearLayoutManager.VERTICAL,
    private val size4: Int = 0,
    private val includeEdge: Boolean = false
) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val pos = parent.getChildAdapterPosition(view)
        if (pos < 0) return
        val count = parent.adapter?.itemCount ?: 0
        val span = (parent.layoutManager as? GridLayoutManager)?.spanCount ?: 1
        val firstLine = pos < span
        // With count 8 and span 3, (7 % 3) is 1, so positions from 8 - 1 - 1 = 6 onward are on the
        // last line.
        val lastLine = pos >= count - (count - 1) % span - 1
        val before = when {
            firstLine -> size1 + if (includeEdge) size0 else 0
            else -> size0
        }
        val after = if (lastLine) size2 else 0
        val column = pos % span
        // With span 1, column 0 is both first and last, so both cross sides get size3.
        val crossStart = if (column == 0) size3 else size4 / 2
        val crossEnd = if (column == span - 1) size3 else size4 / 2
        // Vertical lists put the cross offsets on left and right; horizontal lists swap the axes.
        if (orientation == LinearLayoutManager.VERTICAL) outRect.set(crossStart, before, crossEnd, after)
        else outRect.set(before, crossStart, after, crossEnd)
    }
}
