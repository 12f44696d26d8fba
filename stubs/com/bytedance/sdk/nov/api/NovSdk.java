// Stand-in for the Pangle novel SDK: it has no novels to serve, so start reports failure.
package com.bytedance.sdk.nov.api;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.bytedance.sdk.djx.model.DJXError;

public class NovSdk {
    public interface StartListener {
        void onStartComplete(boolean isSuccess, String msg, DJXError error);
    }

    public static void init(Application application, String settingFile, NovSdkConfig config) {}

    public static void start(StartListener l) {
        new Handler(Looper.getMainLooper()).post(() -> l.onStartComplete(false, "no novel content", new DJXError(-1, "no novel content")));
    }
}
