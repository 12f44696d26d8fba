/*
 * Static network helpers. They report whether any network is connected or connecting, derive a
 * download file name from a URL, and label the active network with a localized string. None of
 * them keeps state.
 */
package cn.ralsavo.android.download.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import cn.ralsavo.android.R;

import java.util.UUID;

public class NetworkUtils {

    /**
     * Returns true as soon as any network reports CONNECTED or CONNECTING. A missing
     * ConnectivityManager or a null list gives false.
     */
    public static boolean isNetworkAvailable(Context context) {

        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        } else {

            NetworkInfo[] netinfo = cm.getAllNetworkInfo();
            if (netinfo != null) {
                for (int i = 0; i < netinfo.length; i++) {
                    if (netinfo[i].getState() == NetworkInfo.State.CONNECTED
                            || netinfo[i].getState() == NetworkInfo.State.CONNECTING) {
                        return true;
                    }
                }
            }
        }
        return false;
    }
    public static String getFileNameFromUrl(String url) {
        String fileName = "";
        int i = url.indexOf('?');
        // A '?' at index 0 or 1 counts as absent, so the last segment of the whole URL is taken.
        if (i > 1) {
            fileName = url.substring(url.lastIndexOf('/', i) + 1, i);
        } else {
            fileName = url.substring(url.lastIndexOf('/') + 1);
        }
        // A blank name, as for a URL ending in '/', becomes a random UUID plus ".mp4".
        if (fileName == null || "".equals(fileName.trim())) {
            fileName = UUID.randomUUID() + ".mp4";
        }
        return fileName;
    }
    /**
     * 获取网络类型
     */
    public static String getNetworkType(Context context) {
        String NetworkTypeName = "";
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // No active network, or an unavailable one, returns the without_network string.
        if (info == null || !info.isAvailable()) {
            NetworkTypeName = context.getResources().getString(R.string.without_network);
            return NetworkTypeName;
        }
        // Mobile networks are labelled from the subscriber ID prefix. A null ID, including when
        // reading it throws, gives the unknown-mobile label, and an unmatched prefix leaves an
        // empty string. Types other than mobile and Wi-Fi also return an empty string.
        switch (info.getType()) {
            case ConnectivityManager.TYPE_MOBILE:
                String imsi = null;
                try {
                    imsi = tm.getSubscriberId();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (imsi == null) {
                    NetworkTypeName = context.getResources().getString(R.string.unknow_mobile_network);
                } else if (imsi.startsWith("46000") || imsi.startsWith("46002")) {
                    NetworkTypeName = context.getResources().getString(R.string.china_mobile);
                } else if (imsi.startsWith("46001")) {
                    NetworkTypeName = context.getResources().getString(R.string.china_unicom);
                } else if (imsi.startsWith("46003")) {
                    NetworkTypeName = context.getResources().getString(R.string.china_telecommunications);
                }
                break;
            case ConnectivityManager.TYPE_WIFI:
                NetworkTypeName = "WIFI";
                break;
        }


        return NetworkTypeName;
    }
}
