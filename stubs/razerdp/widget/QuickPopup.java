// Replacement for BasePopup 2.x QuickPopup: a popup configured by a QuickPopupConfig (gravity, click handlers).
package razerdp.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import androidx.fragment.app.Fragment;

import java.util.Map;

import razerdp.basepopup.BaseLazyPopupWindow;
import razerdp.basepopup.QuickPopupConfig;

public class QuickPopup extends BaseLazyPopupWindow {
    private final QuickPopupConfig mConfig;

    public QuickPopup(Context context, int width, int height, QuickPopupConfig config) {
        super(context, width, height);
        mConfig = config;
        setPopupGravity(config.getGravity());
    }

    public QuickPopup(Fragment fragment, int width, int height, QuickPopupConfig config) {
        super(fragment, width, height);
        mConfig = config;
        setPopupGravity(config.getGravity());
    }

    public QuickPopup(Dialog dialog, int width, int height, QuickPopupConfig config) {
        super(dialog, width, height);
        mConfig = config;
        setPopupGravity(config.getGravity());
    }

    /**
     * No layout is kept in this stub's config, so no content view is made here, unlike BasePopup's
     * QuickPopup, which inflates the layout given to its builder.
     */
    @Override
    public View onCreateContentView() { return null; }

    @Override
    public void onViewCreated(View contentView) {
        for (Map.Entry<Integer, View.OnClickListener> e : mConfig.getListenersHolderMap().entrySet()) {
            View v = contentView.findViewById(e.getKey());
            if (v == null) continue;
            final int id = e.getKey();
            final View.OnClickListener l = e.getValue();
            v.setOnClickListener(view -> {
                if (l != null) l.onClick(view);
                if (mConfig.isDismissOnClick(id)) dismiss();
            });
        }
    }
}
