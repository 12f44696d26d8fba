// Stand-in for the BeiZi ads SDK: init records the app id; every ad load ends at once with "no fill".
package com.beizi.fusion;

import android.content.Context;

public class BeiZis {
    static final int NO_FILL = 3;
    static String appId;

    public static void init(Context context, String appId) {
        BeiZis.appId = appId;
    }

    public static String getSdkVersion() {
        // Fixed text here; the SDK returns its own version.
        return "standin";
    }
}
