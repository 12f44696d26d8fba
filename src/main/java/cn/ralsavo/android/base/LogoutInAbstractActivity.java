/*
 * Adds sign-out and account-cancellation flows to the base activity. signout clears login state,
 * stored user data and the token, revokes each of the three social-platform authorisations, and
 * wipes local live, favourite and temporary data. It posts a login event, and with isReBgData set
 * it also clears history and posts an exit-activity event. logout clears the token and calls the
 * server; only a body of exactly "true" triggers signout(true) and closes the activity.
 */
package cn.ralsavo.android.base;

import cn.ralsavo.android.bean.event.QuickExitActivityEvent;
import cn.ralsavo.android.bean.event.QuickLoginEvent;
import cn.ralsavo.android.common.LogicUtil;
import cn.ralsavo.android.common.ProtocolAddress;
import cn.ralsavo.android.common.QuickGlobApplication;
import cn.ralsavo.android.common.QuickLitePalUtils;
import cn.ralsavo.android.common.UmengEvent;
import cn.ralsavo.android.database.LitepalManager;
import cn.ralsavo.android.database.LiveListService;
import cn.ralsavo.android.database.VideoFavorService;
import cn.ralsavo.android.database.VideoRecentService;
import cn.ralsavo.android.http.Api;
import cn.ralsavo.android.http.BaseObserver;
import cn.ralsavo.android.manager.MMKVManager;
import cn.ralsavo.android.manager.UserManager;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;

public abstract class LogoutInAbstractActivity extends BaseAbstractActivity {

    protected int RESULT_SIGN_OUT = 1;

    protected int REQUEST_CODE_LOGOUT = 32;

    public static void signout(boolean isReBgData) {
        QuickGlobApplication instance = QuickGlobApplication.getInstance();
        UmengEvent.onSettingScan(instance, "退出登录");
        UserManager.restoreLoginState(false);
        UserManager.clearUserStoreMsg();
        Platform qq = ShareSDK.getPlatform(QQ.NAME);
        // Each social platform's authorisation is removed only if it is still valid; the same
        // check is repeated for the other two.
        if (qq.isAuthValid()) {
            // 如果授权就删除授权信息
            qq.removeAccount(true);
        }
        Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
        if (wechat.isAuthValid()) {
            // 如果授权就删除授权信息
            wechat.removeAccount(true);
        }
        Platform sinaWeibo = ShareSDK.getPlatform(SinaWeibo.NAME);
        if (sinaWeibo.isAuthValid()) {
            // 如果授权就删除授权信息
            sinaWeibo.removeAccount(true);
        }

        LiveListService liveListService = LiveListService.getInstance(instance);

        liveListService.deleteLiveOrderTable();
        liveListService.deleteChannelUserLink();
        liveListService.deleteTableData();

        QuickLitePalUtils.INSTANCE.clearLiveAll();
        LitepalManager.Companion.deleteAll();

        LogicUtil.INSTANCE.saveToken2SP("");
        VideoFavorService.getInstance(instance).deleteTableData();
        // These stored flags and values reset channel, temporary and membership data for the
        // signed-out state.
        MMKVManager.getInstance().putBoolean("CHANNEL_GROUP_MINE_CHANAGED", true);
        MMKVManager.getInstance().putString("temporary", null);
        // The login event is posted before the membership and temporary values below are written,
        // so a subscriber that runs on this thread reads the old values.
        EventBus.getDefault().post(new QuickLoginEvent());
        MMKVManager.getInstance().putString("user.vip.pp", "0");
        MMKVManager.getInstance().putString("long_temporary", String.valueOf(-1));
        // Only a full reset also clears watch history and closes open activities through the exit
        // event.
        if (isReBgData) {
            QuickLitePalUtils.INSTANCE.clearHistory();
            VideoRecentService.getInstance(instance).recentVideoClean();

            EventBus.getDefault().post(new QuickExitActivityEvent());
        }
    }

    protected void logout() {
        // The local token is cleared before the request is sent, so it stays cleared even if the
        // server call fails.
        LogicUtil.INSTANCE.saveToken2SP("");
        UmengEvent.onSettingScan(mContext, "账号注销");
        // The request runs on the io scheduler, and the results are handled on the main thread.
        Api.getApiService().logoutApp(ProtocolAddress.LOGOUT)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<ResponseBody>() {
                    @Override
                    protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
                        try {
                            runOnUiThread(() -> {
                                showToastShort("注销失败，请稍后再试");
                            });
                        } catch (Exception e2) {
                            e2.printStackTrace();
                        }

                    }

                    @Override
                    protected void onSuccess(ResponseBody baseEntity) throws Exception {
                        try {
                            // The body is read as plain text, and anything other than "true"
                            // counts as failure. Reading the body a second time is not possible.
                            if (baseEntity.string().equals("true")) {
                                // A full reset, followed by the toast and closing this activity.
                                signout(true);
                                showToastShort("完成注销");
                                finish();
                            } else {
                                runOnUiThread(() -> {
                                    showToastShort("注销失败，请稍后再试");
                                });
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }
}
