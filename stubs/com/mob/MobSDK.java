// Stand-in for MobSDK: keeps the application context for the ShareSDK stand-in; init and the privacy grant do nothing.
package com.mob;

import android.content.Context;

public class MobSDK {
    static Context context;

    /**
     * Only stores the application context here, while MobSDK's own init sets up the SDK.
     */
    public static void init(Context ctx) {
        context = ctx.getApplicationContext();
    }

    /**
     * Drops the answer here, while MobSDK records the user's privacy-policy consent.
     */
    public static void submitPolicyGrantResult(boolean granted) {}

    public static Context getContext() {
        return context;
    }
}
