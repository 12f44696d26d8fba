/*
 * Drives the app from the Mine tab through Robolectric to test logging in and out, deleting the
 * account and opening feedback. Each test checks on-screen text, UserManager, MMKV values and the
 * stub server's state. startAtMine must run first in each test because it creates the driver that
 * every helper uses, and logIn expects the Mine screen to be showing. users() exposes the
 * server-side user records, keyed by user id, so a test can confirm what logins and deletions did
 * there.
 */
package cn.ralsavo.android;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.TextView;

import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.ralsavo.android.database.VideoFavorService;
import cn.ralsavo.android.manager.MMKVManager;
import cn.ralsavo.android.manager.UserManager;
import cn.ralsavo.stubserver.StubServers;

@RunWith(RobolectricTestRunner.class)
public class AccountJobTest {
    /**
     * Set by startAtMine; JUnit makes a new instance for each test method, so each test starts
     * with its own driver.
     */
    private AppDriver app;

    /**
     * Accepts the agreement prompt shown at launch, lets the home screen settle, then opens the
     * Mine tab.
     */
    private void startAtMine() throws Exception {
        app = AppDriver.launch();
        app.click("tv_agree_yes");
        app.waitFor(3);
        app.click("home_button_mine");
        app.waitFor(1);
    }

    /**
     * Ticks the privacy checkbox before choosing a platform and returns the header's name once
     * login has finished.
     */
    private String logIn(String platformView) throws Exception {
        app.click("cl_mine_login");
        ((CheckBox) app.find("cbAgreePrivacy")).setChecked(true);
        app.click(platformView);
        // Both conditions are needed: isLogin can turn true while the header still shows the
        // placeholder, and reading the name then would return the placeholder.
        app.until(() -> UserManager.isLogin() && !"点击登录".contentEquals(((TextView) app.find("tv_login")).getText()));
        return ((TextView) app.find("tv_login")).getText().toString();
    }

    @SuppressWarnings("unchecked")
    private Map<String, Map<String, String>> users() {
        // The stub state holds untyped values, so "users" is cast to a map from user id to that
        // user's fields.
        return (Map<String, Map<String, String>>) StubServers.state().get("users");
    }

    @Test
    public void logInWithTwoPlatformsThenLogOut() throws Exception {
        startAtMine();
        assertEquals("点击登录", ((TextView) app.find("tv_login")).getText().toString());
        String weibo = logIn("ll_sina");
        assertTrue(weibo, weibo.startsWith("SinaWeibo "));
        // The shown name must equal the nickname the stub server stored under the logged-in user's
        // id.
        assertEquals(weibo, users().get(UserManager.getUserId()).get("nickname"));
        assertEquals("0", MMKVManager.getInstance().getString("user.vip.pp", ""));
        assertFalse(app.find("tv_login").getRootView().findViewById(R.id.iv_vip_status).isShown());

        VideoFavorService favs = VideoFavorService.getInstance(app.current());
        favs.favorVideoAdd("1001");                      // a favourite kept while logged in
        assertTrue(favs.isVideoFavor("1001"));
        app.click("iv_mine_setting");
        app.click("rl_setting_exit");
        app.until(() -> !UserManager.isLogin());
        assertFalse(UserManager.isLogin());
        // Logging out must also clear favourites added while logged in.
        assertFalse(favs.isVideoFavor("1001"));
        assertEquals("点击登录", ((TextView) app.find("tv_login")).getText().toString());

        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        // Registering a package of this name with Robolectric's package manager makes it appear
        // installed to the app under test.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(qq);
        String qqName = logIn("ll_qq");
        assertTrue(qqName, qqName.startsWith("QQ "));
        // Logging out does not remove the first user, so one record exists for each platform used.
        assertEquals(2, users().size());
    }

    @Test
    public void deleteAccountOnlyAfterConfirming() throws Exception {
        startAtMine();
        logIn("ll_sina");
        String uid = UserManager.getUserId();
        app.click("iv_mine_setting");
        app.click("rl_setting_unregister");
        app.click("btn_logout");
        assertTrue(app.texts().toString(), app.texts().contains("确定要注销账号吗？注销后账号将被删除"));
        app.click("tv_logout_agree_no");
        // Declining the confirmation leaves both the login and the server record in place.
        assertTrue(UserManager.isLogin());
        assertTrue(users().containsKey(uid));
        app.click("btn_logout");
        app.stack.peek().recreate(); // the system makes the screen again with the dialog open: the dialog closes, the button opens it
        app.waitFor(0.5);
        assertFalse(app.texts().contains("确定要注销账号吗？注销后账号将被删除"));
        app.click("btn_logout");
        app.click("tv_logout_agree_yes");
        // Deletion is asynchronous, so the test waits for the server record to disappear before
        // checking the logged-out state.
        app.until(() -> !users().containsKey(uid));
        assertFalse(UserManager.isLogin());
        assertFalse(users().containsKey(uid));
    }

    @Test
    public void feedbackOpensWithThisMachinesAddress() throws Exception {
        startAtMine();
        app.click("iv_mine_online_client");
        app.until(() -> app.current().getClass().getSimpleName().equals("QuickFeedbackActivity"));
        assertEquals("QuickFeedbackActivity", app.current().getClass().getSimpleName());
        assertEquals("127.0.0.1", app.current().getIntent().getStringExtra("ipAddress"));
        String page = shadowOf(web(app.current().getWindow().getDecorView())).getLastLoadedUrl();
        // The loaded URL is the member FAQ address with this machine's IP appended as the ip query
        // parameter.
        assertEquals(app.current().getString(R.string.member_faq) + "?ip=127.0.0.1", page);
        // The page is actually fetched, so the URL must reach a running stub server.
        String html = new String(new URL(page).openStream().readAllBytes(), StandardCharsets.UTF_8);
        assertTrue(html, html.contains("会员问题") && html.contains("如付款后未到账"));
        app.back();
        app.click("iv_mine_setting");
        // The grandparent is treated as the scroll container; scrolling by its first child's
        // height brings the bottom entry into view.
        View settings = (View) app.find("flFeedback").getParent().getParent();   // the user scrolls down to 反馈
        settings.scrollTo(0, ((ViewGroup) settings).getChildAt(0).getHeight());
        assertTrue(FavouritesHistoryJobTest.onScreen(app.current().getWindow().getDecorView(), "反馈"));
        app.click("flFeedback");                          // Settings' 反馈: the same page
        app.until(() -> app.current() instanceof cn.ralsavo.android.activity.QuickFeedbackActivity);
        // Both entry points must load exactly the same URL.
        assertEquals(page, shadowOf(web(app.current().getWindow().getDecorView())).getLastLoadedUrl());
    }

    /**
     * Depth-first search that returns the first WebView in the tree, or null if there is none; for
     * a non-group view the loop condition fails at once.
     */
    private static WebView web(View v) {
        if (v instanceof WebView) return (WebView) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            WebView w = web(((ViewGroup) v).getChildAt(i));
            if (w != null) return w;
        }
        return null;
    }
}
