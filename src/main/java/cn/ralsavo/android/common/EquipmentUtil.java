/*
 * Reads the device maker and model strings straight from android.os.Build, with no caching.
 */
package cn.ralsavo.android.common;

import android.os.Build;

public class EquipmentUtil {
    public static String getDeviceManufacturer() {
        return Build.MANUFACTURER;
    }

    public static String getSystemModel() {
        return Build.MODEL;
    }
}
