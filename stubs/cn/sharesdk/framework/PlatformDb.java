// Stand-in for ShareSDK's PlatformDb: the account data of a platform, kept in SharedPreferences.
package cn.sharesdk.framework;

import android.content.Context;
import android.content.SharedPreferences;

import com.mob.MobSDK;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class PlatformDb {
    private final String name;
    private final Map<String, String> mem = new HashMap<>();

    PlatformDb(String name) {
        this.name = name;
    }

    private SharedPreferences sp() {
        Context c = MobSDK.getContext();
        return c == null ? null : c.getSharedPreferences("sharesdk_" + name, Context.MODE_PRIVATE);
    }

    void put(String key, String value) {
        mem.put(key, value);
        SharedPreferences sp = sp();
        if (sp != null) sp.edit().putString(key, value).apply();
    }

    /**
     * Package-private in this stub, whereas ShareSDK's PlatformDb exposes put and get publicly.
     */
    String get(String key) {
        SharedPreferences sp = sp();
        return sp != null ? sp.getString(key, null) : mem.get(key);
    }

    void clear() {
        mem.clear();
        SharedPreferences sp = sp();
        if (sp != null) sp.edit().clear().apply();
    }

    public String getUserId() {
        return get("userID");
    }

    public String exportData() {
        SharedPreferences sp = sp();
        Map<String, ?> all = sp != null ? sp.getAll() : mem;
        return all.isEmpty() ? null : new JSONObject(all).toString();
    }
}
