/*
 * Network state helpers backed by utilcode's NetworkUtils. One maps the current network type to a
 * Chinese label and falls back to the unknown-network label for types it does not list. The other
 * reports whether any connection is up.
 */
package cn.ralsavo.android.common;

import android.content.Context;

import com.blankj.utilcode.util.NetworkUtils;

public class InternetUtil {
    /** Network type in Chinese, for feedback texts. */
    public static String getNetTypeCN(Context context) {
        switch (NetworkUtils.getNetworkType()) {
            case NETWORK_WIFI: return "WIFI";
            case NETWORK_ETHERNET: return "有线网络";
            case NETWORK_5G: return "5G";
            case NETWORK_4G: return "4G";
            case NETWORK_3G: return "3G";
            case NETWORK_2G: return "2G";
            case NETWORK_NO: return "无网络";
            default: return "未知网络";
        }
    }

    public static boolean isInternetAvalable() {
        return NetworkUtils.isConnected();
    }
}
