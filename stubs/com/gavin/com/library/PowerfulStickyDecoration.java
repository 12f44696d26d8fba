// Replacement for StickyDecoration: headers drawn from the views the listener gives (one kept per group start).
package com.gavin.com.library;

import android.graphics.Canvas;
import android.util.SparseArray;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.gavin.com.library.listener.PowerGroupListener;

public class PowerfulStickyDecoration extends BaseDecoration {
    private final PowerGroupListener mListener;
    private final SparseArray<View> mViews = new SparseArray<>();

    private PowerfulStickyDecoration(PowerGroupListener listener) {
        super(listener);
        mListener = listener;
    }

    @Override
    void drawHeader(Canvas c, RecyclerView parent, int position, int left, int right, int bottom) {
        int first = position;
        while (first > 0 && !isFirstInGroup(first)) first--;
        View v = mViews.get(first);
        if (v == null) {
            v = mListener.getGroupView(first);
            if (v == null) return;
            mViews.put(first, v);
        }
        v.measure(View.MeasureSpec.makeMeasureSpec(right - left, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(mGroupHeight, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, right - left, mGroupHeight);
        c.save();
        c.translate(left, bottom - mGroupHeight);
        v.draw(c);
        c.restore();
    }

    public static class Builder {
        private final PowerfulStickyDecoration mDecoration;

        private Builder(PowerGroupListener listener) { mDecoration = new PowerfulStickyDecoration(listener); }

        public static Builder init(PowerGroupListener listener) { return new Builder(listener); }

        public PowerfulStickyDecoration build() { return mDecoration; }
    }
}
