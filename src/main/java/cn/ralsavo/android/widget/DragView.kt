/*
 * A LinearLayout that the user can drag within its parent's measured bounds by laying itself out
 * again on every move, while a quick tap still counts as a click. ACTION_DOWN records the start
 * point and time, ACTION_MOVE applies the step, and ACTION_UP decides whether to click.
 */
package cn.ralsavo.android.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewGroup
import android.widget.LinearLayout

class DragView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {
    private var mLastTouchTime: Long = 0
    /**
     * Raw screen coordinates of the previous event, so the values do not shift while the view
     * itself moves.
     */
    private var mPreX = 0f
    private var mPreY = 0f
    /**
     * The parent's size is read on the first touch, once it has been measured, and is kept after
     * that.
     */
    private var mParentW = 0
    private var mParentH = 0
    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                if (mParentW == 0) {
                    val parent = parent as? ViewGroup
                    if (parent != null) {
                        mParentW = parent.measuredWidth
                        mParentH = parent.measuredHeight
                    }
                }
                mPreX = event.rawX
                mPreY = event.rawY
                mLastTouchTime = System.currentTimeMillis()
            }
            MotionEvent.ACTION_MOVE -> {
                val curX = event.rawX
                val curY = event.rawY
                // The step since the previous event, cut to whole pixels.
                var moveX = (curX - mPreX).toInt()
                var moveY = (curY - mPreY).toInt()
                mPreX = curX
                mPreY = curY
                // Each axis is checked on its own, and a step that would cross an edge is dropped
                // rather than shortened: with left=3 and moveX=-5, the check gives -2<0, so moveX
                // becomes 0 and the view stays at 3.
                if (left + moveX < 0 || right + moveX > mParentW) {
                    moveX = 0
                }
                if (top + moveY < 0 || bottom + moveY > mParentH) {
                    moveY = 0
                }
                // 重绘
                layout(left + moveX, top + moveY, right + moveX, bottom + moveY)
            }
            MotionEvent.ACTION_UP -> {
                // 响应点击事件
                if (System.currentTimeMillis() - mLastTouchTime < 150) {
                    // Only the time is checked, not the distance, so a drag released within 150 ms
                    // also clicks.
                    performClick()
                }
            }
        }
        // Every event is consumed so that MOVE and UP keep arriving.
        return true
    }
}
