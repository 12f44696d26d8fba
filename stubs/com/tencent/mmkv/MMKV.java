// Stand-in for Tencent MMKV (native key-value store): the same calls kept in one SharedPreferences file.
package com.tencent.mmkv;

import android.content.Context;
import android.content.SharedPreferences;

public class MMKV {
    private static Context context;
    private static MMKV instance;
    private MMKV() {}

    // Looked up on each call, so a new Application context (a new process, or a new test) reads its own file.
    private static SharedPreferences sp() { return context.getSharedPreferences("mmkv.default", Context.MODE_PRIVATE); }

    public static String initialize(Context ctx) {
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        return context.getFilesDir().getAbsolutePath() + "/mmkv";
    }

    public static synchronized MMKV defaultMMKV() {
        if (context == null) throw new IllegalStateException("You should Call MMKV.initialize() first.");
        if (instance == null) instance = new MMKV();
        return instance;
    }

    public boolean encode(String key, boolean v) { return sp().edit().putBoolean(key, v).commit(); }
    public boolean encode(String key, int v) { return sp().edit().putInt(key, v).commit(); }
    public boolean encode(String key, long v) { return sp().edit().putLong(key, v).commit(); }
    public boolean encode(String key, String v) { return sp().edit().putString(key, v).commit(); }

    public boolean decodeBool(String key, boolean def) { try { return sp().getBoolean(key, def); } catch (ClassCastException e) { return def; } }
    public int decodeInt(String key, int def) { try { return sp().getInt(key, def); } catch (ClassCastException e) { return def; } }
    public long decodeLong(String key, long def) { try { return sp().getLong(key, def); } catch (ClassCastException e) { return def; } }
    public String decodeString(String key, String def) { try { return sp().getString(key, def); } catch (ClassCastException e) { return def; } }

    public void remove(String key) { sp().edit().remove(key).commit(); }
}
