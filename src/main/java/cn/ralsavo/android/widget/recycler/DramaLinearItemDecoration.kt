/*
 * Puts a right-hand gap of space pixels after every item except the last, reading the adapter's
 * count on each layout pass.
 */
package cn.ralsavo.android.widget.recycler

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** A gap (px) after every item of a horizontal list but the last. */
class DramaLinearItemDecoration(private val space: Int) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val pos = parent.getChildAdapterPosition(view)
        val count = parent.adapter?.itemCount ?: 0
        // Position -1 (view not bound) and an empty adapter (range 0 until -1) both get 0; with 4
        // items, positions 0 to 2 get space.
        outRect.set(0, 0, if (pos in 0 until count - 1) space else 0, 0)
    }
}
