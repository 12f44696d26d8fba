/*
 * Exercises browsing from home through the category, classify, album, actor and ranking pages, all
 * against the catalog the local servers serve. The helpers work on the view tree. top reads the
 * shown texts of the current activity, findText counts matches depth-first to pick the n-th, and
 * clickText climbs to the nearest ancestor with a click listener. Navigation either goes through
 * AppDriver, which starts the activity, or through openedIntent, which only takes the recorded
 * intent off Robolectric's queue so the player never runs. A test that changes the catalog must
 * stop the servers and clear the property afterwards.
 */
package cn.ralsavo.android;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import androidx.recyclerview.widget.RecyclerView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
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
        app.until(() -> app.texts().containsAll(List.of("山河长歌", "星海迷航")));   // the feed comes from the server
        List<String> home = app.texts();
        // Tab names and feed titles together show that both the tab bar and the modules loaded.
        assertTrue(home.toString(), home.containsAll(List.of("精选", "电视剧", "电影", "山河长歌", "星海迷航")));

        app.click("iv_index_tab_type");
        app.until(() -> app.current().getClass().getSimpleName().equals("QuickCategoryActivity"));
        assertEquals("QuickCategoryActivity", app.current().getClass().getSimpleName());
        assertTrue(top(app).contains("全部") && !top(app).contains("更多"));   // the section headers link nowhere
        // Index 1 picks the second "全部" on the page, since findText counts matches in tree order.
        clickText(app, "全部", 1);
        opens(app, "QuickVideoListClassifyActivity", "山河长歌", "雾中侦探", "乡村日记");
        assertEquals("QuickVideoListClassifyActivity", app.current().getClass().getSimpleName());
        assertTrue(top(app).containsAll(List.of("山河长歌", "雾中侦探", "乡村日记")));
        // Each filter narrows the list; the test waits for the excluded title to disappear before
        // asserting the rest.
        clickText(app, "内地", 0);
        app.until(() -> !top(app).contains("雾中侦探"));
        assertTrue(top(app).containsAll(List.of("山河长歌", "乡村日记")));
        assertFalse(top(app).contains("雾中侦探"));
        clickText(app, "2024", 0);
        app.until(() -> !top(app).contains("山河长歌"));
        assertFalse(top(app).contains("山河长歌"));
        assertTrue(top(app).contains("乡村日记"));
        // Opening only takes the intent, so the classify page stays on top for the back below.
        assertEquals("VideoPlayerAreaActivity", opened(app, "乡村日记"));

        // 电影 -> 动作: the type the category page names is selected, only its films listed, each row has one 全部
        app.back();
        // Back has returned to the category page, where the type chip is clicked.
        clickText(app, "动作", 0);
        app.until(() -> app.current().getClass().getSimpleName().equals("QuickVideoListClassifyActivity") && top(app).containsAll(List.of("星海迷航", "极速追击")) && !top(app).contains("城市之光"));
        List<String> selected = new java.util.ArrayList<>();
        // Collects the text of each selected chip in tree order, which gives one chosen entry per
        // row of the menu.
        for (View v : views(app.find("menuCategoryRecyclerView"))) if (v.getId() == R.id.tv_menu && v.isSelected()) selected.add(((TextView) v).getText().toString());
        assertEquals(List.of("最热", "全部", "全部", "动作", "全部"), selected);
        java.util.Set<Integer> on = new java.util.HashSet<>(), off = new java.util.HashSet<>();   // a chosen chip looks chosen
        for (View v : views(app.find("menuCategoryRecyclerView"))) if (v.getId() == R.id.tv_menu) (v.isSelected() ? on : off).add(((TextView) v).getCurrentTextColor());
        // Selected and unselected chips must share no text colour.
        assertTrue(on + " " + off, java.util.Collections.disjoint(on, off));
        // Four: one in each filter row after the sort row, counting the unselected one beside
        // "动作".
        assertEquals(4, java.util.Collections.frequency(top(app), "全部"));
        assertTrue(top(app).containsAll(List.of("星海迷航", "极速追击")));
        assertFalse(top(app).contains("城市之光"));
        clickText(app, "今日推荐", 0);
        app.until(() -> !top(app).contains("星海迷航"));
        assertTrue(top(app).contains("极速追击"));
        assertFalse(top(app).contains("星海迷航"));
        clickText(app, "精选", 0);
        app.until(() -> !top(app).contains("极速追击"));
        assertTrue(top(app).contains("星海迷航"));
        assertFalse(top(app).contains("极速追击"));
    }

    /** The 电影 tab's board (4655), album module (1153), source-2 module and a linear module of 5, scrolled to as a user does. */
    @Test
    public void filmTabModulesShowAndOpen() throws Exception {
        AppDriver app = home();
        clickText(app, "电影", 0);
        app.until(() -> app.texts().contains("热门电影"));
        // Climbs from this tab's module title to the module list, so later lookups stay inside
        // this tab.
        RecyclerView feed = feed(app, "热门电影");
        View board = module(app, feed, "电影榜");
        // The board's first nested RecyclerView is its sideways row.
        RecyclerView rows = (RecyclerView) views(board).stream().filter(v -> v instanceof RecyclerView).findFirst().orElseThrow(() -> new AssertionError("no board rows"));
        java.util.Set<String> seen = new java.util.HashSet<>();
        // Only some cards are laid out at a time, so texts are gathered at three scroll positions.
        for (int i = 0; i < 3; i++) {   // the board's row scrolls sideways
            rows.scrollToPosition(i);
            app.waitFor(0.3);
            seen.addAll(texts(board));
        }
        assertTrue(seen.toString(), seen.containsAll(List.of("星海迷航", "极速追击", "城市之光")));
        assertTrue(texts(module(app, feed, "一周片单")).containsAll(List.of("星海迷航", "城市之光", "极速追击", "山河长歌", "乡村日记")));
        // openedIntent clicks and takes the intent without starting it, so its extras can be
        // checked while the feed stays on top.
        Intent album = openedIntent(module(app, feed, "一周片单"), "口碑佳作");   // the module's album item
        assertEquals("QuickAlbumDetailActivity", album.getComponent().getShortClassName().replaceAll(".*\\.", ""));
        assertEquals("2", album.getStringExtra("albumId"));
        Intent detail = openedIntent(module(app, feed, "编辑推荐"), "海底王国");
        assertEquals("VideoPlayerAreaActivity", detail.getComponent().getShortClassName().replaceAll(".*\\.", ""));
        assertEquals("9", detail.getStringExtra("videoId"));
        View albums = module(app, feed, "精选专辑");
        assertTrue(texts(albums).containsAll(List.of("暑期精选", "口碑佳作")));
        View cell = findText(albums, "口碑佳作", new int[]{0});
        while (!cell.hasOnClickListeners()) cell = (View) cell.getParent();
        // This click goes through settle, so unlike the openedIntent calls above, the detail page
        // is started.
        cell.performClick();
        opens(app, "QuickAlbumDetailActivity", "口碑佳作", "城市之光", "乡村日记");
        assertEquals("QuickAlbumDetailActivity", app.current().getClass().getSimpleName());
        assertTrue(top(app).containsAll(List.of("口碑佳作", "城市之光", "乡村日记")));
        assertFalse(top(app).contains("山河长歌"));
    }

    /** "More" of the film tab's first module pages its list (15 a page) on a catalog of 18 films; the config turns the v3 interface off. */
    @Test
    public void moreOfAModuleListsItsVideosAndPages() throws Exception {
        filmsAndV2(15);
        // Whatever happens, finally stops the servers and clears the property, so later tests get
        // the shipped catalog.
        try {
            AppDriver app = home();
            clickText(app, "电影", 0);
            app.until(() -> app.texts().contains("热门电影"));
            // the footer of the module titled 热门电影 (the tabs all stay in the view tree, 精选's modules first)
            View module = findText(app.current().getWindow().getDecorView(), "热门电影", new int[]{0});
            while (module.findViewById(R.id.tvFooterMore) == null) module = (View) module.getParent();
            View more = module.findViewById(R.id.tvFooterMore);
            assertTrue(more.isShown());
            more.performClick();
            opens(app, "QuickTodayRecommendGridActivity", "热门电影", "星海迷航", "极速追击");
            assertEquals("QuickTodayRecommendGridActivity", app.current().getClass().getSimpleName());
            assertTrue(top(app).containsAll(List.of("热门电影", "星海迷航", "极速追击")));
            RecyclerView list = (RecyclerView) app.find("mTodayRecommendRecyclerView");
            // The first page holds 15 items; scrolling to the last makes the list load the next
            // page, bringing the total to 18.
            assertEquals(15, ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size());
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            app.until(() -> ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size() == 18);
            assertEquals(18, ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size());
            assertEquals("VideoPlayerAreaActivity", opened(app, "片库1"));   // the last, least viewed
            app.back();
            assertTrue(texts(module(app, feed(app, "热门电影"), "一周片单")).contains("星海迷航"));   // a module of listed items, read by the v2 path
        } finally {
            StubServers.stop();
            System.clearProperty("stub.catalog");
        }
    }

    /** Serves the catalog with this many more films (片库1.., 片库1 the least viewed) and the config's v3 interface off. */
    static void filmsAndV2(int films) throws Exception {
        AppDriver.catalog(cat -> {
            JsonArray videos = cat.getAsJsonArray("videos");
            for (int i = 1; i <= films; i++) {
                JsonObject v = videos.get(6).getAsJsonObject().deepCopy();     // 极速追击, a film
                // Ids from 101 up and views equal to i, so "片库1" has 1 view, the fewest of those
                // added.
                v.addProperty("id", String.valueOf(100 + i));
                v.addProperty("name", "片库" + i);
                v.addProperty("views", i);
                videos.add(v);
            }
            cat.getAsJsonObject("config").getAsJsonObject("app_config_v3_interface").addProperty("status", 0);
        });
    }

    @Test
    public void albumOpensWithItsVideos() throws Exception {
        AppDriver app = home();
        clickText(app, "电视剧", 0);
        app.until(() -> top(app).contains("热门剧集"));
        // the user swipes the category row to its end
        ((androidx.recyclerview.widget.RecyclerView) app.find("mIndexCategoryRecyclerView")).scrollToPosition(8);
        app.waitFor(0.5);
        clickText(app, "专题", 0);
        app.until(() -> app.current().getClass().getSimpleName().equals("QuickAlbumActivity"));
        assertEquals("QuickAlbumActivity", app.current().getClass().getSimpleName());
        clickText(app, "暑期精选", 0);
        opens(app, "QuickAlbumDetailActivity", "暑期精选", "山河长歌", "星海迷航");
        assertEquals("QuickAlbumDetailActivity", app.current().getClass().getSimpleName());
        assertTrue(top(app).containsAll(List.of("暑期精选", "山河长歌", "星海迷航")));
        assertFalse(top(app).contains("城市之光"));
        assertEquals("VideoPlayerAreaActivity", opened(app, "山河长歌"));
    }

    /** Film stars and rankings are tabs only outside this build's channel 'honor': their pages are opened as those tabs open them. */
    @Test
    public void actorShowsWorksAndRankingOpensDetail() throws Exception {
        AppDriver app = home();
        // Calls the activity's own start helper from the current activity; AppDriver then starts
        // what it asked for.
        cn.ralsavo.android.activity.ActorInfoActivity.Companion.action(app.current(),
                new cn.ralsavo.android.bean.QuickVideoPlayBean.ActorsBean(1, "林远", ""));
        opens(app, "ActorInfoActivity", "作品", "山河长歌", "城市之光", "乡村日记");
        assertEquals("ActorInfoActivity", app.current().getClass().getSimpleName());
        assertTrue(top(app).containsAll(List.of("作品", "山河长歌", "城市之光", "乡村日记")));
        assertFalse(top(app).contains("星海迷航"));
        assertTrue(top(app).toString(), top(app).containsAll(List.of("林远, 苏晴", "8.1分"))); // a work's actors, a film's score
        assertEquals("VideoPlayerAreaActivity", opened(app, "城市之光"));
        app.back();
        cn.ralsavo.android.activity.RankingDetailActivity.Companion.actionRankingDetail(app.current(), "热播榜",
                "video/v3/getVideos?categoryId=3&trailer=15&order=0", "榜单-横向榜");
        opens(app, "RankingDetailActivity", "热播榜", "星海迷航", "极速追击");
        assertEquals("RankingDetailActivity", app.current().getClass().getSimpleName());
        assertTrue(top(app).containsAll(List.of("热播榜", "星海迷航", "极速追击")));
        assertFalse(top(app).contains("山河长歌"));
        assertEquals("VideoPlayerAreaActivity", opened(app, "极速追击"));
    }

    /** Launches and agrees; the MMKV stand-in keeps the agreement between tests of one run, so then there is no dialog. */
    static AppDriver home() throws Exception {
        AppDriver app = AppDriver.launch();
        // With no agree button, find throws AssertionError, which is caught here as the
        // already-agreed case.
        try {
            app.click("tv_agree_yes");
        } catch (AssertionError alreadyAgreed) {
        }
        app.until(() -> app.current() instanceof cn.ralsavo.android.activity.QuickHomeActivity && top(app).contains("山河长歌")); // the home feed, from the server
        return app;
    }

    /** Lets the app run until this activity is on top and shows all of these, within the limit of until. */
    static void opens(AppDriver app, String activity, String... shown) throws Exception {
        app.until(() -> app.current().getClass().getSimpleName().equals(activity) && top(app).containsAll(List.of(shown)));
    }

    /** Clicks the item showing this text and takes the activity it starts (not started here: the player is another job's). */
    static String opened(AppDriver app, String text) {
        Intent i = openedIntent(app.current().getWindow().getDecorView(), text);
        // Null when the click started nothing; otherwise the simple class name.
        return i == null ? null : i.getComponent().getShortClassName().replaceAll(".*\\.", "");
    }

    static Intent openedIntent(View root, String text) {
        View v = findText(root, text, new int[]{0});
        while (!v.hasOnClickListeners() && v.getParent() instanceof View) v = (View) v.getParent();
        v.performClick();
        // Running the main looper lets the click's posted work record its start before the intent
        // is taken.
        shadowOf(Looper.getMainLooper()).idle();
        Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        System.out.println("OPENED " + i + " " + (i == null ? "" : i.getExtras()));
        return i;
    }

    /** The module list of the home tab that holds the module titled so. */
    static RecyclerView feed(AppDriver app, String title) {
        View v = findText(app.current().getWindow().getDecorView(), title, new int[]{0});
        while (!(v.getParent() instanceof RecyclerView)) v = (View) v.getParent();
        return (RecyclerView) v.getParent();
    }

    /** The module titled so in a home tab's list, swiping down until it is there. */
    static View module(AppDriver app, RecyclerView list, String title) throws Exception {
        // Up to 20 half-height scrolls with a second's wait each, then fails with the texts that
        // were seen.
        for (int i = 0; i < 20; i++) {
            for (int c = 0; c < list.getChildCount(); c++) {
                // Matches only a module's own title view, not the same words somewhere inside
                // another module.
                TextView t = list.getChildAt(c).findViewById(R.id.mTvIndexType);
                if (t != null && t.isShown() && title.contentEquals(t.getText())) return list.getChildAt(c);
            }
            list.scrollBy(0, list.getHeight() / 2);
            app.waitFor(1);
        }
        throw new AssertionError("no module " + title + " in " + texts(list));
    }

    static List<String> texts(View root) {
        List<String> out = new java.util.ArrayList<>();
        collect(root, out);
        return out;
    }

    static List<View> views(View v) {
        List<View> out = new java.util.ArrayList<>(List.of(v));
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(views(((ViewGroup) v).getChildAt(i)));
        return out;
    }

    static List<String> top(AppDriver app) {
        List<String> out = new java.util.ArrayList<>();
        collect(app.current().getWindow().getDecorView(), out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (!v.isShown()) return;
        // Unlike AppDriver's collect, texts are not trimmed; only empty ones are skipped.
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
    }

    /** Clicks the n-th (0-based) view showing this text in the current activity, through its nearest clickable parent. */
    static void clickText(AppDriver app, String text, int n) throws Exception {
        // Waits for the n-th match first, so lists filled from the server have time to appear.
        app.until(() -> findText(app.current().getWindow().getDecorView(), text, new int[]{n}) != null);
        View v = findText(app.current().getWindow().getDecorView(), text, new int[]{n});
        assertFalse("no text " + text, v == null);
        while (!v.hasOnClickListeners() && v.getParent() instanceof View) v = (View) v.getParent();
        v.performClick();
        app.waitFor(0.3);
    }

    private static View findText(View v, String text, int[] n) {
        // Hidden subtrees are skipped whole, so texts of tabs not shown do not count.
        if (!v.isShown()) return null;
        // The counter is shared through the array and drops only on a match; with n 1, the first
        // match takes it to 0 and the second match is returned.
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText()) && n[0]-- == 0) return v;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            View f = findText(((ViewGroup) v).getChildAt(i), text, n);
            if (f != null) return f;
        }
        return null;
    }
}
