/*
 * Keeps the signed-in user's id, serialized profile and login flag in MMKV under "userId",
 * "UserInfo" and "userlogin". All reads and writes go through static methods. clearUserStoreMsg
 * removes all three keys together, so no partial login state is left behind. The instance handed
 * out by getInstance holds no state of its own.
 */
package cn.ralsavo.android.manager;

import cn.ralsavo.android.bean.QuickUserInfo;
import cn.ralsavo.android.common.QuickGlobApplication;
import cn.ralsavo.android.common.StringUtils;

/**
 *用户管理类
 */
public class UserManager {



    public interface RegistListenr {
        void registSuccess();
        void registFailed();

    }

    private static UserManager instance;

    /**
     * Stores the id under "userId". getUserId returns an empty string, not null, when the key is
     * unset.
     */
    public static void StorageUserId(String user_id) {
        QuickGlobApplication.getInstance();
        MMKVManager.getInstance().putString("userId",user_id);
    }

    public static String getUserId() {
        return MMKVManager.getInstance().getString("userId","");
    }

    /**
     * Returns null when nothing is stored or the stored text is empty. Otherwise it parses the
     * JSON written by restoreUserInfo.
     */
    public static QuickUserInfo getUserInfo() {
        String s = MMKVManager.getInstance().getString("UserInfo");
        QuickUserInfo myUserInfo = null;
        if (!StringUtils.isEmpty(s)) {
            myUserInfo = QuickUserInfo.toObject(s);
        }
        return myUserInfo;
    }

    public static void restoreUserInfo(QuickUserInfo quickUserInfo) {

        String userInfoJson = QuickUserInfo.toJson(quickUserInfo);
        MMKVManager.getInstance().putString("UserInfo",userInfoJson);

    }

    /**
     * After this call, isLogin returns false, getUserId returns "" and getUserInfo returns null.
     */
    public static void clearUserStoreMsg() {
        MMKVManager instance = MMKVManager.getInstance();
        instance.remove("UserInfo");
        instance.remove("userlogin");
        instance.remove("userId");
    }

    public static void restoreLoginState(boolean isLoginOk) {
        MMKVManager.getInstance().putBoolean("userlogin",isLoginOk);
    }

    /**
     * Returns false when the flag was never saved or has been cleared.
     */
    public static boolean isLogin() {
        return MMKVManager.getInstance().getBoolean("userlogin");
    }

    public static UserManager getInstance() {
        if (null == instance) {
            synchronized (UserManager.class) {
                if (null == instance) {
                    instance = new UserManager();
                }
            }
        }
        return instance;
    }


    public static String login() {
        return "";
    }

    public void registTask(){

        return;
    }

}
