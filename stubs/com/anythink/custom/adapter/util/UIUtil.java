// Helper of the in-tree TopOn custom adapters (com.anythink.custom.adapter): pixel to dp.
package com.anythink.custom.adapter.util;

import android.content.Context;

public class UIUtil {
    public static int px2dip(Context context, float px) {
        return (int) (px / context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
