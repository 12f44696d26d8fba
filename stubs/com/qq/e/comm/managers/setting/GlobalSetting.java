// Stand-in for GDT's global settings: keeps what it is given; no ad is ever loaded.
package com.qq.e.comm.managers.setting;

import java.util.HashMap;
import java.util.Map;

public class GlobalSetting {
    static boolean collectAppInstallStatus = true;
    static final Map<String, Boolean> convOptimizeInfo = new HashMap<>();

    public static void setEnableCollectAppInstallStatus(boolean enable) {
        collectAppInstallStatus = enable;
    }

    public static void setConvOptimizeInfo(Map<String, Boolean> info) {
        convOptimizeInfo.putAll(info);
    }
}
