/*
 * Detects the bottom of a NestedScrollView by comparing the scroll position plus the view height
 * with the first child's measured height.
 */
package cn.ralsavo.android.listener;

import androidx.core.widget.NestedScrollView;

/** Calls onBottom when a NestedScrollView is scrolled down to its end. */
public abstract class OnNestScrollListener implements NestedScrollView.OnScrollChangeListener {

    @Override
    public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        // Only downward scrolls count: with an 800 px view over a 2000 px child, scrollY reaching
        // 1200 fires onBottom.
        if (scrollY > oldScrollY && v.getChildCount() > 0
                && scrollY + v.getHeight() >= v.getChildAt(0).getMeasuredHeight()) {
            onBottom();
        }
    }

    public void onBottom() {
    }
}
