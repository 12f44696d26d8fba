// Stand-in for the Pangle/CSJ ads SDK (openadsdk): every ad load ends at once in the error (no fill) callback.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdSdk {
    private static final TTAdManager MANAGER = new TTAdManager();

    public static TTAdManager getAdManager() {
        return MANAGER;
    }

    public static class TTAdManager {
        public TTAdNative createAdNative(Context context) {
            return new TTAdNative();
        }
    }
}
