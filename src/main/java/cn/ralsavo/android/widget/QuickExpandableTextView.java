/*
 * Vertical container holding one TextView that starts capped at COLLAPSED_LINES lines; each tap on
 * the text flips mExpanded, lifts or restores the cap, and then tells the optional listener.
 */
package cn.ralsavo.android.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

/** Text shown folded to a few lines; tapping it unfolds or folds it, and the listener hears each change. */
public class QuickExpandableTextView extends LinearLayout {
    /**
     * Line cap while folded; e.g. a five-line synopsis shows three lines until tapped.
     */
    private static final int COLLAPSED_LINES = 3;

    public interface OnExpandStateChangeListener {
        void onExpandStateChanged(TextView textView, boolean isExpanded);
    }

    private final TextView mTextView;
    /**
     * Starts false, matching the cap set in the constructor; only the click handler changes it.
     */
    private boolean mExpanded;
    private OnExpandStateChangeListener mListener;

    public QuickExpandableTextView(Context context) {
        this(context, null);
    }

    public QuickExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTextView = new TextView(context);
        mTextView.setTextColor(Color.parseColor("#FF3A4149"));
        mTextView.setTextSize(14f);
        mTextView.setMaxLines(COLLAPSED_LINES);
        mTextView.setOnClickListener(v -> {
            mExpanded = !mExpanded;
            // Integer.MAX_VALUE removes the cap; the listener runs after this, so it sees the new
            // line limit.
            mTextView.setMaxLines(mExpanded ? Integer.MAX_VALUE : COLLAPSED_LINES);
            if (mListener != null) mListener.onExpandStateChanged(mTextView, mExpanded);
        });
        addView(mTextView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public TextView getTextView() {
        return mTextView;
    }

    /**
     * New text keeps the current folded or unfolded state, since mExpanded is not reset.
     */
    public void setText(CharSequence text) {
        mTextView.setText(text);
    }

    public void setOnExpandStateChangeListener(OnExpandStateChangeListener listener) {
        mListener = listener;
    }
}
