/*
 * Refresh layout that stops intercepting a gesture once it turns mostly horizontal, leaving it to
 * the child underneath; every other gesture goes through SwipeRefreshLayout's own interception.
 */
package cn.ralsavo.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/** SwipeRefreshLayout that leaves mostly horizontal drags to the pagers and banners inside it. */
public class QuickVpSwipeRefreshLayout extends SwipeRefreshLayout {
    private final int mTouchSlop;
    private float mStartX, mStartY;
    /**
     * Latched for the rest of a gesture; cleared on down, up and cancel.
     */
    private boolean mDragHorizontal;

    public QuickVpSwipeRefreshLayout(Context context) {
        this(context, null);
    }

    public QuickVpSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mStartX = ev.getX();
                mStartY = ev.getY();
                mDragHorizontal = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Once the gesture is judged horizontal, every further move is declined without
                // consulting the parent class.
                if (mDragHorizontal) return false;
                float dx = Math.abs(ev.getX() - mStartX), dy = Math.abs(ev.getY() - mStartY);
                // Horizontal means past the slop and wider than tall: with slop 16, dx 30 and dy
                // 10 is horizontal, while dx 10 and dy 30 goes on to the refresh logic.
                if (dx > mTouchSlop && dx > dy) {
                    mDragHorizontal = true;
                    return false;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDragHorizontal = false;
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }
}
