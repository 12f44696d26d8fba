// Replacement for RelativePopupWindow (com.labo.kaji.relativepopupwindow): a PopupWindow shown at a position relative to
// an anchor (vertical: 0 centre, 1 above, 2 below, 3 align top, 4 align bottom; horizontal: 0 centre, 1 left, 2 right,
// 3 align left, 4 align right), plus an offset.
package com.labo.kaji.relativepopupwindow;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.core.widget.PopupWindowCompat;

public abstract class RelativePopupWindow extends PopupWindow {
    public RelativePopupWindow() { super(); }

    public void showOnAnchor(View anchor, int vertPos, int horizPos, boolean fitInScreen) {
        showOnAnchor(anchor, vertPos, horizPos, 0, 0, fitInScreen);
    }

    public void showOnAnchor(View anchor, int vertPos, int horizPos, int x, int y, boolean fitInScreen) {
        setClippingEnabled(fitInScreen);
        View content = getContentView();
        content.measure(spec(getWidth()), spec(getHeight()));
        int w = content.getMeasuredWidth(), h = content.getMeasuredHeight();
        if (!fitInScreen) {
            int[] loc = new int[2];
            anchor.getLocationInWindow(loc);
            x += loc[0];
            y += loc[1] + anchor.getHeight();
        }
        switch (vertPos) {
            case 1: y -= h + anchor.getHeight(); break;
            case 4: y -= h; break;
            case 0: y -= anchor.getHeight() / 2 + h / 2; break;
            case 3: y -= anchor.getHeight(); break;
            default: break;
        }
        switch (horizPos) {
            case 1: x -= w; break;
            case 4: x -= w - anchor.getWidth(); break;
            case 0: x += anchor.getWidth() / 2 - w / 2; break;
            case 2: x += anchor.getWidth(); break;
            default: break;
        }
        if (fitInScreen) PopupWindowCompat.showAsDropDown(this, anchor, x, y, Gravity.NO_GRAVITY);
        else showAtLocation(anchor, Gravity.NO_GRAVITY, x, y);
    }

    private static int spec(int size) {
        return size == ViewGroup.LayoutParams.WRAP_CONTENT ? View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
                : View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY);
    }
}
