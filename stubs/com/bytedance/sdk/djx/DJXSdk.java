// Stand-in for the Pangle short-drama (DJX) SDK: a small working replacement that serves the dramas of
// assets/djx_dramas.json (internal.DramaCatalog) and shows them in plain Fragments (internal.DramaWidget).
package com.bytedance.sdk.djx;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.bytedance.sdk.djx.internal.DramaCatalog;
import com.bytedance.sdk.djx.internal.DramaWidget;
import com.bytedance.sdk.djx.model.DJXError;

public class DJXSdk {
    public interface StartListener {
        void onStartComplete(boolean isSuccess, String msg, DJXError error);
    }

    static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static Context context;
    private static volatile boolean started;

    /**
     * Ignores settingFile and config and keeps only the application context, while the SDK reads
     * its settings file and applies the config.
     */
    public static void init(Context ctx, String settingFile, DJXSdkConfig config) {
        context = ctx.getApplicationContext();
    }

    public static void start(StartListener listener) {
        started = context != null && DramaCatalog.get(context) != null;
        final boolean ok = started;
        MAIN.post(() -> {
            if (listener != null)
                listener.onStartComplete(ok, ok ? "success" : "init not called or no data", ok ? null : new DJXError(-1, "start failed"));
        });
    }

    public static boolean isStartSuccess() {
        return started;
    }

    public static IDJXService service() {
        return DramaCatalog.get(context);
    }

    public static IDJXWidgetFactory factory() {
        return DramaWidget.FACTORY;
    }

    public static Context getContext() {
        return context;
    }
}
