// Replacement for BasePopup 2.x: the popup whose content is made at first show (as BasePopupWindow here always does).
package razerdp.basepopup;

import android.app.Dialog;
import android.content.Context;

import androidx.fragment.app.Fragment;

public abstract class BaseLazyPopupWindow extends BasePopupWindow {
    public BaseLazyPopupWindow(Context context) { super(context); }
    public BaseLazyPopupWindow(Context context, int width, int height) { super(context, width, height); }
    public BaseLazyPopupWindow(Fragment fragment) { super(fragment); }
    public BaseLazyPopupWindow(Fragment fragment, int width, int height) { super(fragment, width, height); }
    public BaseLazyPopupWindow(Dialog dialog) { super(dialog); }
    public BaseLazyPopupWindow(Dialog dialog, int width, int height) { super(dialog, width, height); }
}
