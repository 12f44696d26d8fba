// Replacement for StickyDecoration: a RecyclerView decoration leaving room for a header above the first item of each
// group (consecutive positions with the same group name), a divider between other items, and the current group's
// header kept stuck at the top (pushed up by the next group's).
package com.gavin.com.library;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.gavin.com.library.listener.GroupListener;

public abstract class BaseDecoration extends RecyclerView.ItemDecoration {
    int mGroupHeight = 120;
    int mDivideHeight = 0;
    int mDivideColor = 0xFFCCCCCC;
    private final Paint mDividePaint = new Paint();
    private final GroupListener mListener;

    BaseDecoration(GroupListener listener) { mListener = listener; }

    abstract void drawHeader(Canvas c, RecyclerView parent, int position, int left, int right, int bottom);

    String name(int position) {
        String n = position >= 0 ? mListener.getGroupName(position) : null;
        return n == null ? "" : n;
    }

    boolean isFirstInGroup(int position) { return position == 0 || !name(position).equals(name(position - 1)); }

    private boolean isLastInGroup(int position, int count) { return position == count - 1 || !name(position).equals(name(position + 1)); }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int pos = parent.getChildAdapterPosition(view);
        if (pos == RecyclerView.NO_POSITION) return;
        outRect.top = isFirstInGroup(pos) ? mGroupHeight : mDivideHeight;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (mDivideHeight <= 0) return;
        mDividePaint.setColor(mDivideColor);
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int pos = parent.getChildAdapterPosition(child);
            if (pos > 0 && !isFirstInGroup(pos))
                c.drawRect(parent.getPaddingLeft(), child.getTop() - mDivideHeight, parent.getWidth() - parent.getPaddingRight(), child.getTop(), mDividePaint);
        }
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int count = state.getItemCount();
        int left = parent.getPaddingLeft(), right = parent.getWidth() - parent.getPaddingRight();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int pos = parent.getChildAdapterPosition(child);
            if (pos == RecyclerView.NO_POSITION || (i != 0 && !isFirstInGroup(pos))) continue;
            int bottom = Math.max(mGroupHeight, child.getTop());
            if (i == 0 && isLastInGroup(pos, count)) bottom = Math.min(bottom, child.getBottom());
            drawHeader(c, parent, pos, left, right, bottom);
        }
    }
}
