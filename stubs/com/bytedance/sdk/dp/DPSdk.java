// Stand-in for the Pangle content (DP) SDK: it has no video feed of its own here, so its draw and grid widgets show
// the drama catalog of the DJX stand-in (assets/djx_dramas.json) as a list; a tap is reported to the item listener.
package com.bytedance.sdk.dp;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.bytedance.sdk.djx.IDJXWidget;
import com.bytedance.sdk.djx.internal.DramaCatalog;
import com.bytedance.sdk.djx.internal.DramaWidget;
import com.bytedance.sdk.djx.params.DJXWidgetDrawParams;

public class DPSdk {
    public interface StartListener {
        void onStartComplete(boolean isSuccess, String msg);
    }

    public interface ItemListener {
        void onItemClick(String title);
    }

    private static Context context;
    private static volatile boolean started;

    public static void init(Context ctx) {
        context = ctx.getApplicationContext();
    }

    public static void start(StartListener l) {
        started = context != null && DramaCatalog.get(context) != null;
        final boolean ok = started;
        new Handler(Looper.getMainLooper()).post(() -> l.onStartComplete(ok, ok ? "success" : "start failed"));
    }

    public static boolean isStartSuccess() {
        return started;
    }

    public static IDPWidget createDraw(ItemListener l) {
        return widget(l);
    }

    public static IDPWidget createGrid(ItemListener l) {
        return widget(l);
    }

    private static IDPWidget widget(ItemListener l) {
        final IDJXWidget w = DramaWidget.FACTORY.createDraw(DJXWidgetDrawParams.obtain()
            .setEnterDelegate((c, drama, index) -> { if (l != null) l.onItemClick(drama.title); }));
        return new IDPWidget() {
            @Override
            public Fragment getFragment() {
                return w.getFragment();
            }

            @Override
            public void destroy() {
                w.destroy();
            }
        };
    }
}
