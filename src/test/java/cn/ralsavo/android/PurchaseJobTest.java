/*
 * Robolectric tests that drive the app through AppDriver from launch to a purchase attempt, then
 * check both the screen and what the stub server recorded. Each test accepts the agreement,
 * reaches a paying page (the mall through mall(), or the VIP page through a player path built with
 * AppDriver.catalog), logs in, orders, and reads the outcome from the latest toast through
 * toast(). Orders are read from StubServers.state().get("orders"), a list of maps that keeps
 * growing over the run, so tests look for their own order or compare counts rather than expect an
 * empty list. Tests that change the catalog stop the stub servers and clear stub.catalog in
 * finally, so their catalog does not reach later tests.
 */
package cn.ralsavo.android;

import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import cn.ralsavo.android.manager.MMKVManager;
import cn.ralsavo.android.manager.SpManager;
import cn.ralsavo.stubserver.StubServers;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class PurchaseJobTest {
    @Test
    @SuppressWarnings("unchecked")
    public void mallOrderEndsUnpaid() throws Exception {
        // Tile 0 of Mine's top-up strip; the wait for "官网价¥30" ends once the goods from the pay
        // server are drawn.
        AppDriver app = mall(0);
        app.until(() -> String.join("|", app.texts()).contains("官网价¥30"));
        assertEquals("BuyMemberActivity", app.current().getClass().getSimpleName());
        assertFalse(app.current().findViewById(R.id.mLoadingProgressBar).isShown());   // no spinner before an order runs
        String mall = String.join("|", app.texts());
        // The joined screen text is the assertion message, so a failure shows everything that was
        // on screen.
        assertTrue(mall, mall.contains("30天") && mall.contains("25") && mall.contains("官网价¥30"));

        ((CheckBox) app.find("cbAgreePay")).setChecked(true);
        // With the pay box ticked but no login, buying is refused with a login toast, and the
        // login entries used next are then on screen.
        app.click("tvGotoBuy");
        assertEquals("请先登录", toast(app));
        ((CheckBox) app.find("cbAgreePrivacy")).setChecked(true);
        app.click("ll_sina");                  // the login a user can complete here (WeChat is not installed)
        // etAccount, the phone-number field, exists only after a login;
        // mallRefusesOrderBeforeLogin shows type() failing without it.
        app.until(() -> app.find("etAccount") != null);
        app.type("etAccount", "12345");
        // "12345" is not a valid phone number, so confirming leaves the error text in tvMobile
        // instead of ordering.
        app.click("tvConfirmBuy");
        assertTrue(((TextView) app.find("tvMobile")).getText().toString().contains("请输入正确的手机号码"));

        // An 11-digit number passes; the order is sent and the pay result is never confirmed,
        // which ends in the "未查询到支付结果" toast.
        app.type("etAccount", "13800138000");
        app.click("tvConfirmBuy");
        // The toast comes after network calls, so it is polled; the assertEquals that follows
        // repeats the check so a failure names the toast.
        app.until(() -> "未查询到支付结果".equals(toast(app)));
        assertEquals("未查询到支付结果", toast(app));
        // The stub server's orders must hold one with this account and itemId 11, the id the test
        // expects behind the first tile.
        List<Map<String, Object>> orders = (List<Map<String, Object>>) StubServers.state().get("orders");
        assertTrue(orders.stream().anyMatch(o -> "13800138000".equals(o.get("account")) && ((Number) o.get("itemId")).intValue() == 11));
        assertEquals("BuyMemberActivity", app.current().getClass().getSimpleName());
        // An unpaid order leaves the user uncharged.
        assertFalse(SpManager.INSTANCE.isChargedUser());
        assertTrue(MMKVManager.getInstance().getString("vip_info", "").contains("pptvVIP=false")); // the start asked the pay server
    }

    /**
     * The VIP page as the player's PP pay dialog opens it (LogicUtil.showPayDlg, for PP mini-app movies, source 90, when
     * drama_pp is on): the home top-search board skips the mini-app check and opens the player; tra_play_analysis makes it
     * QuickVideoPlayerActivity (the compliance page VideoPlayerAreaActivity never shows its web play button); the part has no
     * web link, so its self-play fails into the link's error path, which shows the web cover whose play button, with
     * play_compliance on, goes to playHtml and the pay dialog. Then: goods, unpaid order, order list.
     */
    @Test
    @SuppressWarnings("unchecked")
    public void vipOrderEndsUnpaidAndIsListed() throws Exception {
        // The catalog edit turns on play_compliance and drama_pp, puts source 90 first in
        // priority, adds source 90 as a copy of the second source, moves the third video's first
        // source to 90, and strips its first part down to an sdkUrl.
        AppDriver.catalog(cat -> {
            JsonObject c = cat.getAsJsonObject("config");
            c.getAsJsonObject("play_compliance").addProperty("honor", 858);
            c.getAsJsonObject("drama_pp").addProperty("status", 1);
            c.getAsJsonArray("priority_source_seq").add("90");
            JsonObject pp = cat.getAsJsonArray("sources").get(1).getAsJsonObject().deepCopy();
            pp.addProperty("id", 90);
            cat.getAsJsonArray("sources").add(pp);
            JsonObject film = cat.getAsJsonArray("videos").get(2).getAsJsonObject().getAsJsonArray("sources").get(0).getAsJsonObject(); // 城市之光
            film.addProperty("id", 90);
            JsonObject part = film.getAsJsonArray("parts").get(0).getAsJsonObject();
            part.remove("webUrl");                                   // a mini-app part: only the mini program's path
            part.addProperty("sdkUrl", "pages/play?vid=3001");
            c.add("tra_play_analysis", JsonParser.parseString("{version:'1.0.0',honor:1}"));   // the player that parses, not the compliance page
            // Adds the board model that the home top tabs open for the film.
            cat.getAsJsonArray("models").add(JsonParser.parseString("{id:4653,templetId:2,name:'排行榜',layout:1,source:0,rank:0,moreType:0,requrl:'',conditions:''}"));
        });
        // The finally block stops the servers that were started with the changed catalog.
        try {
            AppDriver app = AppDriver.launch();
            app.click("tv_agree_yes");
            BrowseJobTest.clickText(app, "电视剧", 0);
            BrowseJobTest.clickText(app, "电影", 2);             // the board's 电影 tab (after the top tab and the category row)
            // found is refilled on each poll; duplicates may pile up, but only the first hit is
            // used.
            java.util.ArrayList<android.view.View> found = new java.util.ArrayList<>();   // the board scrolls sideways: swipe to the film
            app.until(() -> {
                app.current().getWindow().getDecorView().findViewsWithText(found, "星海迷航", android.view.View.FIND_VIEWS_WITH_TEXT);
                return !found.isEmpty();
            });
            android.view.View row = found.get(0);
            while (!(row instanceof RecyclerView)) row = (android.view.View) row.getParent();
            // Scrolls at most four times, to positions 1 to 4, pausing 0.3 s after each, and stops
            // as soon as 城市之光 is on screen.
            for (int i = 1; i < 5 && !app.texts().contains("城市之光"); i++) { ((RecyclerView) row).scrollToPosition(i); app.waitFor(0.3); }
            PlayJobTest.tap(app, "城市之光");
            // The web cover shows only after self-play has failed into the link's error path, as
            // the method's comment describes.
            app.until(() -> app.find("iv_web_play_cover") != null); // its self-play failed
            assertEquals("QuickVideoPlayerActivity", app.current().getClass().getSimpleName());
            app.click("iv_web_play_cover");
            app.shows("该影片需开通PP视频权益后观看");
            assertTrue(app.texts().contains("该影片需开通PP视频权益后观看"));
            // The positive button of the pay dialog opens the VIP page.
            ShadowAlertDialog.getLatestAlertDialog().getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
            app.shows("30天会员");
            assertEquals("QuickVipMemberActivity", app.current().getClass().getSimpleName());
            assertTrue(app.texts().containsAll(List.of("月卡会员", "￥25", "立即以19.9元开通", "30天会员")));   // the selected goods' description
            assertFalse(app.current().findViewById(R.id.mLoadingProgressBar).isShown());
            PlayJobTest.readable(app, "tv_top_title", "tv_top_tab_editor");   // PP视频权益 and 查看订单 on the top bar
            // The back icon is checked by the resource the drawable was created from.
            assertEquals(R.drawable.v3_icon_back_white,                          // the light back icon on the black bar
                    org.robolectric.Shadows.shadowOf(((android.widget.ImageView) app.find("iv_top_back")).getDrawable()).getCreatedFromResId());
            // The first tap, before any login, is refused with the login toast.
            app.click("tvOpenVip");
            assertEquals("请先登录", toast(app));
            ((CheckBox) app.find("cbAgreePrivacy")).setChecked(true);
            app.click("ll_sina");
            // Waits for the login to finish before the pay agreement is ticked and the order is
            // placed.
            app.until(() -> cn.ralsavo.android.manager.UserManager.isLogin());
            ((CheckBox) app.find("cbAgreePay")).setChecked(true);
            app.click("tvOpenVip");
            app.until(() -> "未查询到支付结果".equals(toast(app)));
            assertEquals("未查询到支付结果", toast(app));
            assertFalse(SpManager.INSTANCE.isChargedUser());
            // The PP flag kept in MMKV stays "0" after an unpaid order.
            assertEquals("0", MMKVManager.getInstance().getString("user.vip.pp", ""));

            // tv_top_tab_editor opens the order list; "0.0元" shows once the list has loaded.
            app.click("tv_top_tab_editor");
            app.shows("0.0元");
            assertEquals("QuickOrderListActivity", app.current().getClass().getSimpleName());
            List<Map<String, Object>> orders = (List<Map<String, Object>>) StubServers.state().get("orders");
            // The last recorded order is the one just placed; the list must show its kind's goods
            // and its orderNo.
            Map<String, Object> vip = orders.get(orders.size() - 1);
            assertEquals("vip", vip.get("kind"));
            assertTrue(app.texts().containsAll(List.of("我的订单", "月卡会员", "0.0元", "订单号：" + vip.get("orderNo"))));
        } finally {
            StubServers.stop();
            System.clearProperty("stub.catalog");
        }
    }

    /** Without a login the phone-number panel stays closed: a user whose login is refused cannot order. */
    @Test
    @SuppressWarnings("unchecked")
    public void mallRefusesOrderBeforeLogin() throws Exception {
        AppDriver app = mall(0);
        app.until(() -> String.join("|", app.texts()).contains("官网价¥30"));
        // The order count before the attempt, compared at the end to prove nothing was recorded.
        int orders = ((List<Map<String, Object>>) StubServers.state().get("orders")).size();
        ((CheckBox) app.find("cbAgreePay")).setChecked(true);
        app.click("tvGotoBuy");
        assertEquals("请先登录", toast(app));
        ((CheckBox) app.find("cbAgreePrivacy")).setChecked(true);
        // This login is refused with the "请先安装微信" toast, so the user stays logged out.
        app.click("ll_wechat");
        app.until(() -> "请先安装微信".equals(toast(app)));
        assertEquals("请先安装微信", toast(app));
        app.click("ivCloseDlg");
        assertEquals("BuyMemberActivity", app.current().getClass().getSimpleName());
        assertFalse(app.texts().contains("确定") || app.texts().contains("待充值手机号"));
        // type() fails with an AssertionError because etAccount never appeared: the phone-number
        // panel did not open.
        assertThrows(AssertionError.class, () -> app.type("etAccount", "13800138000"));
        assertEquals(orders, ((List<Map<String, Object>>) StubServers.state().get("orders")).size());
    }

    /** An item the server has sold out: the order is refused with the server's message and nothing is recorded. */
    @Test
    @SuppressWarnings("unchecked")
    public void soldOutItemIsRefused() throws Exception {
        // Tile 1, the ¥50 goods, which the server reports as sold out.
        AppDriver app = mall(1);
        app.until(() -> String.join("|", app.texts()).contains("官网价¥50"));
        assertTrue(String.join("|", app.texts()).contains("官网价¥50"));
        ((CheckBox) app.find("cbAgreePay")).setChecked(true);
        app.click("tvGotoBuy");
        ((CheckBox) app.find("cbAgreePrivacy")).setChecked(true);
        app.click("ll_sina");
        app.until(() -> app.find("etAccount") != null);
        app.type("etAccount", "13800138000");
        app.click("tvConfirmBuy");
        // The toast carries the server's refusal message.
        app.until(() -> "该商品已抢光啦~".equals(toast(app)));
        assertEquals("该商品已抢光啦~", toast(app));
        List<Map<String, Object>> orders = (List<Map<String, Object>>) StubServers.state().get("orders");
        // The instanceof check skips orders without a numeric itemId; none may carry 21, the id
        // the test expects behind the second tile.
        assertTrue(orders.stream().noneMatch(o -> o.get("itemId") instanceof Number && ((Number) o.get("itemId")).intValue() == 21));
    }

    /** Mine's restore shows when the server's drama_config is on and the user is logged in; the stand-in has nothing to restore. */
    @Test
    public void restoreFindsNothing() throws Exception {
        // The test reads a temporary copy of the default catalog with drama_config's status
        // changed from 0 to 1.
        Path cat = Files.createTempFile("catalog", ".json");
        String json = new String(Files.readAllBytes(Paths.get("stubs/server/catalog.json")), "UTF-8");
        // The named group k keeps the key and any whitespace before the value; replaceFirst
        // changes only the first match, and leaves the copy unchanged if the status is not 0.
        Files.write(cat, json.replaceFirst("(?<k>\"drama_config\":\\{\\s*\"status\":)0", "${k}1").getBytes("UTF-8"));
        // The servers are stopped before the property is set, so the next launch starts them again
        // with the copied catalog.
        StubServers.stop();
        System.setProperty("stub.catalog", cat.toString());
        try {
            AppDriver app = AppDriver.launch();
            app.click("tv_agree_yes");
            app.until(() -> app.current() instanceof cn.ralsavo.android.activity.QuickHomeActivity);
            app.click("home_button_mine");
            app.waitFor(1);
            // Before login the restore row is absent.
            assertFalse(app.texts().contains("恢复PP视频权益"));
            app.click("cl_mine_login");
            ((CheckBox) app.find("cbAgreePrivacy")).setChecked(true);
            app.click("ll_sina");
            app.until(() -> !MMKVManager.getInstance().getString("userToken", "").isEmpty());
            assertEquals(MMKVManager.getInstance().getString("long_temporary", ""), StubServers.state().get("payUser")); // token taken
            assertFalse(MMKVManager.getInstance().getString("userToken", "").isEmpty());
            // Restoring asks the user to log in again, and the login dialog reopens.
            app.click("tvRecoverPp");
            app.shows("登录后，即可帮助恢复PP视频权益");
            assertTrue(app.texts().contains("登录后，即可帮助恢复PP视频权益"));
            ((CheckBox) app.find("cbAgreePrivacy")).setChecked(true);
            app.click("ll_sina");
            // The restore fails, and the PP flag and charged state stay as they were.
            app.until(() -> "恢复PP视频权益失败，请稍后重试".equals(toast(app)));
            assertEquals("恢复PP视频权益失败，请稍后重试", toast(app));
            assertEquals("0", MMKVManager.getInstance().getString("user.vip.pp", ""));
            assertFalse(SpManager.INSTANCE.isChargedUser());
        } finally {
            StubServers.stop();
            System.clearProperty("stub.catalog");
        }
    }

    /** From the start, Mine's top-up strip: the tile at this place opens the mall (the strip's tiles stand side by side). */
    private static AppDriver mall(int tile) throws Exception {
        AppDriver app = AppDriver.launch();
        app.click("tv_agree_yes");
        app.until(() -> app.current() instanceof cn.ralsavo.android.activity.QuickHomeActivity);
        app.click("home_button_mine");
        // Waits until the strip has more than tile children, so getChildAt(tile) below is not
        // null.
        app.until(() -> ((RecyclerView) app.find("recyclerView")).getChildCount() > tile); // the strip's goods, from the pay server
        ((RecyclerView) app.find("recyclerView")).getChildAt(tile).performClick();
        return app;
    }

    /** The app's toasts carry their own view with the message in tv_toast_msg (a Toast, or a window of their own). */
    static String toast(AppDriver app) {
        // The message is searched in order: the latest Toast's own view, then any root window
        // holding tv_toast_msg, then the standard message view, then ShadowToast's text, or null
        // if no toast was ever shown.
        int id = app.current().getResources().getIdentifier("tv_toast_msg", "id", "cn.ralsavo.android");
        // ShadowToast keeps the last toast shown, so an earlier message can be returned; callers
        // poll with until() for the text they expect.
        android.widget.Toast t = ShadowToast.getLatestToast();
        if (t != null && t.getView() != null && t.getView().findViewById(id) != null) return ((TextView) t.getView().findViewById(id)).getText().toString();
        for (android.view.View r : app.roots()) if (r.findViewById(id) != null) return ((TextView) r.findViewById(id)).getText().toString();
        if (t != null && t.getView() != null && t.getView().findViewById(android.R.id.message) != null) return ((TextView) t.getView().findViewById(android.R.id.message)).getText().toString();
        return t == null ? null : ShadowToast.getTextOfLatestToast();
    }
}
