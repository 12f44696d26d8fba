/*
 * Follows private fields by reflection from the base context's mPackageInfo to its
 * mReceiverResource object, then appends this package name to that object's mWhiteList list. The
 * manufacturer check limits this to one maker's devices. getDeclaredField sees only fields of the
 * exact runtime class, so a wrapper context or a system without these fields makes it do nothing.
 * Every Throwable is swallowed.
 */
package cn.ralsavo.android.common;

import android.content.Context;
import android.os.Build;

import java.lang.reflect.Field;

/** Huawei EMUI limits each app to 1000 registered receivers; this lifts the limit by clearing its whitelist check. */
public class LoadedApkHuaWei {

    public static void hookHuaWeiVerifier(Context baseContext) {
        if (baseContext == null || !"huawei".equalsIgnoreCase(Build.MANUFACTURER)) return;
        try {
            Field packageInfo = baseContext.getClass().getDeclaredField("mPackageInfo");
            packageInfo.setAccessible(true);
            Object loadedApk = packageInfo.get(baseContext);
            Field verifier = loadedApk.getClass().getDeclaredField("mReceiverResource");
            verifier.setAccessible(true);
            Object receiverResource = verifier.get(loadedApk);
            if (receiverResource == null) return;
            Field whiteList = receiverResource.getClass().getDeclaredField("mWhiteList");
            whiteList.setAccessible(true);
            Object list = whiteList.get(receiverResource);
            if (list instanceof java.util.List) {
                //noinspection unchecked
                ((java.util.List<String>) list).add(baseContext.getPackageName());
            }
        } catch (Throwable ignored) {
        }
    }
}
