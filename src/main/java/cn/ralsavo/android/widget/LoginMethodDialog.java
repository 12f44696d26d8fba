/*
 * Bottom-sheet dialog that requires the privacy checkbox before a third-party login and, when the
 * platform's app is present, asks ShareSDK for the user's profile and then sends it to the login
 * address. login() runs on a tap and hands control to a PlatformActionListener; a completed
 * user-info action calls loginServer(), which builds the request map and, on success, stores the
 * server ids and login state, starts AutoSyncService and posts QuickLoginEvent. Every outcome
 * reaches the caller through result(), which invokes the callback given to getInstance(). The
 * static gLoginFrom tags both the show and the success statistics.
 */
package cn.ralsavo.android.widget;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.SpanUtils;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.gson.Gson;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

import cn.ralsavo.android.R;
import cn.ralsavo.android.bean.QuickOpenInfo;
import cn.ralsavo.android.bean.QuickServerUserInfo;
import cn.ralsavo.android.bean.QuickUserInfo;
import cn.ralsavo.android.bean.event.QuickLoginEvent;
import cn.ralsavo.android.common.LogicUtil;
import cn.ralsavo.android.common.ProtocolAddress;
import cn.ralsavo.android.common.QuickGlobApplication;
import cn.ralsavo.android.common.UmengEvent;
import cn.ralsavo.android.http.Api;
import cn.ralsavo.android.http.BaseObserver;
import cn.ralsavo.android.listener.OnDialogDismissListener;
import cn.ralsavo.android.manager.MMKVManager;
import cn.ralsavo.android.manager.UserManager;
import cn.ralsavo.android.service.AutoSyncService;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * 描述:登录方式选择框（QQ / 微信 / 微博），授权后登录应用服务器
 */
public class LoginMethodDialog extends BottomSheetDialogFragment {

    /** 登录入口，用于统计 */
    public static String gLoginFrom = "";

    public static void setGLoginFrom(String from) {
        gLoginFrom = from;
    }

    /**
     * Receives true after a full server login and false on platform error, cancel or server
     * failure; result() skips it while it is null.
     */
    private Function1<? super Boolean, Unit> mCallBack;
    private OnDialogDismissListener dismissListener;

    /**
     * The callback is kept in a field rather than in the fragment arguments, so it lives only as
     * long as this instance.
     */
    public static LoginMethodDialog getInstance(Function1<? super Boolean, Unit> callBack) {
        LoginMethodDialog dialog = new LoginMethodDialog();
        dialog.mCallBack = callBack;
        return dialog;
    }

    public OnDialogDismissListener getDismissListener() {
        return dismissListener;
    }

    public void setDismissListener(OnDialogDismissListener listener) {
        dismissListener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_video_login, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Logged each time the view is built, tagged with whatever entry gLoginFrom holds at that
        // moment.
        UmengEvent.commonStatistics("login_dialog_show", "from", gLoginFrom);
        // Both agreement titles get click spans from LogicUtil, with the plain lead text in a grey
        // color.
        SpanUtils.with(view.findViewById(R.id.tv_user_protocal))
                .appendSpace(10)
                .append("请阅读并同意影视大全")
                .setForegroundColor(ContextCompat.getColor(requireActivity(), R.color.c_898d92))
                .append("《服务协议》")
                .setClickSpan(LogicUtil.INSTANCE.getClickSpanByTitle(requireActivity(), "服务协议", "#FFFB8C00"))
                .append("、")
                .append("《隐私政策》")
                .setClickSpan(LogicUtil.INSTANCE.getClickSpanByTitle(requireActivity(), "隐私政策", "#FFFB8C00"))
                .create();
        view.findViewById(R.id.ll_qq).setOnClickListener(v -> login(QQ.NAME, "com.tencent.mobileqq", "请先安装QQ"));
        view.findViewById(R.id.ll_wechat).setOnClickListener(v -> login(Wechat.NAME, "com.tencent.mm", "请先安装微信"));
        // Weibo passes no package, so login() skips the installed-app check for it.
        view.findViewById(R.id.ll_sina).setOnClickListener(v -> login(SinaWeibo.NAME, null, null));
        view.findViewById(R.id.ivCloseDlg).setOnClickListener(v -> dismiss());
    }

    private void login(String platName, String pkg, String notInstalled) {
        // A missing checkbox does not block login; only an unchecked one does.
        CheckBox checkBox = requireView().findViewById(R.id.cbAgreePrivacy);
        if (checkBox != null && !checkBox.isChecked()) {
            LogicUtil.INSTANCE.showToastShort("请阅读并同意影视大全服务协议和隐私政策");
            return;
        }
        // The install check runs before any ShareSDK call, so a missing app shows its message and
        // nothing else happens.
        if (pkg != null && !AppUtils.isAppInstalled(pkg)) {
            LogicUtil.INSTANCE.showToastLong(notInstalled);
            return;
        }
        LogicUtil.INSTANCE.dynamicSetShareSDKOld();
        Platform plat = ShareSDK.getPlatform(platName);
        // An unknown platform name ends the attempt quietly, with no toast and no callback.
        if (plat == null) {
            return;
        }
        // A still-valid stored authorization is removed first, so each tap starts from no stored
        // account.
        if (plat.isAuthValid()) {
            plat.removeAccount(true);
        }
        plat.SSOSetting(false);
        plat.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int action, HashMap<String, Object> hashMap) {
                // Only the user-info action goes on to the server; other completed actions end
                // here without calling result().
                if (action == Platform.ACTION_USER_INFOR) {
                    loginServer(platform, hashMap);
                }
            }

            @Override
            public void onError(Platform platform, int action, Throwable throwable) {
                LogicUtil.INSTANCE.showToastShort("登录失败");
                result(false);
            }

            @Override
            public void onCancel(Platform platform, int action) {
                LogicUtil.INSTANCE.showToastShort("取消登录");
                result(false);
            }
        });
        // dismiss() runs straight after the request, before any listener callback, so the dismiss
        // listener fires before the outcome is known; the callbacks still reach mCallBack because
        // the field is left set.
        plat.showUser(null);
        dismiss();
    }

    /** Same request and stored state as DBTvAdapter.loginServer; loginWay 2 QQ, 3 WeChat, 4 Weibo. */
    private void loginServer(Platform plat, HashMap<String, Object> userMap) {
        // Starts from the platform's stored user id; only WeChat may replace it below.
        String platName = plat.getName();
        QuickUserInfo info = new QuickUserInfo();
        info.platName = platName;
        info.id = plat.getDb().getUserId();
        // Any platform that is neither QQ nor WeChat keeps 4, and its avatar comes from avatar_hd.
        int loginWay = 4;
        if (QQ.NAME.equals(platName)) {
            loginWay = 2;
            info.icon_url = str(userMap, "figureurl_qq_2");
        } else if (Wechat.NAME.equals(platName)) {
            loginWay = 3;
            info.icon_url = str(userMap, "headimgurl");
            // A non-empty unionid from the exported platform data replaces the user id; bad JSON
            // or a missing key leaves the stored id in place.
            try {
                String unionId = new JSONObject(plat.getDb().exportData()).optString("unionid");
                if (!TextUtils.isEmpty(unionId)) info.id = unionId;
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            info.icon_url = str(userMap, "avatar_hd");
        }
        // nickname wins when present, else name; e.g. a map without nickname but with name "abc"
        // gives "abc", and with neither the name is empty and is left out of the request.
        info.name = TextUtils.isEmpty(str(userMap, "nickname")) ? str(userMap, "name") : str(userMap, "nickname");

        Map<String, String> map = new HashMap<>();
        map.put("loginWay", String.valueOf(loginWay));
        map.put("packageName", QuickGlobApplication.getInstance().getPackageName());
        map.put("userId", info.id);
        // picture and nickname are sent only when non-empty, while sex is always "0".
        if (!TextUtils.isEmpty(info.icon_url)) map.put("picture", info.icon_url);
        if (!TextUtils.isEmpty(info.name)) map.put("nickname", info.name);
        map.put("sex", "0");
        // loginWay is reassigned above, so a final copy is needed for the anonymous observer to
        // capture it.
        final int way = loginWay;
        // The request runs on the io scheduler and its callbacks on the main thread, where the
        // toasts, storage and service start below happen.
        Api.getApiService().loginApp(ProtocolAddress.LOGIN_ADDRESS, map)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<QuickServerUserInfo>() {
                    @Override
                    protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
                        LogicUtil.INSTANCE.showToastShort("登录失败");
                        result(false);
                    }

                    @Override
                    protected void onSuccess(QuickServerUserInfo serverUserInfo) throws Exception {
                        // Gson returns null for a null or empty openInfo string, and the live id
                        // is then stored as an empty string.
                        QuickOpenInfo openInfo = new Gson().fromJson(serverUserInfo.getOpenInfo(), QuickOpenInfo.class);
                        MMKVManager.getInstance().putString("long_temporary", String.valueOf(serverUserInfo.getId()));
                        MMKVManager.getInstance().putString("live_temporary", openInfo == null ? "" : openInfo.getLiveTvOpenId());
                        MMKVManager.getInstance().putInt("loginWay", way);
                        // Login state and user info are stored before the event and the callback
                        // below, so their receivers already see the logged-in user.
                        UserManager.restoreLoginState(true);
                        UserManager.restoreUserInfo(info);
                        if (!TextUtils.isEmpty(info.id)) {
                            UserManager.StorageUserId(info.id);
                        }
                        MMKVManager.getInstance().putBoolean("CHANNEL_GROUP_MINE_CHANAGED", true);
                        Intent intent = new Intent(QuickGlobApplication.getInstance(), AutoSyncService.class);
                        intent.putExtra("videoOnly", "videoOnly");
                        // From Android O on, a background start needs startForegroundService; the
                        // extra marks the sync as video-only.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            QuickGlobApplication.getInstance().startForegroundService(intent);
                        } else {
                            QuickGlobApplication.getInstance().startService(intent);
                        }
                        UmengEvent.commonStatistics("login_success", "from", gLoginFrom);
                        LogicUtil.INSTANCE.showToastShort("登录成功");
                        EventBus.getDefault().post(new QuickLoginEvent());
                        result(true);
                    }
                });
    }

    /**
     * Returns an empty string for a null map, a missing key or a null value, and String.valueOf
     * otherwise, so numeric values arrive as text.
     */
    private static String str(Map<String, Object> map, String key) {
        Object v = map == null ? null : map.get(key);
        return v == null ? "" : String.valueOf(v);
    }

    private void result(boolean success) {
        if (mCallBack != null) {
            mCallBack.invoke(success);
        }
    }

    /**
     * The listener hears every dismissal, including the one login() makes right after starting
     * authorization.
     */
    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        if (dismissListener != null) {
            dismissListener.onDismiss();
        }
    }
}
