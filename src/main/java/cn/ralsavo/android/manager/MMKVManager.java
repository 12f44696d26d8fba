/*
 * Thin wrapper over the default MMKV store that offers typed get and put calls with fallback
 * values. The nested holder class creates the single instance on the first getInstance call,
 * through JVM class initialization. MMKV must therefore be initialized before that call. Doubles
 * are stored as their long bit pattern.
 */
package cn.ralsavo.android.manager;

import com.tencent.mmkv.MMKV;

public class MMKVManager {

    private MMKV mmkv = MMKV.defaultMMKV();

    public static final MMKVManager getInstance() {
        return LazyHolder.INSTANCE;
    }

    private static class LazyHolder {
        private static final MMKVManager INSTANCE = new MMKVManager();
    }

    /**
     * Returns false when the key is missing.
     */
    public boolean getBoolean(String key) {
        return mmkv.decodeBool(key, false);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return mmkv.decodeBool(key, defaultValue);
    }

    /**
     * Returns null when the key is missing.
     */
    public String getString(String key) {
        return mmkv.decodeString(key, null);
    }

    public String getString(String key, String defaultValue) {
        return mmkv.decodeString(key, defaultValue);
    }

    /**
     * Returns 0 when the key is missing.
     */
    public int getInt(String key) {
        return mmkv.decodeInt(key, 0);
    }

    public int getInt(String key, int defaultValue) {
        return mmkv.decodeInt(key, defaultValue);
    }

    public void putBoolean(String key, boolean value) {
        mmkv.encode(key, value);
    }

    public void delete(String key) {
        mmkv.remove(key);
    }

    public void putString(String key, String value) {
        mmkv.encode(key, value);
    }

    /**
     * Unboxes the value, so passing a null Long throws NullPointerException.
     */
    public void putLong(String key, Long value) {
        mmkv.encode(key, value.longValue());
    }

    public long getLong(String key, long value) {
        return mmkv.decodeLong(key, value);
    }

    public void putInt(String key, int value){
        mmkv.encode(key,value);
    }

    /**
     * Reads the bit pattern written by putDouble. A missing key gives bits 0, which decode to 0.0.
     */
    public double getDouble(String key) {
        return Double.longBitsToDouble(mmkv.decodeLong(key, 0));
    }

    public void putDouble(String key, double value) {
        mmkv.encode(key, Double.doubleToLongBits(value));
    }

    public void remove(String key) {
        mmkv.remove(key);
    }

    public static final String IS_SHOW_PLAYER_REBOOT = "is_show_player_reboot";

    public static final String SIMPLE_MODE = "simple_mode";   //极简版
}
