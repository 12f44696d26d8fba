/*
 * Thin wrappers over android.util.Log at debug and error level; the one-argument forms use the
 * fixed tag, and String.valueOf turns a null message into "null".
 */
package cn.ralsavo.android.common;

import android.util.Log;

public class DebugUtil {
    private static final String TAG = "DebugUtil";

    public static void debug(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void error(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void error(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
