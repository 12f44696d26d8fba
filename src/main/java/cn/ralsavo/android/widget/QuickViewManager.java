/*
 * Owns one QuickFloatBall for an activity: the first showFloatBall() adds it to the activity's
 * content frame at the end edge, vertically centered, and later calls only change its visibility.
 * A touch listener lets the ball be dragged vertically through its translation and turns a touch
 * that never passed the touch slop into a click on the stored listener. destroy() detaches the
 * ball and then destroys it.
 */
package cn.ralsavo.android.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/** The projection (cast) ball floating at the right edge of a screen: shown, hidden, dragged up and down, tapped. */
public class QuickViewManager {
    private final Activity mActivity;
    private final QuickFloatBall mFloatBall;
    private View.OnClickListener mClickListener;

    @SuppressLint("ClickableViewAccessibility")
    public QuickViewManager(Activity activity) {
        mActivity = activity;
        mFloatBall = new QuickFloatBall(activity);
        final int slop = ViewConfiguration.get(activity).getScaledTouchSlop();
        mFloatBall.setOnTouchListener(new View.OnTouchListener() {
            // State of the current gesture, reset on each ACTION_DOWN.
            float downY, startY;
            boolean moved;

            @Override
            public boolean onTouch(View v, MotionEvent e) {
                switch (e.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        downY = e.getRawY();
                        startY = v.getTranslationY();
                        moved = false;
                        // Consuming the down event is what makes the rest of the gesture arrive
                        // here.
                        return true;
                    case MotionEvent.ACTION_MOVE:
                        float dy = e.getRawY() - downY;
                        // Once past the slop, moved stays true for the gesture, so the ball keeps
                        // following even back inside it; e.g. slop 8 and down at y 500: a move to
                        // 505 leaves it in place, a move to 520 shifts it 20 from its start.
                        if (Math.abs(dy) > slop) moved = true;
                        if (moved) v.setTranslationY(startY + dy);
                        return true;
                    case MotionEvent.ACTION_UP:
                        // Only a touch that never passed the slop counts as a tap; a drag ends
                        // where it was released.
                        if (!moved && mClickListener != null) mClickListener.onClick(v);
                        return true;
                    default:
                        return false;
                }
            }
        });
    }

    public void setClickListener(View.OnClickListener listener) {
        mClickListener = listener;
    }

    public void showFloatBall() {
        // Adding only when detached keeps repeated calls from adding the ball twice.
        if (mFloatBall.getParent() == null) {
            ViewGroup content = mActivity.findViewById(android.R.id.content);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(mFloatBall.width, mFloatBall.height,
                    Gravity.END | Gravity.CENTER_VERTICAL);
            content.addView(mFloatBall, lp);
        }
        mFloatBall.setVisibility(View.VISIBLE);
    }

    public void hideFloatBall() {
        mFloatBall.setVisibility(View.GONE);
    }

    public void destroy() {
        if (mFloatBall.getParent() instanceof ViewGroup) ((ViewGroup) mFloatBall.getParent()).removeView(mFloatBall);
        mFloatBall.destroy();
    }
}
