/*
 * Applies the same fixed pixel offsets to every item; only top is required, the other sides
 * default to 0, and Java callers get constructors taking one to four values.
 */
package cn.ralsavo.android.widget.recycler

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** The same offsets (px) around every item: top, bottom, left, right. */
class CommonItemDecoration @JvmOverloads constructor(
    private val top: Int,
    private val bottom: Int = 0,
    private val left: Int = 0,
    private val right: Int = 0
) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // Rect.set takes left, top, right, bottom, so the constructor's top-first order is
        // rearranged here.
        outRect.set(left, top, right, bottom)
    }
}
