/*
 * A LinearLayout that can be pulled downward and that either snaps back to where the gesture began
 * or tells its OnDragListener once the pull is fast enough or has passed half the view's height.
 * ACTION_DOWN saves the starting top, ACTION_MOVE shifts the view or fires on a fast flick, and
 * ACTION_UP either fires or restores the view.
 */
package cn.ralsavo.android.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.LinearLayout

class DraggableView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {
    private var lastX = 0
    private var lastY = 0
    private var fixTop = 0
    /**
     * Time of the previous handled move, used to measure drag speed. It is 0 before the first
     * move.
     */
    private var startTime:Long = 0

    fun setOnDragListener(listener: OnDragListener) {
        this.onDragListener = listener
    }

    interface OnDragListener {
        fun onDragOverHalf()
    }

    private var onDragListener: OnDragListener? = null
    override fun onTouchEvent(event: MotionEvent): Boolean {
        // These are local coordinates, and the view moves under the finger, so y - lastY gives the
        // step since the last layout.
        val x = event.x.toInt()
        val y = event.y.toInt()
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                lastX = x
                lastY = y
                fixTop = top
            }
            MotionEvent.ACTION_MOVE -> {
                val offsetY = y - lastY
                // Upward steps are ignored without touching startTime.
                if (offsetY < 0) return true
                // The speed check uses integer pixels per millisecond: 60 px in 10 ms gives 6,
                // which is more than 5 and fires. On the very first move, startTime is 0, so the
                // quotient is 0 and the view just moves.
                if (System.currentTimeMillis() - startTime > 0 && offsetY/(System.currentTimeMillis() - startTime)>5L ) {
                    if (onDragListener != null) {
                        onDragListener!!.onDragOverHalf()
                    }
                    // The listener is cleared after a flick, so it fires once, and a later
                    // ACTION_UP falls through to the snap-back.
                    onDragListener = null
                } else {
                    layout(left + 0, top + offsetY, right + 0, bottom + offsetY)
                }
                startTime = System.currentTimeMillis()
            }
            MotionEvent.ACTION_UP -> {
                // Past the halfway point with a listener set, the view stays where it is and the
                // listener is called.
                if (top > height / 2) {
                    if (onDragListener != null) {
                        if (onDragListener != null) {
                            onDragListener!!.onDragOverHalf()
                        }
                        return true
                    }
                }
                // Otherwise the view is put back at the top saved on ACTION_DOWN.
                layout(left, fixTop, right, fixTop + height)
            }
        }
        return true
    }
}
