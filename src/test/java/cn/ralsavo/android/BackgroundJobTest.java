/*
 * Covers two timing behaviours and one sync. backAfter stops the home activity for a given time
 * and resumes it. It then looks at the next started activity without taking it and lets the app
 * return to home either way. The sync test keeps favourites and live lists locally while logged
 * out and seeds the same account on the server over plain HTTP, as another device would. It then
 * logs in and checks what the sync service merged in each direction.
 */
package cn.ralsavo.android;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.Settings;
import android.widget.CheckBox;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import cn.ralsavo.android.bean.live.GetChannelBean;
import cn.ralsavo.android.bean.live.PlaybillBean;
import cn.ralsavo.android.common.QuickLitePalUtils;
import cn.ralsavo.android.database.VideoFavorService;
import cn.ralsavo.android.service.AutoSyncService;
import cn.ralsavo.stubserver.StubServers;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 33: the sync after login (AutoSyncService) and the hot start (more than 3 s in the background shows QuickSplashActivityResume, less does not). */
@RunWith(RobolectricTestRunner.class)
public class BackgroundJobTest {
    private static String backAfter(double seconds) throws Exception {
        AppDriver app = AppDriver.launch();
        app.click("tv_agree_yes");
        app.until(() -> app.current().getClass().getSimpleName().equals("QuickHomeActivity"));
        assertEquals("QuickHomeActivity", app.current().getClass().getSimpleName());
        // Pausing and stopping the top controller is how the test sends the app to the background.
        app.stack.peek().pause().stop();
        app.waitFor(seconds);
        app.stack.peek().restart().resume();
        // peek leaves the intent queued, so the wait below still starts it through settle.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        // Keeps only the simple class name after the last dot, or "none" when nothing was started.
        String shown = next == null ? "none" : next.getComponent().getClassName().replaceFirst(".*\\.", "");
        app.until(() -> app.current().getClass().getSimpleName().equals("QuickHomeActivity"));
        assertEquals("QuickHomeActivity", app.current().getClass().getSimpleName());
        return shown;
    }

    @Test
    public void longBackgroundShowsResumeSplash() throws Exception {
        assertEquals("QuickSplashActivityResume", backAfter(3.5));
    }

    @Test
    public void shortBackgroundDoesNot() throws Exception {
        assertEquals("none", backAfter(1.5));
    }

    private static String call(String url, String body) throws Exception {
        // The url argument carries the port and the path; requests go to the local servers.
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + url).openConnection();
        c.setDoOutput(true);
        // A body starting with [ is sent as JSON, any other body as a form.
        c.setRequestProperty("Content-Type", body.startsWith("[") ? "application/json" : "application/x-www-form-urlencoded");
        c.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private static String objectIds(String key) {
        StringBuilder b = new StringBuilder();
        // Ids in the server's list order, each followed by a comma; for example, entries 102 then
        // 101 give "102,101,".
        for (JsonElement e : (JsonArray) StubServers.state().get(key)) b.append(e.getAsJsonObject().get("objectId").getAsInt()).append(',');
        return b.toString();
    }

    @Test
    public void loginSyncsWhatWasKeptLoggedOutAndBringsBackAnotherDevicesData() throws Exception {
        AppDriver app = AppDriver.launch();
        app.click("tv_agree_yes");
        app.waitFor(4);
        VideoFavorService favs = VideoFavorService.getInstance(app.current());
        favs.favorVideoAdd("1001");                                   // kept while logged out
        Gson g = new Gson();
        QuickLitePalUtils.INSTANCE.saveCollection(g.fromJson("{id:101,name:'CCTV-1',status:1,enable:1}", GetChannelBean.class));
        QuickLitePalUtils.INSTANCE.savePlaybill(g.fromJson("{id:5001,title:'新闻联播',channelId:'101'}", PlaybillBean.class));

        // the same account on a second device, before this one logs in
        String device = Settings.Secure.getString(app.current().getContentResolver(), Settings.Secure.ANDROID_ID);
        // Falls back to "device" when no ANDROID_ID is set, so the calls here and the later login
        // reach one user.
        String uid = "SinaWeibo_" + (device == null ? "device" : device);      // as the sign-in stand-in names the account
        // The login reply's openInfo is itself a JSON string, parsed again for the live user id
        // that the list endpoints use.
        String open = JsonParser.parseString(call("18080/appUser/login", "loginWay=4&userId=" + uid)).getAsJsonObject().get("openInfo").getAsString();
        String live = JsonParser.parseString(open).getAsJsonObject().get("liveTvOpenId").getAsString();
        // Favourite 1002, followed channel 102 and collected programme 5002 exist only on the
        // server, so each must arrive through sync.
        call("18080/video/batchFavorite", "[{\"videoId\":\"1002\",\"action\":1}]");
        call("100/user_event/add/follow", "[{\"userId\":" + live + ",\"objectId\":102,\"objectType\":1,\"object\":\"{\\\"id\\\":102,\\\"name\\\":\\\"CCTV-2\\\"}\"}]");
        call("100/user_event/add/collection", "[{\"userId\":" + live + ",\"objectId\":5002,\"objectType\":1,\"object\":\"{\\\"id\\\":5002,\\\"title\\\":\\\"天气预报\\\"}\"}]");

        app.click("home_button_mine");
        app.waitFor(1);
        app.click("cl_mine_login");
        ((CheckBox) app.find("cbAgreePrivacy")).setChecked(true);
        app.click("ll_sina");
        // Waits for the server's favourite to reach the device and for the service to have
        // started.
        app.until(() -> favs.isVideoFavor("1002") && app.services.size() == 1);
        assertEquals(1, app.services.size());                          // AutoSyncService, "videoOnly"
        assertTrue(app.services.get(0).get() instanceof AutoSyncService);
        // The server lists the remote favourite first, then the local one it received.
        assertEquals("[1002, 1001]", ((Map<?, ?>) StubServers.state().get("favourites/" + uid)).keySet().toString());
        assertTrue(favs.isVideoFavor("1002"));
        // Only the server's own follow is there; local channel 101 is not sent in this pass.
        assertEquals("102,", objectIds("follow/" + live));            // "videoOnly": the live lists wait

        // the service is sticky and never stopped: the system starts it again without an intent, which syncs everything
        Robolectric.buildService(AutoSyncService.class, null).create().startCommand(0, 2);
        // Two programmes locally and the local one appended on the server together show that both
        // directions of the full sync finished.
        app.until(() -> QuickLitePalUtils.INSTANCE.findAllPlaybill().size() == 2 && objectIds("collection/" + live).equals("5002,5001,"));
        assertEquals("102,101,", objectIds("follow/" + live));
        assertEquals("5002,5001,", objectIds("collection/" + live));
        assertEquals(2, QuickLitePalUtils.INSTANCE.findAllCollection().size());
        assertEquals(2, QuickLitePalUtils.INSTANCE.findAllPlaybill().size());
        assertTrue(favs.isVideoFavor("1001"));
    }
}
