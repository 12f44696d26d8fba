// Replacement for BasePopup 2.x: settings of a QuickPopup (gravity, click handlers by view id).
package razerdp.basepopup;

import android.view.Gravity;
import android.view.View;

import java.util.LinkedHashMap;
import java.util.Map;

public class QuickPopupConfig {
    int gravity = Gravity.CENTER;
    final Map<Integer, View.OnClickListener> clicks = new LinkedHashMap<>();
    final Map<Integer, Boolean> dismissOnClick = new LinkedHashMap<>();

    public QuickPopupConfig gravity(int gravity) {
        this.gravity = gravity;
        return this;
    }

    public QuickPopupConfig withClick(int viewId, View.OnClickListener listener, boolean dismissWhenClick) {
        clicks.put(viewId, listener);
        dismissOnClick.put(viewId, dismissWhenClick);
        return this;
    }

    public int getGravity() { return gravity; }

    public Map<Integer, View.OnClickListener> getListenersHolderMap() { return clicks; }

    public boolean isDismissOnClick(int viewId) { return Boolean.TRUE.equals(dismissOnClick.get(viewId)); }
}
