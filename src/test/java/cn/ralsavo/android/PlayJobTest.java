/*
 * Tests the video detail page end to end against the stub servers. Coverage: opening from the home
 * feed or directly, switching parts and sources, sharing, history, the PPTV path, full screen and
 * quality, error reports, and the web-source page player. On the PPTV path a hidden parser WebView
 * has to yield each stream. Robolectric's WebView runs no scripts, so pageGives waits until that
 * WebView, reached by reflection on JrysCommonParser, has loaded a part's page, then calls the
 * page's "wst" interface with the stream address. ShadowMediaPlayer is told each stream's length
 * or failure so BaseVideoView can play. Texts are matched by suffix, topmost window first.
 */
package cn.ralsavo.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import android.webkit.WebView;

import androidx.core.graphics.ColorUtils;
import androidx.fragment.app.FragmentActivity;

import com.kk.taurus.playerbase.widget.BaseVideoView;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.shadows.util.DataSource;

import cn.ralsavo.android.activity.QuickHomeActivity;
import cn.ralsavo.android.activity.QuickVideoPlayerActivity;
import cn.ralsavo.android.bean.QuickVideoHistory;
import cn.ralsavo.android.database.VideoRecentService;
import cn.ralsavo.android.parser.JrysCommonParser;
import cn.ralsavo.stubserver.StubServers;

@RunWith(RobolectricTestRunner.class)
public class PlayJobTest {
    @Test
    public void catalogVideoOpensItsDetail() throws Exception {
        AppDriver app = AppDriver.launch();
        app.click("tv_agree_yes");
        // The home must be up first, so actionVideoPlayer gets a live activity to start from.
        app.until(() -> app.current() instanceof QuickHomeActivity);
        // what every video item of the home page calls
        QuickVideoPlayerActivity.actionVideoPlayer(app.current(), "1", "test");
        // "12集全" shows once the detail has loaded from the server; the remaining texts are read
        // after it.
        app.shows("12集全");
        List<String> texts = app.texts();
        // The detail activity is recognised by its class-name prefix, and the failure message is
        // the actual name.
        assertTrue(app.current().getClass().getSimpleName(), app.current().getClass().getSimpleName().startsWith("VideoPlayerArea"));
        assertTrue(texts.toString(), texts.contains("山河长歌"));
        assertTrue(texts.toString(), texts.contains("边关少年与将门之女在乱世中守护山河的故事。"));
        assertTrue(texts.toString(), texts.contains("本站"));
        assertTrue(texts.toString(), texts.contains("12集全"));
        // The brief dialog shows the title prefixed with "片名：".
        app.click("tv_descript_more"); // the brief dialog
        assertTrue(app.texts().toString(), app.texts().toString().contains("片名：山河长歌"));
    }

    /** Job 4 from a tap on the home feed: another part and another source load, share completes, history keeps the source. */
    @Test
    public void homeItemOpensDetailSwitchesSharesAndIsInHistory() throws Exception {
        AppDriver app = detail("山河长歌"); // the home feed provider's click
        assertEquals("VideoPlayerAreaActivity", app.current().getClass().getSimpleName());
        // Titbit titles are "第N期", two tabs, then a name. tap and bold match by suffix, so the
        // bare name is enough.
        app.shows("第2期\t\t幕后访谈");
        assertTrue(app.texts().toString(), app.texts().containsAll(List.of("本站", "合作源", "第1期\t\t拍摄花絮", "第2期\t\t幕后访谈")));
        // The selected titbit uses Typeface.DEFAULT_BOLD. Before the tap the second is plain;
        // afterwards it is bold and the first is not.
        assertFalse(bold(app, "幕后访谈"));
        tap(app, "幕后访谈");
        app.until(() -> bold(app, "幕后访谈"));
        assertTrue(bold(app, "幕后访谈"));
        assertFalse(bold(app, "拍摄花絮"));

        tap(app, "合作源");
        // 合作源's own update text confirms its data replaced the first source's.
        app.shows("2023-07-01 更新至8集");
        assertTrue(app.texts().toString(), app.texts().contains("2023-07-01 更新至8集"));

        app.click("ivShare");
        tap(app, "微信");
        // The app shows toasts with its own view, so the message is read from tv_toast_msg.
        View toast = ShadowToast.getLatestToast().getView();
        assertEquals("分享成功", ((TextView) toast.findViewById(R.id.tv_toast_msg)).getText().toString());

        app.back();
        app.waitFor(1);
        // After leaving and a 1 s wait, the history entry for video "1" must hold source id 45.
        QuickVideoHistory h = VideoRecentService.getInstance(app.current()).recentVideoGet("1");
        assertEquals(45, h.getVideo_source_id());
    }

    /** A direct source (PPTV) plays in the player view from the address its page gives; a part whose stream fails is reported with a reason. */
    @Test
    public void directSourcePlaysAndAFailedPartIsReported() throws Exception {
        String gone = "https://media.example/vod/1/7/gone.m3u8";
        // Every stream reports a 600 s length except gone, whose data source throws IOException.
        // That makes its part fail.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(600000, 0));
        ShadowMediaPlayer.addException(DataSource.toDataSource(gone), new IOException("unreachable"));
        AppDriver app = detail("山河长歌");
        toPptv(app);
        // The parser loads the first part's page and is handed that same URL as the stream.
        pageGives(app, "https://media.example/vod/1/7/1.m3u8", "https://media.example/vod/1/7/1.m3u8"); // its first part
        app.until(() -> ((BaseVideoView) app.find("video_player_view")).isPlaying());
        assertTrue(((BaseVideoView) app.find("video_player_view")).isPlaying());
        // the controls show as it starts; full screen shows the quality button, which opens the quality list
        tap(app, "全屏");
        // Full screen only requests landscape. Robolectric does not rotate by itself, so the test
        // switches qualifiers and delivers the configuration change to the top controller of
        // app.stack.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, app.current().getRequestedOrientation());
        RuntimeEnvironment.setQualifiers("+land");
        app.stack.peek().configurationChange(); // the device turns as the app asked
        app.waitFor(0.5);
        // In landscape the quality button "高清" shows, and its list is the fragment tagged "pd".
        tap(app, "高清");
        assertTrue(((FragmentActivity) app.current()).getSupportFragmentManager().findFragmentByTag("pd").isVisible());
        // Turned back to portrait the same way, so the portrait ids used next are found.
        RuntimeEnvironment.setQualifiers("+port");
        app.stack.peek().configurationChange();
        app.waitFor(0.5);

        app.click("tv_video_new_episode2"); // the update line opens the brief and, over it, the titbit dialog
        tap(app, "片场探班");
        // The titbit's page yields the gone stream, which the media player fails to open.
        pageGives(app, "https://media.example/vod/1/7/h1.m3u8", gone);
        app.waitFor(1);
        app.click("tv_report_error");
        app.waitFor(2);
        tap(app, "画面卡顿");
        app.until(() -> StubServers.state().get("errorReports") != null);
        // The stub server's recorded reports must hold exactly this one entry; String.valueOf
        // keeps the comparison null-safe.
        assertEquals("[{userId=0, urlId=1701, state=2, feedback=}]", String.valueOf(StubServers.state().get("errorReports")));
    }

    /** A series lists its parts; another source lists its own parts and shows its titbits; the tapped part plays and is the one in
     *  history. On a film (its PPTV source has no feature type, so its parts are listed to tap) the second part plays. */
    @Test
    public void tappedPartPlaysAfterASourceSwitch() throws Exception {
        AppDriver app = detail("山河长歌");
        // The first source lists five part numbers. PPTV's update text then says 6, and its titbit
        // list has one entry.
        app.until(() -> textsIn(app.find("recycler_view_video_episode")).size() == 5);
        assertEquals(List.of("1", "2", "3", "4", "5"), textsIn(app.find("recycler_view_video_episode")));
        toPptv(app);
        app.shows("2023-07-01 更新至6集");
        assertTrue(app.texts().contains("2023-07-01 更新至6集"));
        assertEquals(List.of("第1期\t\t片场探班"), textsIn(app.find("recycler_view_video_titbit")));
        // tap matches by suffix, so "3" selects the first shown text ending in 3, topmost window
        // first.
        tap(app, "3");
        pageGives(app, "https://media.example/vod/1/7/3.m3u8", "https://media.example/vod/1/7/3.m3u8");
        // History for video "1" stores the tapped part's number as a string.
        assertEquals("3", VideoRecentService.getInstance(app.current()).recentVideoGet("1").getLastest_play_number());

        app.back();
        app.waitFor(1);
        BrowseJobTest.clickText(app, "星海迷航", 1); // the home feed's (the first is the search hint)
        app.shows("星海迷航");
        toPptv(app);
        app.waitFor(2);
        tap(app, "导演剪辑版");
        // "导演剪辑版" is the film's second part, and its page yields stream 2 of video 2. History then
        // records "2".
        pageGives(app, "https://media.example/vod/2/7/2.m3u8", "https://media.example/vod/2/7/2.m3u8");
        assertEquals("2", VideoRecentService.getInstance(app.current()).recentVideoGet("2").getLastest_play_number());

        app.back();                                       // a film with no platform, from the 电影 tab: no titbit heading
        app.waitFor(1);
        // Index 0 takes the first match of each text, the 电影 tab and then the film.
        BrowseJobTest.clickText(app, "电影", 0);
        BrowseJobTest.clickText(app, "极速追击", 0);
        app.until(() -> app.current().getClass().getSimpleName().startsWith("VideoPlayerArea"));
        app.shows("极速追击");
        assertTrue(app.texts().toString(), app.texts().contains("极速追击") && !app.texts().contains("花絮"));
    }

    /** A self-played video (PPTV) keeps playing past 30 s: no countdown of an earlier ad request (the vertical ad's, lost when the
     *  pre-roll started its own) ends it later and parses the part's page again to start it over. */
    @Test
    public void selfPlayedVideoKeepsPlaying() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(600000, 0));
        AppDriver app = detail("山河长歌");
        toPptv(app);
        pageGives(app, "https://media.example/vod/1/7/1.m3u8", "https://media.example/vod/1/7/1.m3u8");
        // Thirty simulated seconds cover the countdown described above; the player must still be
        // playing afterwards.
        app.waitFor(30);
        assertTrue(((BaseVideoView) app.find("video_player_view")).isPlaying());
        assertEquals("http://blank/", parser().getLastLoadedUrl()); // the parser, reset once it gave the stream, has no page again
    }

    /** With the server's tra_play_analysis on for this channel the app opens the full player; with long videos stopped by the server
     *  (play_stop) it shows the web cover, whose play button opens the page player on the web source's page, after the user agrees. */
    @Test
    public void webSourceOpensPagePlayer() throws Exception {
        String page = "http://127.0.0.1:18080/vod3.html";
        // The edit turns the full player on, stops long videos, adds an empty mall_top_use and
        // switches source 45 to the page player. It also adds page vod3 and points video 3's first
        // part at it.
        AppDriver.catalog(c -> {
            JsonObject config = c.getAsJsonObject("config");
            config.getAsJsonObject("tra_play_analysis").addProperty("honor", 1);
            config.add("app_config_play_stop_honor", JsonParser.parseString("{content:'longvideo'}"));
            config.add("mall_top_use", JsonParser.parseString("{}")); // the detail page's notice when the page player returns
            for (JsonElement s : c.getAsJsonArray("sources")) if (s.getAsJsonObject().get("id").getAsInt() == 45)
                s.getAsJsonObject().addProperty("playerType", 1); // its page in the AgentWeb view, whose script can hand over an app link
            c.getAsJsonObject("pages").add("vod3", JsonParser.parseString("{title:'城市之光 第1集',text:'正片'}"));
            for (JsonElement v : c.getAsJsonArray("videos")) if (v.getAsJsonObject().get("id").getAsString().equals("3"))
                v.getAsJsonObject().getAsJsonArray("sources").get(0).getAsJsonObject().getAsJsonArray("parts").get(0).getAsJsonObject().addProperty("webUrl", page);
        });
        try {
            AppDriver app = detail("城市之光");  // its only source is 合作源, a web source
            // With tra_play_analysis on, the detail is QuickVideoPlayerActivity rather than a
            // VideoPlayerArea activity.
            assertEquals("QuickVideoPlayerActivity", app.current().getClass().getSimpleName());
            assertTrue(FavouritesHistoryJobTest.onScreen(app.current().getWindow().getDecorView(), "城市之光")); // its title under the player
            app.click("constraint_video_favor");         // 收藏: the page's one favour icon shows it
            // Counting views with id iv_video_favor across the whole window pins the page to
            // exactly one favour icon.
            assertEquals(1, BrowseJobTest.views(app.current().getWindow().getDecorView()).stream().filter(v -> v.getId() == R.id.iv_video_favor).count());
            assertTrue(app.find("iv_video_favor").isSelected());
            // The web cover appears only after the detail has loaded, hence the wait.
            app.until(() -> app.find("iv_web_play_cover") != null);
            app.click("iv_web_play_cover");
            assertTrue(app.texts().toString(), app.texts().contains("即将离开影视大全，前往合作源第三方网页"));
            app.click("txt_dialog_button_ok");
            // The page player's WebView is looked up inside fl_web_container. The wait ends once
            // it has loaded the part's webUrl.
            app.until(() -> page.equals(Shadows.shadowOf(webIn(app.find("fl_web_container"))).getLastLoadedUrl()));
            assertEquals("QuickVideoBrowserActivity", app.current().getClass().getSimpleName());
            WebView web = webIn(app.find("fl_web_container"));
            assertEquals(page, Shadows.shadowOf(web).getLastLoadedUrl());
            // Both texts must reach a contrast ratio of at least 4.5 against their backgrounds.
            readable(app, "tv_title", "tv_video_link");
            // Fetches the page over HTTP to show the stub server serves it with the title from the
            // catalog edit.
            try (java.io.InputStream in = new java.net.URL(page).openStream()) { // the page the stub server serves
                assertTrue(new String(in.readAllBytes(), "UTF-8").contains("城市之光 第1集"));
            }
            QuickVideoHistory h = VideoRecentService.getInstance(app.current()).recentVideoGet("3");
            assertEquals(45, h.getVideo_source_id());
            // History for video 3 holds the web source, 45, and part "1".
            assertEquals("1", h.getLastest_play_number());

            // a link of the page to the source's app (its androidSdkPrefix hzapp://), which an installed app handles: asked, then opened
            String link = "hzapp://play?vid=3001";
            ResolveInfo hz = new ResolveInfo();
            hz.activityInfo = new ActivityInfo();
            hz.activityInfo.packageName = "com.hz.app";
            hz.activityInfo.name = "com.hz.app.Play";
            // Registers com.hz.app for a VIEW intent on the link with category BROWSABLE, so the
            // package manager resolves the link to an installed app.
            Shadows.shadowOf(app.current().getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(link)).addCategory(Intent.CATEGORY_BROWSABLE), hz);
            // True means the WebView does not load the link itself. The app asks first and only
            // opens it after OK.
            assertTrue(Shadows.shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link));
            app.waitFor(0.5);
            assertTrue(app.texts().toString(), app.texts().contains("网页请求打开 第三方应用，确定打开？"));
            app.click("txt_dialog_button_ok");
            // The last intent in app.outside must carry the link as its data.
            assertEquals(link, app.outside.get(app.outside.size() - 1).getDataString());
            // the page's script hands over the app link: the dialog names the source once
            Object wst = Shadows.shadowOf(web).getJavascriptInterface("wst");
            // Calls the interface's JsDataCallback directly, as the page's script would.
            wst.getClass().getMethod("JsDataCallback", String.class).invoke(wst, link);
            app.waitFor(0.5);
            assertTrue(app.texts().toString(), app.texts().contains("即将离开影视大全，前往合作源第三方网页"));
            app.click("txt_dialog_button_cancel");
            // back from the page player: the detail page has its RQ_PLAY_HTML result and shows its notice
            app.back();
            app.shows("开通合作源会员，畅享更多内容");
            assertEquals("QuickVideoPlayerActivity", app.current().getClass().getSimpleName());
            assertTrue(app.texts().toString(), app.texts().contains("开通合作源会员，畅享更多内容"));

            // a series on PPTV, whose titbits this page keeps, with no long-video stop: they show, and one plays
            AppDriver.catalog(c -> c.getAsJsonObject("config").getAsJsonObject("tra_play_analysis").addProperty("honor", 1));
            ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(600000, 0));
            AppDriver series = detail("山河长歌");
            assertEquals("QuickVideoPlayerActivity", series.current().getClass().getSimpleName());
            toPptv(series);
            tap(series, "片场探班");
            assertEquals(List.of("第1期\t\t片场探班"), textsIn(series.find("recycler_view_video_titbit")));
            pageGives(series, "https://media.example/vod/1/7/h1.m3u8", "https://media.example/vod/1/7/h1.m3u8");
            series.until(() -> ((BaseVideoView) series.find("video_player_view")).isPlaying());
            assertTrue(((BaseVideoView) series.find("video_player_view")).isPlaying());
        } finally {
            // Runs whether or not an assertion failed: it stops the stub servers and clears the
            // stub.catalog system property.
            StubServers.stop();
            System.clearProperty("stub.catalog");
        }
    }

    /** From the start, a tap on the home feed's item with this title: its detail page. */
    private static AppDriver detail(String title) throws Exception {
        AppDriver app = BrowseJobTest.home();
        // Index 0 clicks the first shown match of the title.
        BrowseJobTest.clickText(app, title, 0);
        // Waits for the title again, since the detail's own title comes from the server.
        app.shows(title); // the detail's own title, from the server
        return app;
    }

    /** Once the detail's player has run its start (its controls, shown as the page opens, hide again), taps PPTV. */
    private static void toPptv(AppDriver app) throws Exception {
        // The controls show while the player starts. "全屏" disappearing marks the end of that
        // start, and only then is the source tapped.
        app.until(() -> !app.texts().contains("全屏"));
        tap(app, "PPTV");
    }

    /** Each of these texts contrasts with the nearest opaque colour behind it (the window's white if none). */
    static void readable(AppDriver app, String... ids) {
        for (String id : ids) {
            TextView t = (TextView) app.find(id);
            View v = t;
            // Walks up to the nearest view whose background is a ColorDrawable with alpha 255,
            // skipping transparent and non-colour backgrounds. If it passes the root, v becomes
            // null.
            while (v != null && !(v.getBackground() instanceof ColorDrawable && Color.alpha(((ColorDrawable) v.getBackground()).getColor()) == 255))
                v = v.getParent() instanceof View ? (View) v.getParent() : null;
            int ground = v == null ? Color.WHITE : ((ColorDrawable) v.getBackground()).getColor();
            // calculateContrast gives the WCAG ratio, from 1 to 21, and 4.5 is the bar for normal
            // text. Black on white gives 21 and passes; #777777 on white gives about 4.48 and
            // fails.
            assertTrue(id, ColorUtils.calculateContrast(t.getCurrentTextColor(), ground) >= 4.5);
        }
    }

    /** The texts shown inside this view. */
    private static List<String> textsIn(View v) {
        List<String> out = new java.util.ArrayList<>();
        // Unlike find, hidden groups are still descended; only the TextViews must be shown. All
        // matches are collected in tree order.
        if (v instanceof TextView && v.isShown()) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(textsIn(((ViewGroup) v).getChildAt(i)));
        return out;
    }

    private static WebView webIn(View v) {
        // Depth-first; returns the first WebView found, or null if there is none.
        if (v instanceof WebView) return (WebView) v;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            WebView w = webIn(((ViewGroup) v).getChildAt(i));
            if (w != null) return w;
        }
        return null;
    }

    /** The parser's hidden page has loaded the part's page; its script (autoplay.js, which Robolectric's WebView does not run) gives the stream address. */
    private static void pageGives(AppDriver app, String page, String stream) throws Exception {
        // Waits until the parser has loaded the part's page, then checks it again outside the
        // wait.
        app.until(() -> page.equals(parser().getLastLoadedUrl()));
        ShadowWebView web = parser();
        assertEquals(page, web.getLastLoadedUrl());
        Object wst = web.getJavascriptInterface("wst");
        // getMethod finds only public methods. setAccessible still allows the call when the
        // interface's class is not public.
        Method m = wst.getClass().getMethod("onAddressing", String.class);
        m.setAccessible(true);
        m.invoke(wst, stream);
    }

    /** The parser's hidden page. */
    private static ShadowWebView parser() {
        try {
            // nativeWebview is static, hence f.get(null). Reflective failures are rethrown
            // unchecked so callers, including until lambdas, need no checked exceptions.
            Field f = JrysCommonParser.class.getDeclaredField("nativeWebview");
            f.setAccessible(true);
            return Shadows.shadowOf((WebView) f.get(null));
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    /** Taps the view whose text ends with this one in the topmost window that has one (dialogs included), through its clickable parent. */
    static void tap(AppDriver app, String text) throws Exception {
        // Waits until some window shows a text ending with the target, then scans from the last,
        // topmost root.
        app.until(() -> app.roots().stream().anyMatch(r -> find(r, text) != null));
        List<View> roots = app.roots();
        for (int i = roots.size() - 1; i >= 0; i--) {
            View v = find(roots.get(i), text);
            if (v == null) continue;
            while (!v.hasOnClickListeners() && v.getParent() instanceof View) v = (View) v.getParent();
            v.performClick();
            app.waitFor(0.3);
            return;
        }
        throw new AssertionError("no text " + text);
    }

    private static boolean bold(AppDriver app, String text) {
        TextView v = (TextView) find(app.current().getWindow().getDecorView(), text);
        // Compares by identity with Typeface.DEFAULT_BOLD, so a bold typeface created another way
        // does not count.
        return v.getTypeface() == Typeface.DEFAULT_BOLD;
    }

    private static View find(View v, String text) {
        if (!v.isShown()) return null;
        // A suffix match, so a tap on "幕后访谈" finds "第2期\t\t幕后访谈". Hidden subtrees are pruned
        // above.
        if (v instanceof TextView && ((TextView) v).getText().toString().endsWith(text)) return v;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            View f = find(((ViewGroup) v).getChildAt(i), text);
            if (f != null) return f;
        }
        return null;
    }
}
