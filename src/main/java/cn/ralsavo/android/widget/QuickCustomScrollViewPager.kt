/*
 * A ViewPager whose paging can be turned off through isScrollable. When it is off, the pager never
 * intercepts touches, so children still receive them, and it consumes any touch that reaches it
 * without moving a page.
 */
package cn.ralsavo.android.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent

class QuickCustomScrollViewPager : androidx.viewpager.widget.ViewPager {

    var isScrollable = true

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context) : super(context)

    override fun onTouchEvent(ev: MotionEvent?): Boolean {
        return if (isScrollable) {
            super.onTouchEvent(ev)
        } else {
            // Reports the event as handled so that it does not bubble to parents, while the pager
            // itself stays still.
            true
        }
    }

    override fun onInterceptTouchEvent(arg0: MotionEvent?): Boolean {
        return if (isScrollable) {
            super.onInterceptTouchEvent(arg0)
        } else {
            // Never intercepting leaves the gesture with the children and keeps the pager from
            // starting a drag.
            false
        }
    }
}
