/*
 * Binds to the vendor OAID service and, once connected, asks it for the OAID and the
 * tracking-limit state, giving each answer to its own callback object. Static helpers decide which
 * devices qualify: a manufacturer match whose emui version property is empty counts as a new
 * device. That property is read by reflection on android.os.SystemProperties.
 */
package cn.ralsavo.android.oaid;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;

import cn.ralsavo.android.common.Logger;

import com.blankj.utilcode.util.ActivityUtils;
import com.hihonor.cloudservice.oaid.IOAIDService;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * [荣耀服务 获取oaid]
 */
public class LoadOAID implements ServiceConnection {
    private static final String TAG = "OAID";

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        Logger.i(TAG, "onServiceConnected ");
        try {
            // Both results arrive later on the callback objects, not as return values; any failure
            // here, including a RemoteException from either call, is only logged.
            IOAIDService oaidService = IOAIDService.Stub.asInterface(service);
            oaidService.getOAID(new OAIDCallBack());
            oaidService.isOAIDTrackingLimited(new OAIDLimitCallback());

        } catch (Exception exception) {
            Logger.e(TAG,"onServiceConnected error:" + exception.getMessage());
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {

    }

    public void bindService(){
        Intent intent = new Intent();
        intent.setAction("com.hihonor.id.HnOaIdService");
        intent.setPackage("com.hihonor.id");

        try {
            // The current top activity is the binding context, so with no activity on top this
            // throws and lands in the catch. The boolean only says whether binding was started,
            // and this instance receives the connection.
            boolean result = ActivityUtils.getTopActivity().bindService(intent, this, Context.BIND_AUTO_CREATE);
            Logger.e(TAG, "bind service failed: " + result);
        } catch (Exception exception) {
            Logger.e(TAG, "bind service exception: " + exception.getMessage());
        }
    }

    public static boolean isHonorNewDevice() {
        return isHonorDevice() && !isHonorOldDevice();
    }

    private static boolean isHonorDevice() {
        return Build.MANUFACTURER.equalsIgnoreCase("HONOR");
    }

    public static boolean isHonorOldDevice() {
        // A non-empty value marks the device as old. The empty fallback returned when reflection
        // fails counts as not old.
        return !TextUtils.isEmpty(getBuildVersion("ro.build.version.emui"));
    }

    public static String getBuildVersion(String key) {
        String buildVersion = "";
        try {
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method m = c.getDeclaredMethod("get", String.class);
            // The method is static, so the receiver argument is ignored. Any reflective failure
            // leaves buildVersion at its initial value instead of throwing.
            buildVersion = (String) m.invoke(c, key);
        } catch (ClassNotFoundException e) {
            Logger.e(TAG, "getBuildVersion ClassNotFoundException" + e.getMessage());
        } catch (NoSuchMethodException e) {
            Logger.e(TAG, "getBuildVersion NoSuchMethodException" + e.getMessage());
        } catch (IllegalAccessException e) {
            Logger.e(TAG, "getBuildVersion IllegalAccessException" + e.getMessage());
        } catch (InvocationTargetException e) {
            Logger.e(TAG, "getBuildVersion InvocationTargetException" + e.getMessage());
        } catch (Exception e) {
            Logger.e(TAG, "getBuildVersion Exception" + e.getMessage());
        }
        Logger.i(TAG, "getBuildVersion: " + buildVersion);
        return buildVersion;
    }
}
