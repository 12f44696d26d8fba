// Stand-in for ShareSDK's Platform. Sign-in (showUser) completes at once with a local account made from the
// platform name and this device (ANDROID_ID), stored in getDb(); sharing reports completion and sends nothing.
package cn.sharesdk.framework;

import android.content.Context;
import android.provider.Settings;

import com.mob.MobSDK;

import java.util.HashMap;

public class Platform {
    public static final int ACTION_USER_INFOR = 8;
    public static final int SHARE = 9;

    private final String name;
    private final PlatformDb db;
    private PlatformActionListener listener;

    Platform(String name) {
        this.name = name;
        this.db = new PlatformDb(name);
    }

    public String getName() {
        return name;
    }

    public PlatformDb getDb() {
        return db;
    }

    public boolean isAuthValid() {
        return db.getUserId() != null;
    }

    public void removeAccount(boolean removeCookie) {
        db.clear();
    }

    public void SSOSetting(boolean disabled) {}

    public void setPlatformActionListener(PlatformActionListener l) {
        listener = l;
    }

    /**
     * The listener is called synchronously before showUser returns, and onError and onCancel are
     * never called; in ShareSDK the result comes later, after authorization with the platform.
     */
    public void showUser(String account) {
        Context c = MobSDK.getContext();
        String device = c == null ? null : Settings.Secure.getString(c.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (device == null) device = "device";
        String id = name + "_" + device;
        db.put("userID", id);
        db.put("unionid", id);
        db.put("nickname", name + " " + device);
        HashMap<String, Object> res = new HashMap<>();
        res.put("id", id);
        res.put("nickname", name + " " + device);
        if (listener != null) listener.onComplete(this, ACTION_USER_INFOR, res);
    }

    public void share(ShareParams params) {
        if (listener != null) listener.onComplete(this, SHARE, new HashMap<>());
    }

    public static class ShareParams {
        private final HashMap<String, Object> values = new HashMap<>();

        public void setTitle(String v) { values.put("title", v); }

        public void setText(String v) { values.put("text", v); }

        public void setUrl(String v) { values.put("url", v); }

        public void setImageUrl(String v) { values.put("imageUrl", v); }

        public void setShareType(int v) { values.put("shareType", v); }
    }
}
