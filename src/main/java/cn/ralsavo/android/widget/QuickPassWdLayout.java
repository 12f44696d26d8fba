/*
 * Centered row of four boxes mirroring a hidden numeric EditText: typing goes into the invisible
 * field, and its watcher redraws the boxes as dots and reports the input to the listener. Tapping
 * the row focuses that field and asks for the soft keyboard; removeAllPwd() clears it through the
 * same watcher path.
 */
package cn.ralsavo.android.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/** Four-digit password boxes (children mode); a tap opens the number keyboard, the listener hears each change. */
public class QuickPassWdLayout extends LinearLayout {
    private static final int LENGTH = 4;

    public interface pwdChangeListener {
        void onChange(String pwd);

        void onNull();

        void onFinished(String pwd);
    }

    private final EditText mInput;
    private final TextView[] mBoxes = new TextView[LENGTH];
    private pwdChangeListener mListener;

    public QuickPassWdLayout(Context context) {
        this(context, null);
    }

    public QuickPassWdLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        // Boxes are 48dp square with 8dp side margins; on a density-2 screen that is 96px boxes
        // and 16px margins, and the same 16px is reused as the corner radius.
        int size = (int) (48 * getResources().getDisplayMetrics().density);
        int margin = (int) (8 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < LENGTH; i++) {
            TextView box = new TextView(context);
            box.setGravity(Gravity.CENTER);
            box.setTextSize(22f);
            box.setTextColor(Color.parseColor("#3A4149"));
            GradientDrawable bg = new GradientDrawable();
            bg.setStroke(2, Color.parseColor("#B0B3B6"));
            bg.setCornerRadius(margin);
            box.setBackground(bg);
            LayoutParams lp = new LayoutParams(size, size);
            lp.setMargins(margin, 0, margin, 0);
            addView(box, lp);
            mBoxes[i] = box;
        }
        mInput = new EditText(context);
        mInput.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        // The length filter caps input at LENGTH digits, which keeps every box index in range when
        // the watcher maps characters to boxes.
        mInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(LENGTH)});
        // The field stays in the layout at 1x1 px and alpha 0, so it can hold focus and take
        // keyboard input while only the boxes show.
        mInput.setAlpha(0f);
        mInput.setCursorVisible(false);
        addView(mInput, new LayoutParams(1, 1));
        mInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String pwd = s.toString();
                // Box i shows a dot when the input has more than i characters; e.g. "12" fills the
                // first two boxes and blanks the rest.
                for (int i = 0; i < LENGTH; i++) mBoxes[i].setText(i < pwd.length() ? "●" : "");
                if (mListener == null) return;
                // Exactly one callback per change: empty gives onNull, four digits onFinished,
                // anything between onChange; e.g. deleting from "1234" to "123" reports
                // onChange("123").
                if (pwd.isEmpty()) mListener.onNull();
                else if (pwd.length() == LENGTH) mListener.onFinished(pwd);
                else mListener.onChange(pwd);
            }
        });
        setOnClickListener(v -> {
            // The field is focused first so the keyboard request below has a focused view to
            // attach to.
            mInput.requestFocus();
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) imm.showSoftInput(mInput, InputMethodManager.SHOW_IMPLICIT);
        });
    }

    public void setPwdChangeListener(pwdChangeListener listener) {
        mListener = listener;
    }

    /**
     * Clearing the field runs the watcher, so the boxes are blanked and a set listener hears
     * onNull.
     */
    public void removeAllPwd() {
        mInput.setText("");
    }
}
