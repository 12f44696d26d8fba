// Stand-in for the TopOn (AnyThink) mediation SDK: init and start only record their settings; no ad ever loads.
package com.anythink.core.api;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class ATSDK {
    static final Map<String, Object> customMap = new HashMap<>();
    static String appId, strategyAssetPath;

    public static void init(Context context, String appId, String appKey) {
        ATSDK.appId = appId;
    }

    public static void start() {}

    public static void setNetworkLogDebug(boolean debug) {}

    public static void initCustomMap(Map<String, Object> map) {
        customMap.putAll(map);
    }

    public static void setLocalStrategyAssetPath(Context context, String path) {
        strategyAssetPath = path;
    }
}
