/*
 * Touch listener that slides a drag view in from the right when a touch ends, then slides it back
 * out three seconds later. The view's tag works as a state flag. Only "canBeShow" allows a new
 * showing. The tag is "showed" while the view is out and returns to "canBeShow" when the exit
 * animation starts.
 */
package cn.ralsavo.android.common

import android.animation.ObjectAnimator
import android.view.MotionEvent
import android.view.View
import com.blankj.utilcode.util.ConvertUtils

class FullScreenTouchListener(val llDragView: View) : View.OnTouchListener {
    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        // Nothing happens unless LogicUtil.isFastClick() returns true for this touch.
        if (!LogicUtil.isFastClick()) {
            return false
        }
        if ("canBeShow" != llDragView.tag) {
            return false
        }
        if (event?.action == MotionEvent.ACTION_UP) {
            llDragView.tag = "showed"
            llDragView.visibility = View.VISIBLE
            // Starts at dp2px(104) to the right and reaches translationX 0 after 300 ms.
            ObjectAnimator.ofFloat(
                llDragView,
                "translationX",
                ConvertUtils.dp2px(104F).toFloat(), 0f
            ).apply {
                duration = 300
                start()
            }
            // Runs 3000 ms after the touch ends; touches before then are ignored because the tag
            // is still "showed".
            llDragView.postDelayed({
                ObjectAnimator.ofFloat(
                    llDragView,
                    "translationX",
                    0f, ConvertUtils.dp2px(104F).toFloat()
                ).apply {
                    duration = 300
                    start()
                }
                llDragView.tag = "canBeShow"
            }, 3000)
        }
        // Every event is returned unconsumed, so the touched view still handles its own clicks.
        return false
    }
}
