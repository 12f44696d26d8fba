// Helper of the in-tree TopOn custom adapters (com.anythink.custom.adapter): runs work on the main thread.
package com.anythink.custom.adapter.util;

import android.os.Handler;
import android.os.Looper;

public class ThreadUtils {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void runOnUIThreadByThreadPool(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) r.run();
        else MAIN.post(r);
    }
}
