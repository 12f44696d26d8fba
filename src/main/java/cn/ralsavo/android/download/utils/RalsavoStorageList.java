/*
 * Finds storage volume paths and picks the primary and secondary storage. It reaches the
 * StorageManager methods getVolumePaths and getVolumeState through reflection. On API 19 and
 * above, the app-specific directories from getExternalFilesDirs are used instead of the volume
 * list, so the two branches return different kinds of paths. The constructor needs a non-null
 * Context for the other methods to work. Errors are printed and turned into false, null or empty
 * results.
 */
package cn.ralsavo.android.download.utils;

import android.content.Context;
import android.os.Build;
import android.os.storage.StorageManager;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class RalsavoStorageList {
    private StorageManager mStorageManager = null;
    private Context mcontext = null;
    /**
     * Reflective handle to getVolumePaths, looked up once in the constructor; it stays null if the
     * lookup fails.
     */
    private Method mMethodGetPaths = null;


    public RalsavoStorageList(Context context) {
        this.mcontext = context;
        if (mcontext != null) {
            mStorageManager = (StorageManager) mcontext.getSystemService(Context.STORAGE_SERVICE);
            try {
                mMethodGetPaths = mStorageManager.getClass().getMethod("getVolumePaths");
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Invokes the cached method on mStorageManager; reflection failures are printed and return
     * null.
     */
    public String[] getVolumePaths() {
        String[] paths = null;
        try {
            paths = (String[]) mMethodGetPaths.invoke(mStorageManager);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        return paths;
    }

    /**
     * A second volume exists when index 1 is present and non-null; getExternalFilesDirs can hold
     * null entries for volumes that are unavailable. Any exception gives false.
     */
    public boolean hasSecondStorage() {
        try {
            if (android.os.Build.VERSION.SDK_INT >= 19) {
                File[] filelist = mcontext.getExternalFilesDirs(null);
                if (filelist.length > 1 && filelist[1] != null) return true;
                else return false;
            } else {
                String[] paths = getVolumePaths();
                if (paths.length > 1 && paths[1] != null) return true;
                else return false;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

    /**
     * Index 0 of either list is the primary storage. Any exception, such as an empty list, returns
     * null.
     */
    public String getPrimaryStoragePath() {
        try {
            if (android.os.Build.VERSION.SDK_INT >= 19) {
                File[] filelist = mcontext.getExternalFilesDirs(null);
                String primary = filelist[0].getAbsolutePath();
                return filelist[0].getPath();

            } else {
                String[] paths = getVolumePaths();
                return paths[0];
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * Falls back to the primary path when there is no second volume, so a path is returned unless
     * both lookups fail.
     */
    public String getSecondaryStoragePath() {
        try {
            if (hasSecondStorage()) {
                if (android.os.Build.VERSION.SDK_INT >= 19) {
                    File[] filelist = mcontext.getExternalFilesDirs(null);
                    if (filelist.length > 1 && filelist[1] != null) return filelist[1].getAbsolutePath();
                    else return getPrimaryStoragePath();
                } else {
                    String[] paths = getVolumePaths();
                    if (paths.length > 1 && paths[1] != null) return paths[1];
                    else return paths[0];
                }
            } else {
                return getPrimaryStoragePath();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * Looks up getVolumeState by reflection on every call; any failure returns an empty string.
     */
    public String getStorageState(String path) {
        try {
            Method getVolumeState = StorageManager.class.getMethod("getVolumeState", new Class[]{String.class});
            return (String) getVolumeState.invoke(mStorageManager, new Object[]{path});
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return "";
    }
}
