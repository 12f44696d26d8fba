/*
 * Queues messages on the main thread and hands each one to a Handler.Callback that the queue
 * itself reaches only weakly. The wrapper keeps the strong reference to the callback and forwards
 * sends and removals to ExecHandler. ExecHandler is bound to the main Looper and looks the
 * callback up through its WeakReference when a message falls due.
 */
package cn.ralsavo.android.widget;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * Main-thread handler that calls back through a weak reference, so queued messages do not keep the owner (an
 * activity or service) alive; the owner keeps this object, which keeps the callback.
 */
public class QuickWeakHandler {
    /**
     * This is the only strong hold on the callback; a lambda referenced only by the WeakReference
     * could be collected, and its messages would then be dropped.
     */
    private final Handler.Callback mCallback;
    public final ExecHandler mExec;

    public QuickWeakHandler(Handler.Callback callback) {
        mCallback = callback;
        mExec = new ExecHandler(new WeakReference<>(callback));
    }

    public final boolean sendMessage(Message msg) {
        return mExec.sendMessage(msg);
    }

    public final boolean sendMessageDelayed(Message msg, long delayMillis) {
        return mExec.sendMessageDelayed(msg, delayMillis);
    }

    /**
     * A null token clears every pending message and runnable of this handler.
     */
    public final void removeCallbacksAndMessages(Object token) {
        mExec.removeCallbacksAndMessages(token);
    }

    public static class ExecHandler extends Handler {
        private final WeakReference<Handler.Callback> mCallback;

        ExecHandler(WeakReference<Handler.Callback> callback) {
            super(Looper.getMainLooper());
            mCallback = callback;
        }

        @Override
        public void handleMessage(Message msg) {
            Handler.Callback callback = mCallback.get();
            // Once the reference is cleared, due messages are discarded without delivery; the
            // callback's boolean result is ignored either way.
            if (callback != null) {
                callback.handleMessage(msg);
            }
        }
    }
}
