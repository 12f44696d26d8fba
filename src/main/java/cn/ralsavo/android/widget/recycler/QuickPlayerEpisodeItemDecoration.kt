/*
 * Gives each episode cell fixed pixel offsets on all four sides, using firstLeft instead of left
 * for adapter position 0 only.
 */
package cn.ralsavo.android.widget.recycler

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** Offsets (px) around each episode item (left, top, right, bottom); the first item's left offset is firstLeft instead. */
class QuickPlayerEpisodeItemDecoration(
    private val left: Int,
    private val top: Int,
    private val right: Int,
    private val bottom: Int,
    private val firstLeft: Int
) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // A view with no adapter position (-1) gets left, not firstLeft.
        outRect.set(if (parent.getChildAdapterPosition(view) == 0) firstLeft else left, top, right, bottom)
    }
}
