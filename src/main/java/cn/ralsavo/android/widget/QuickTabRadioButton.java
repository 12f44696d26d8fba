/*
 * Radio button without its button drawable and with centered content, so only its text and any
 * compound drawables show.
 */
package cn.ralsavo.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatRadioButton;

/** A tab of the browser's bottom bar: icon above label, no radio circle. */
public class QuickTabRadioButton extends AppCompatRadioButton {

    public QuickTabRadioButton(Context context) {
        this(context, null);
    }

    public QuickTabRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A null button drawable removes the radio circle.
        setButtonDrawable(null);
        setGravity(Gravity.CENTER);
    }
}
