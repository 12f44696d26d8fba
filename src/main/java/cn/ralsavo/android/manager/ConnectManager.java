/*
 * Reads connectivity from the Android ConnectivityManager and keeps a few network-related flags in
 * MMKV. Every constructor call, including getInstance(Context), creates a new object and reassigns
 * the static preferenceManager. The static preference methods therefore need at least one
 * ConnectManager to have been built first. isNetAvailable and getConnectedType query the system
 * directly and need no instance.
 */
package cn.ralsavo.android.manager;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import cn.ralsavo.android.common.QuickGlobApplication;

public class ConnectManager {
    private static final String key="net";
    /**
     * Stored as an int; reads return 0 when it was never set.
     */
    private static final String isContinueD="isContinueDownLoad";//判断是否是强制继续下载
    private ConnectivityManager mConnectivityManager;
    private Context context;
    public int netState=-1;
    /**
     * Static, so it is shared by every ConnectManager and is set anew by each constructor call.
     */
    public static MMKVManager preferenceManager;//网络状态和流量观看
    private static final String playGPRS="gprs2play";


    public ConnectManager(Context context) {
        this.context=context;
        preferenceManager = MMKVManager.getInstance();
        mConnectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    public int getDownLoadContinuePreferences(){
        return preferenceManager.getInt(isContinueD,0);
    }

    public void putDownLoadContinuePreferences(int downStateState){
        preferenceManager.putInt(isContinueD,downStateState);
    }


    //网络状态
    public static int getNetPreferences(){
        // Returns -1 when no network state has been stored.
        return preferenceManager.getInt(key,-1);
    }

    public static void putNetPreferences(int netState){
        preferenceManager.putInt(key,netState);
    }

    //GPRS下播放
    public static boolean getGPRSPlayPreferences(Context context){
        return preferenceManager.getBoolean(playGPRS);
    }

    public static void putGPRSPlayPreferences(Context con, boolean isGPRSPlay){
        preferenceManager.putBoolean(playGPRS,isGPRSPlay);
    }

    /**
     * Returns a fresh object on every call, not a cached one.
     */
    public static ConnectManager getInstance(Context con) {
        return new ConnectManager(con);
    }

    /**
     * Walks every network the system reports and returns true at the first one in CONNECTED state.
     * It returns false when the service or the list is missing, or when no network is connected.
     */
    public static boolean isNetAvailable() {
        ConnectivityManager connectivity = (ConnectivityManager) QuickGlobApplication.getInstance()
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        if (connectivity == null) {
            return false;
        } else {
            // 获取所有网络连接的信息
            NetworkInfo[] info = connectivity.getAllNetworkInfo();
            if (info != null) {
                for (int i = 0; i < info.length; i++) {
                    // 判断当前网络连接状态是否为连接状态
                    if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Uses isAvailable rather than isConnected, so it can return true for a mobile network that is
     * usable but not connected. isWifiConnected uses isConnected instead.
     */
    public  boolean isMobileConnected() {
        NetworkInfo networkInfo = mConnectivityManager
                .getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        if (null != networkInfo) {
            return networkInfo.isAvailable();
        }

        return false;
    }

    public boolean isWifiConnected() {
        NetworkInfo networkInfo = mConnectivityManager
                .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (null != networkInfo) {
            return networkInfo.isConnected();
        }

        return false;
    }

    /**
     * 判断当前网络是否可用
     */
    public boolean isNetworkConnected() {
        NetworkInfo netInfo = mConnectivityManager.getActiveNetworkInfo();
        if (null != netInfo) {
            return netInfo.isAvailable();
        }

        return false;
    }
    /**
     * 获取当前网络连接的类型信息
     *
     * @param context
     * @return 网络类型，无可用网络时为 -1
     */
    public static int getConnectedType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (null != netInfo && netInfo.isAvailable()) {
            return netInfo.getType();
        }
        return -1;
    }


}
