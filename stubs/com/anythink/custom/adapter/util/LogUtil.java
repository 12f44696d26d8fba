// Helper of the in-tree TopOn custom adapters (com.anythink.custom.adapter): logging.
package com.anythink.custom.adapter.util;

import android.util.Log;

public class LogUtil {
    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }
}
