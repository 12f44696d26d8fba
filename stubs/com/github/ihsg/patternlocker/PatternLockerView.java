// Replacement for PatternLocker: a 3x3 pattern view. Cell i (0..8, row by row) is centred at
// (((i % 3) * 2 + 1) * width / 6, ((i / 3) * 2 + 1) * height / 6); a touch (down/move/up MotionEvents, as a finger or a
// test sends them) passing near a centre adds the cell. Down clears and starts, each new cell reports onChange, up
// reports onComplete; one second later the drawing is cleared (onClear). updateStatus(true) shows the pattern as wrong.
package com.github.ihsg.patternlocker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class PatternLockerView extends View {
    private final List<Integer> hitList = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnPatternChangeListener listener;
    private boolean isError;
    private float touchX = -1, touchY = -1;
    private final Runnable clear = this::clearHit;

    public PatternLockerView(Context context) { super(context); }

    public PatternLockerView(Context context, AttributeSet attrs) { super(context, attrs); }

    public PatternLockerView(Context context, AttributeSet attrs, int defStyleAttr) { super(context, attrs, defStyleAttr); }

    public void setOnPatternChangedListener(OnPatternChangeListener listener) { this.listener = listener; }

    public void updateStatus(boolean isError) {
        this.isError = isError;
        invalidate();
    }

    private float cx(int i) { return ((i % 3) * 2 + 1) * getWidth() / 6f; }

    private float cy(int i) { return ((i / 3) * 2 + 1) * getHeight() / 6f; }

    private void clearHit() {
        removeCallbacks(clear);
        hitList.clear();
        isError = false;
        touchX = touchY = -1;
        invalidate();
        if (listener != null) listener.onClear(this);
    }

    private void hit(float x, float y) {
        float r = Math.min(getWidth(), getHeight()) / 6f * 0.7f;
        for (int i = 0; i < 9; i++) {
            if (!hitList.contains(i) && Math.hypot(x - cx(i), y - cy(i)) <= r) {
                hitList.add(i);
                if (listener != null) listener.onChange(this, new ArrayList<>(hitList));
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) return false;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (!hitList.isEmpty()) clearHit();
                if (listener != null) listener.onStart(this);
                hit(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_MOVE:
                hit(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                hit(event.getX(), event.getY());
                if (listener != null) listener.onComplete(this, new ArrayList<>(hitList));
                if (!hitList.isEmpty()) postDelayed(clear, 1000);
                touchX = touchY = -1;
                invalidate();
                return true;
            default:
                return false;
        }
        touchX = event.getX();
        touchY = event.getY();
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float r = Math.min(getWidth(), getHeight()) / 6f * 0.7f;
        int color = isError ? 0xFFF4511E : 0xFF2196F3;
        paint.setStrokeWidth(r / 10f);
        for (int i = 0; i < 9; i++) {
            boolean on = hitList.contains(i);
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(on ? color : 0xFFDDDDDD);
            canvas.drawCircle(cx(i), cy(i), r, paint);
            if (on) {
                paint.setStyle(Paint.Style.FILL);
                canvas.drawCircle(cx(i), cy(i), r / 3f, paint);
            }
        }
        paint.setColor(color);
        for (int k = 1; k < hitList.size(); k++)
            canvas.drawLine(cx(hitList.get(k - 1)), cy(hitList.get(k - 1)), cx(hitList.get(k)), cy(hitList.get(k)), paint);
        if (!hitList.isEmpty() && touchX >= 0) {
            int last = hitList.get(hitList.size() - 1);
            canvas.drawLine(cx(last), cy(last), touchX, touchY, paint);
        }
    }
}
