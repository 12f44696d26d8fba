/*
 * Runs the start-up path end to end under Robolectric against stub servers on this machine,
 * checking both answers to the privacy dialog: agreeing must reach QuickHomeActivity with the
 * catalog's tabs and titles, the server's config and scripts stored in MMKV, and one colour per
 * character of the client address; refusing twice must end on QuickSimpleHomeActivity.
 */
package cn.ralsavo.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;

import java.util.List;

import cn.ralsavo.android.manager.MMKVManager;
import cn.ralsavo.stubserver.StubServers;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The start path: privacy dialog, agree → home with the catalog's tabs and modules; refuse twice → simple home. */
@RunWith(RobolectricTestRunner.class)
public class StartJobTest {
    /** The servers run on this machine before the app starts (its Application asks for the outer address at once). */
    @BeforeClass
    public static void servers() {
        StubServers.start();
    }

    @Test
    public void agreeShowsHomeWithCatalog() throws Exception {
        AppDriver app = AppDriver.launch();
        assertTrue(app.texts().contains("用户协议与隐私政策"));
        app.click("tv_agree_yes");
        // The two titles are waited for rather than asserted at once, since they come from the
        // stub server after the agree click.
        app.until(() -> app.texts().containsAll(List.of("星海迷航", "山河长歌")));
        assertEquals("QuickHomeActivity", app.current().getClass().getSimpleName());
        List<String> t = app.texts();
        for (String s : new String[]{"首页", "我的", "电视剧", "电影", "星海迷航", "山河长歌"}) assertTrue(s + " in " + t, t.contains(s));
        MMKVManager mk = MMKVManager.getInstance(); // the boot config came from the server, and the sources' scripts with it
        assertTrue(mk.getString("all_config", "").contains("app_config_ad_stop"));
        assertTrue(mk.getString("js_pull_45", "").startsWith("(function"));
        ViewGroup bar = (ViewGroup) app.find("ll_ip_color_bar"); // a colour for each character of the address the server saw
        // Loopback is expected because the stub servers run on this machine, so that is the
        // address they see.
        String ip = "127.0.0.1";
        assertEquals(ip.length(), bar.getChildCount());
        java.util.Map<Character, Integer> colours = new java.util.HashMap<>();
        for (int i = 0; i < ip.length(); i++) {
            String c = ip.charAt(i) == '.' ? "flag_dot" : "flag" + ip.charAt(i);
            assertEquals(app.current().getColor(app.current().getResources().getIdentifier(c, "color", app.current().getPackageName())),
                    ((ColorDrawable) bar.getChildAt(i).getBackground()).getColor());
            colours.put(ip.charAt(i), ((ColorDrawable) bar.getChildAt(i).getBackground()).getColor());
        }
        // The map keeps one entry per distinct symbol (1, 2, 7, '.', 0 gives five); equal counts
        // of keys and distinct colours mean no two symbols share a colour.
        assertEquals(colours.toString(), colours.size(), new java.util.HashSet<>(colours.values()).size()); // each symbol its own colour
    }

    @Test
    public void refuseTwiceShowsSimpleHome() throws Exception {
        AppDriver app = AppDriver.launch();
        app.click("tv_agree_no");
        assertTrue(app.texts().contains("仍不同意"));
        assertEquals("QuickSplashActivity", app.current().getClass().getSimpleName());
        app.click("tv_agree_no");
        app.until(() -> app.current().getClass().getSimpleName().equals("QuickSimpleHomeActivity"));
        assertEquals("QuickSimpleHomeActivity", app.current().getClass().getSimpleName());
    }
}
