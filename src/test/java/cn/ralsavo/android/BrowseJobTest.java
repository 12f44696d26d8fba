package cn.ralsavo.android;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;

import androidx.recyclerview.widget.RecyclerView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import cn.ralsavo.stubserver.StubServers;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 11: home tabs and modules, the category page and its filters, from the start. */
@RunWith(RobolectricTestRunner.class)
public class BrowseJobTest {
    @Test
    public void homeShowsTabsAndModulesAndCategoryFilters() throws Exception {
        AppDriver app = home();
        List<String> home = app.texts();
        assertTrue(home.toString(), home.containsAll(List.of("精选", "电视剧", "电影", "山河长歌", "星海迷航")));

        app.click("iv_index_tab_type");
        app.waitFor(1);
        assertEquals("QuickCategoryActivity", app.current().getClass().getSimpleName());
        clickText(app, "全部", 1);
        app.waitFor(3);
        assertEquals("QuickVideoListClassifyActivity", app.current().getClass().getSimpleName());
        assertTrue(top(app).containsAll(List.of("山河长歌", "雾中侦探", "乡村日记")));
        clickText(app, "内地", 0);
        app.waitFor(2);
        assertTrue(top(app).containsAll(List.of("山河长歌", "乡村日记")));
        assertFalse(top(app).contains("雾中侦探"));
        clickText(app, "2024", 0);
        app.waitFor(2);
        assertFalse(top(app).contains("山河长歌"));
        assertTrue(top(app).contains("乡村日记"));
        assertEquals("VideoPlayerAreaActivity", opened(app, "乡村日记"));
    }

    /** "More" of the film tab's first module pages its list (15 a page) on a catalog of 18 films. */
    @Test
    public void moreOfAModuleListsItsVideosAndPages() throws Exception {
        JsonObject cat = JsonParser.parseString(new String(Files.readAllBytes(Paths.get("stubs/server/catalog.json")), "UTF-8")).getAsJsonObject();
        JsonArray videos = cat.getAsJsonArray("videos");
        for (int i = 1; i <= 15; i++) {
            JsonObject v = videos.get(6).getAsJsonObject().deepCopy();     // 极速追击, a film
            v.addProperty("id", String.valueOf(100 + i));
            v.addProperty("name", "片库" + i);
            v.addProperty("views", i);
            videos.add(v);
        }
        Path file = Files.createTempFile("catalog", ".json");
        Files.write(file, cat.toString().getBytes("UTF-8"));
        StubServers.stop();
        System.setProperty("stub.catalog", file.toString());
        try {
            AppDriver app = home();
            clickText(app, "电影", 0);
            app.waitFor(3);
            // the footer of the module titled 热门电影 (the tabs all stay in the view tree, 精选's modules first)
            View module = findText(app.current().getWindow().getDecorView(), "热门电影", new int[]{0});
            while (module.findViewById(R.id.tvFooterMore) == null) module = (View) module.getParent();
            View more = module.findViewById(R.id.tvFooterMore);
            assertTrue(more.isShown());
            more.performClick();
            app.waitFor(3);
            assertEquals("QuickTodayRecommendGridActivity", app.current().getClass().getSimpleName());
            assertTrue(top(app).containsAll(List.of("热门电影", "星海迷航", "极速追击")));
            RecyclerView list = (RecyclerView) app.find("mTodayRecommendRecyclerView");
            assertEquals(15, ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size());
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            app.waitFor(3);
            assertEquals(18, ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size());
            assertEquals("VideoPlayerAreaActivity", opened(app, "片库1"));   // the last, least viewed
        } finally {
            StubServers.stop();
            System.clearProperty("stub.catalog");
        }
    }

    @Test
    public void albumOpensWithItsVideos() throws Exception {
        AppDriver app = home();
        clickText(app, "电视剧", 0);
        app.waitFor(3);
        // the user swipes the category row to its end
        ((androidx.recyclerview.widget.RecyclerView) app.find("mIndexCategoryRecyclerView")).scrollToPosition(8);
        app.waitFor(0.5);
        clickText(app, "专题", 0);
        app.waitFor(3);
        assertEquals("QuickAlbumActivity", app.current().getClass().getSimpleName());
        clickText(app, "暑期精选", 0);
        app.waitFor(3);
        assertEquals("QuickAlbumDetailActivity", app.current().getClass().getSimpleName());
        assertTrue(top(app).containsAll(List.of("暑期精选", "山河长歌", "星海迷航")));
        assertFalse(top(app).contains("城市之光"));
        assertEquals("VideoPlayerAreaActivity", opened(app, "山河长歌"));
    }

    /** Film stars and rankings are tabs only outside this build's channel 'honor': their pages are opened as those tabs open them. */
    @Test
    public void actorShowsWorksAndRankingOpensDetail() throws Exception {
        AppDriver app = home();
        cn.ralsavo.android.activity.ActorInfoActivity.Companion.action(app.current(),
                new cn.ralsavo.android.bean.QuickVideoPlayBean.ActorsBean(1, "林远", ""));
        app.waitFor(3);
        assertEquals("ActorInfoActivity", app.current().getClass().getSimpleName());
        assertTrue(top(app).containsAll(List.of("作品", "山河长歌", "城市之光", "乡村日记")));
        assertFalse(top(app).contains("星海迷航"));
        assertEquals("VideoPlayerAreaActivity", opened(app, "城市之光"));
        app.back();
        cn.ralsavo.android.activity.RankingDetailActivity.Companion.actionRankingDetail(app.current(), "热播榜",
                "video/v3/getVideos?categoryId=3&trailer=15&order=0", "榜单-横向榜");
        app.waitFor(3);
        assertEquals("RankingDetailActivity", app.current().getClass().getSimpleName());
        assertTrue(top(app).containsAll(List.of("热播榜", "星海迷航", "极速追击")));
        assertFalse(top(app).contains("山河长歌"));
        assertEquals("VideoPlayerAreaActivity", opened(app, "极速追击"));
    }

    /** Launches and agrees; the MMKV stand-in keeps the agreement between tests of one run, so then there is no dialog. */
    static AppDriver home() throws Exception {
        AppDriver app = AppDriver.launch();
        try {
            app.click("tv_agree_yes");
        } catch (AssertionError alreadyAgreed) {
        }
        app.waitFor(4);
        return app;
    }

    /** Clicks the item showing this text and takes the activity it starts (not started here: the player is another job's). */
    static String opened(AppDriver app, String text) {
        View v = findText(app.current().getWindow().getDecorView(), text, new int[]{0});
        while (!v.hasOnClickListeners() && v.getParent() instanceof View) v = (View) v.getParent();
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        System.out.println("OPENED " + i + " " + (i == null ? "" : i.getExtras()));
        return i == null ? null : i.getComponent().getShortClassName().replaceAll(".*\\.", "");
    }

    static List<String> top(AppDriver app) {
        List<String> out = new java.util.ArrayList<>();
        collect(app.current().getWindow().getDecorView(), out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (!v.isShown()) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
    }

    /** Clicks the n-th (0-based) view showing this text in the current activity, through its nearest clickable parent. */
    static void clickText(AppDriver app, String text, int n) throws Exception {
        View v = findText(app.current().getWindow().getDecorView(), text, new int[]{n});
        assertFalse("no text " + text, v == null);
        while (!v.hasOnClickListeners() && v.getParent() instanceof View) v = (View) v.getParent();
        v.performClick();
        app.waitFor(0.3);
    }

    private static View findText(View v, String text, int[] n) {
        if (!v.isShown()) return null;
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText()) && n[0]-- == 0) return v;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            View f = findText(((ViewGroup) v).getChildAt(i), text, n);
            if (f != null) return f;
        }
        return null;
    }
}
