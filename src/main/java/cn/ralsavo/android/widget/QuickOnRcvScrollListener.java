/*
 * Scroll listener that checks, each time a list comes to rest, whether it can still move forward
 * or back along its axis and calls onBottom or onTop; subclasses override either hook, both empty
 * by default.
 */
package cn.ralsavo.android.widget;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/** Calls onBottom / onTop when a list stops scrolling at its end / start (horizontal lists: right / left). */
public abstract class QuickOnRcvScrollListener extends RecyclerView.OnScrollListener {

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        if (newState != RecyclerView.SCROLL_STATE_IDLE) return;
        RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
        // Only a LinearLayoutManager, including subclasses such as GridLayoutManager, set to
        // HORIZONTAL counts as horizontal; every other manager is checked vertically.
        boolean horizontal = lm instanceof LinearLayoutManager
                && ((LinearLayoutManager) lm).getOrientation() == RecyclerView.HORIZONTAL;
        boolean canForward = horizontal ? recyclerView.canScrollHorizontally(1) : recyclerView.canScrollVertically(1);
        boolean canBack = horizontal ? recyclerView.canScrollHorizontally(-1) : recyclerView.canScrollVertically(-1);
        // The end is tested first, so a list too short to scroll either way reports onBottom and
        // never onTop.
        if (!canForward) {
            onBottom();
        } else if (!canBack) {
            onTop();
        }
    }

    public void onBottom() {
    }

    public void onTop() {
    }
}
