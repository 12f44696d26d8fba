/*
 * Single-line text view whose marquee scrolls endlessly, because it always reports itself focused.
 */
package cn.ralsavo.android.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/** One-line text that keeps scrolling (marquee) without needing focus. */
public class Marquee extends AppCompatTextView {

    public Marquee(Context context) {
        this(context, null);
    }

    public Marquee(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine(true);
        setEllipsize(TextUtils.TruncateAt.MARQUEE);
        // -1 makes the marquee repeat forever.
        setMarqueeRepeatLimit(-1);
    }

    /**
     * TextView runs its marquee only while focused or selected, so answering true keeps it
     * scrolling on any screen.
     */
    @Override
    public boolean isFocused() {
        return true;
    }
}
