// Replacement for LitePal 1.x: runs an update/delete off the main thread and reports the row count on the main thread.
package org.litepal.crud.async;

import android.os.Handler;
import android.os.Looper;

import org.litepal.crud.callback.UpdateOrDeleteCallback;

import java.util.concurrent.Callable;

public class UpdateOrDeleteExecutor {
    private final Callable<Integer> work;

    public UpdateOrDeleteExecutor(Callable<Integer> work) { this.work = work; }

    public void listen(final UpdateOrDeleteCallback callback) {
        new Thread(() -> {
            int rows;
            try {
                rows = work.call();
            } catch (Exception e) {
                rows = 0;
            }
            final int n = rows;
            if (callback != null) new Handler(Looper.getMainLooper()).post(() -> callback.onFinish(n));
        }).start();
    }
}
