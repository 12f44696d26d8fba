/*
 * Robolectric tests of the settings screens and of children mode, checked through screens and MMKV
 * flags. openSettings() goes from launch to the settings page; password() fills the password box
 * and presses next. clockAt() moves the default time zone so the device clock reads a chosen hour,
 * and restoreZone() puts it back after every test. timerRuns() calls the Application's
 * children-mode check at once instead of waiting for its timer, which lets the daily-limit and
 * night locks be tested on demand.
 */
package cn.ralsavo.android;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import java.util.SimpleTimeZone;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.ralsavo.android.common.QuickGlobApplication;
import cn.ralsavo.android.manager.MMKVManager;
import cn.ralsavo.stubserver.StubServers;

@RunWith(RobolectricTestRunner.class)
public class SettingsJobTest {
    private AppDriver app;
    /**
     * The app's MMKV store, read and written directly to set up state and check what screens kept.
     */
    private final MMKVManager mk = MMKVManager.getInstance();

    private void openSettings() throws Exception {
        app = AppDriver.launch();
        app.click("tv_agree_yes");
        app.until(() -> app.current() instanceof cn.ralsavo.android.activity.QuickHomeActivity);
        app.click("home_button_mine");
        app.click("iv_mine_setting");
    }

    /**
     * Taken when the test instance is built, before any clockAt() call, so restoreZone() can put
     * back the real zone.
     */
    private final TimeZone zone = TimeZone.getDefault();

    /** Sets the device's time zone so that its clock now reads hour:30. */
    private static void clockAt(int hour) {
        // The offset is the wanted minute of the day minus the current UTC minute of the day. For
        // example, at 01:00 UTC (minute 60), hour 23 gives 1410 - 60 = 1350 minutes.
        int off = hour * 60 + 30 - (int) (System.currentTimeMillis() / 60000 % 1440);
        // Brings the offset into -720 to 720, the same clock time a day earlier or later: 1350
        // becomes -90, which still reads 23:30.
        off = off > 720 ? off - 1440 : off < -720 ? off + 1440 : off;
        // SimpleTimeZone takes its offset in milliseconds.
        TimeZone.setDefault(new SimpleTimeZone(off * 60000, "device"));
    }

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    /** What the Application's children-mode timer does when it next runs (now, as at a start). */
    private void timerRuns() throws Exception {
        QuickGlobApplication.getInstance().childrenModeProcess(true, false, false);
        // Gives the lock screen the check may start time to show.
        app.waitFor(2);
    }

    private String screen() {
        return app.current().getClass().getSimpleName();
    }

    private int switchIcon(String id) {
        return shadowOf(((ImageView) app.find(id)).getDrawable()).getCreatedFromResId();
    }

    /** Types a password into the password screen and presses "next". */
    private void password(String pwd) throws Exception {
        ViewGroup box = (ViewGroup) app.find("mypassword");
        // Every EditText inside mypassword gets the same text.
        for (int i = 0; i < box.getChildCount(); i++)
            if (box.getChildAt(i) instanceof EditText) ((EditText) box.getChildAt(i)).setText(pwd);
        app.click("btn_password_next");
        app.waitFor(0.5);
    }

    @Test
    public void togglesKeptCacheClearedPagesOpen() throws Exception {
        openSettings();
        assertTrue(app.texts().containsAll(java.util.List.of("在移动网络下载", "清除缓存")));
        assertTrue(FavouritesHistoryJobTest.onScreen(app.current().getWindow().getDecorView(), "返回")); // the header, at the top
        app.click("rl_setting_goto_app");
        app.click("rl_setting_wifi_download");
        // Turning on mobile-network download asks for confirmation first.
        app.click("tv_message_yes");
        assertFalse(mk.getBoolean("isGotoApp", true));
        assertTrue(mk.getBoolean("g3_down", false));
        File junk = new File(app.current().getCacheDir(), "junk.bin");
        // A 4096-byte file in the cache dir makes the shown cache size non-zero.
        try (FileOutputStream out = new FileOutputStream(junk)) { out.write(new byte[4096]); }
        app.back();
        app.click("iv_mine_setting");   // a new settings screen reads what was kept
        assertEquals(R.drawable.v3_icon_swither_off, switchIcon("ivGotoApp"));
        assertEquals(R.drawable.v3_icon_swither_on, switchIcon("iv_radio_wifi_download"));
        assertNotEquals("0.0B", ((TextView) app.find("tv_cache_size")).getText().toString());
        app.click("rl_setting_clear_cache");
        assertEquals("0.0B", ((TextView) app.find("tv_cache_size")).getText().toString());
        // Clearing the cache deletes the file and shows 0.0B.
        assertFalse(junk.exists());

        app.click("rl_setting_about_us");
        assertEquals("QuickAboutActivity", screen());
        app.back();
        app.click("rl_setting_storage");                 // the download folder
        assertEquals("QuickStorageSetting", screen());
        assertTrue(app.texts().containsAll(java.util.List.of("手机存储", "SD卡存储")));
        app.click("rl_header_left");                     // 返回
        assertEquals("QuickSettingActivity", screen());
        app.click("rl_setting_storage");
        // Choosing phone storage closes the storage page back to settings.
        app.click("rl_storage_phone");
        assertEquals("QuickSettingActivity", screen());
        app.click("rl_setting_free_point");
        assertEquals("QuickUserProtocolActivity", screen());
        app.back();
        app.click("rl_setting_privacy");
        app.click("rl_setting_user_protocal");
        assertEquals("QuickUserPrivateBrowserActivity", screen());
        // The protocol page gets its url extra from the string resource.
        assertEquals(app.current().getString(R.string.user_protocal_address), app.current().getIntent().getStringExtra("url"));
        app.back();
        app.click("rl_setting_privacy_policy");
        assertEquals(app.current().getString(R.string.private_address), app.current().getIntent().getStringExtra("url"));
        app.back();
        app.click("rl_setting_privacy_setting");
        // The privilege page is on top of the privacy page, which is on top of settings; each back
        // press closes one, leaving home.
        for (String page : new String[]{"QuickPrivilegeSettingActivity", "QuickPrivacySettingActivity", "QuickSettingActivity"}) {
            assertEquals(page, screen());
            app.click("rl_header_left");                 // 返回 closes each page
        }
        assertEquals("QuickHomeActivity", screen());
    }

    /** Once interests are kept (customData), settings show the personalised row: it toggles isPersonalizAd, which drops or restores home's 私人定制 tab. */
    @Test
    public void personalisedRowTogglesCustomTab() throws Exception {
        // Removed in finally so later tests do not see kept interests.
        mk.putString("custom_modelIds", "5299,21");       // as the customisation page keeps them
        try {
            app = AppDriver.launch();
            app.click("tv_agree_yes");
            assertTrue(app.shows("私人定制"));
            // The first pass starts with the switch on and turns it off, dropping the tab; the
            // second turns it back on and restores it.
            for (boolean on : new boolean[]{false, true}) {
                app.click("home_button_mine");
                app.click("iv_mine_setting");
                assertEquals(on ? R.drawable.v3_icon_swither_off : R.drawable.v3_icon_swither_on, switchIcon("ivPersonalizedAd"));
                app.click("rl_setting_personalized_ad");
                assertEquals(on, mk.getBoolean("isPersonalizAd", true));
                app.back();
                app.click("home_button_recommend");
                // The tab changes only after home reloads, so it is polled.
                app.until(() -> on == app.texts().contains("私人定制"));
                assertEquals(on, app.texts().contains("私人定制"));
            }
        } finally {
            mk.remove("custom_modelIds");
        }
    }

    @Test
    public void childrenModePasswordLockAndClose() throws Exception {
        // Noon is outside the night lock hours, so only the daily limit can lock the app.
        clockAt(12);
        openSettings();
        app.click("rl_children");
        app.click("btn_children_mode");
        // Entering a second, different password does not turn children mode on.
        password("1234");
        password("5678");                                   // mismatch: asked again
        assertFalse(mk.getBoolean("key_children_mode_switcher"));
        password("1234");
        password("1234");
        assertTrue(mk.getBoolean("key_children_mode_switcher"));
        assertEquals("QuickHomeActivity", screen());
        // In children mode home hides the normal navigation bar and shows the children's title
        // bar.
        assertFalse(app.current().findViewById(R.id.constraint_navigation).isShown());
        assertTrue(app.find("constraint_children_title_bar").isShown());

        QuickGlobApplication g = QuickGlobApplication.getInstance();
        // The used time is kept in milliseconds under childrenModeKey: 41 * 60 * 1000 = 2,460,000.
        mk.putLong(g.childrenModeKey, 41 * 60 * 1000L);     // the day's 40 minutes are used up
        timerRuns();
        assertEquals("QuickPasswdConfirmActivity", screen());
        Activity lock = app.current();
        password("0000");                                   // wrong password: stays locked
        assertFalse(lock.isFinishing());
        password("1234");
        // The right password closes the lock screen.
        assertTrue(lock.isFinishing());
        clockAt(23);                                        // inside 22:00-06:00
        timerRuns();
        assertEquals("QuickPasswdConfirmActivity", screen());
        password("1234");
        // Back to noon so leaving children mode is not met by the night lock.
        clockAt(12);

        app.click("txt_button_exit");                       // the children's home bar: leave children mode
        password("1234");
        // Leaving children mode needs the password and turns the switch off.
        assertFalse(mk.getBoolean("key_children_mode_switcher"));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void resetFlowAcceptsApprovedCode() throws Exception {
        clockAt(12);
        openSettings();
        app.click("rl_children");
        app.click("btn_children_mode");
        password("1234");
        // Entering the same password twice turns children mode on.
        password("1234");
        app.back();
        app.click("rl_children");
        app.click("btn_children_mode");
        app.click("tv_password_reback");                 // forgot: the app makes a reset code for the user to mail
        // The reset code is kept in MMKV; the test uses it as the key of the server's certificate.
        String code = mk.getString("PASSWORD_RESET_CODE");
        assertEquals("QuickPasswdRebackActivity", screen());
        // Three backs close the reset, password and children pages, back to settings.
        app.back();
        app.back();
        app.back();
        app.click("rl_children");                        // not decided yet: the server has no certificate for it, pending
        app.until(() -> shown("申诉处理中"));
        assertTrue(app.texts().toString(), shown("申诉处理中"));
        app.back();
        // The server's certificate map is created if it does not exist yet; a time value approves
        // the code, and 0L refuses it.
        Map<String, Long> certs = (Map<String, Long>) StubServers.state().computeIfAbsent("resetCerts", k -> new ConcurrentHashMap<String, Long>());
        certs.put(code, System.currentTimeMillis());      // the operator approves it
        app.click("rl_children");
        app.until(() -> shown("申诉已通过") && shown("重设密码"));
        // PASSWORD_RESET_STATUS 2 is kept once the approval is seen.
        assertEquals(2, mk.getInt("PASSWORD_RESET_STATUS", -1));
        app.click("tv_reset_action");
        password("4321");
        password("4321");
        assertEquals("4321", mk.getString("key_children_mode_passwd"));
        // A finished reset removes the code, so the result no longer shows.
        assertNull(mk.getString("PASSWORD_RESET_CODE"));
        assertEquals("QuickChildrenModeActivity", screen()); // reset done: the result no longer shows
        assertFalse(app.texts().toString(), shown("申诉已通过") || shown("重设密码"));
        app.click("btn_children_mode");                  // a second appeal, which the operator refuses
        app.click("tv_password_reback");
        // The second appeal's code is refused by storing 0L.
        certs.put(mk.getString("PASSWORD_RESET_CODE"), 0L);
        app.back();
        app.back();
        app.back();
        app.click("rl_children");
        app.until(() -> shown("申诉未通过") && shown("关闭"));
        app.click("tv_reset_action");
        assertFalse(app.texts().toString(), shown("申诉未通过") || shown("关闭"));
        // Closing the refusal removes the status, so the default -1 comes back.
        assertEquals(-1, mk.getInt("PASSWORD_RESET_STATUS", -1));
    }

    /**
     * Looks for the text on the current activity's window, through the helper in
     * FavouritesHistoryJobTest.
     */
    private boolean shown(String text) {
        return FavouritesHistoryJobTest.onScreen(app.current().getWindow().getDecorView(), text);
    }
}
