/*
 * Linear layout manager whose layout pass catches IndexOutOfBoundsException instead of letting it
 * propagate, so a list whose data changed before a pending layout ran does not crash the app.
 */
package cn.ralsavo.android.manager;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/** LinearLayoutManager that survives the adapter's data changing under a pending layout (episode lists refresh while shown). */
public class WrapContentLinearLayoutManager extends LinearLayoutManager {

    public WrapContentLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // The exception is printed and not rethrown, so that layout pass ends early instead of
        // crashing.
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }
    }
}
