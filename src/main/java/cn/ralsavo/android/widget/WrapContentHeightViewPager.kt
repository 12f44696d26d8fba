/*
 * A ViewPager that takes the height of its tallest child instead of filling its parent. Each child
 * is measured with no height limit, and the largest height is passed to the pager as an exact
 * size. If every child measures 0 or there are none, the height falls back to 200dp, which is
 * 400px at density 2. requestHeightUpdate forces this measurement to run again.
 */
package cn.ralsavo.android.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View

import androidx.viewpager.widget.ViewPager

class WrapContentHeightViewPager @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    ViewPager(context, attrs) {

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        var maxHeight = 0
        var h: Int
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            // Measuring with UNSPECIFIED lets each child report its natural height.
            child.measure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
            h = child.measuredHeight
            if (h > maxHeight) maxHeight = h
        }
        super.onMeasure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(
            if (maxHeight == 0) {
                (200 * context.resources.displayMetrics.density).toInt()
            } else {
                maxHeight
            },
            View.MeasureSpec.EXACTLY
        ))
    }

    /**
     * Call this after page content changes so that the height is measured again.
     */
    fun requestHeightUpdate() {
        requestLayout()
    }
}
