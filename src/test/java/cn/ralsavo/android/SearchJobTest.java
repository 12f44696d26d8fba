/*
 * Robolectric tests of search: suggestions while typing, the result tabs, the no-match page,
 * history kept in MMKV, and opening the player from a result. openSearch() clears history,
 * launches, keeps the home hint in the static hint and opens the search page; submit() types a
 * word, submits it and waits for the expected texts. texts() and find() walk only the views that
 * are shown, collecting their texts or finding the clickable view around one text.
 */
package cn.ralsavo.android;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.ralsavo.android.activity.QuickHomeActivity;
import cn.ralsavo.android.manager.MMKVManager;
import cn.ralsavo.stubserver.StubServers;

@RunWith(RobolectricTestRunner.class)
public class SearchJobTest {
    /**
     * Written by openSearch() from the home search box's tag and read by
     * emptyBoxSearchesHintAndHistoryClears.
     */
    private static Object hint;

    private static AppDriver openSearch() throws Exception {
        // History is cleared before launch so each test's history checks start from nothing.
        MMKVManager.getInstance().remove("search_history");
        AppDriver app = AppDriver.launch();
        // MMKV keeps the agreement between the tests of one run.
        app.waitFor(0.5);
        // The agreement dialog shows only on the run's first launch, so it is clicked only when
        // present.
        if (app.texts().contains("同意")) app.click("tv_agree_yes");
        // A non-null tag on tv_index_search means the hint has come from the server.
        app.until(() -> app.current() instanceof QuickHomeActivity && app.current().findViewById(R.id.tv_index_search).getTag() != null); // the hint, from the server
        hint = app.find("tv_index_search").getTag();
        app.click("tv_index_search");
        app.until(() -> !(app.current() instanceof QuickHomeActivity));
        app.click("search_button");
        return app;
    }

    /** Searches for the word and checks that the results show these texts, once they come. */
    private static void submit(AppDriver app, String word, String... shown) throws Exception {
        app.type("search_src_text", word);
        app.click("mTvSearchSubmit");
        // Waits until every expected text is under the results layout; the assertTrue after it
        // names the failure.
        app.until(() -> texts(app, "mLlSearchResultLayout").containsAll(Arrays.asList(shown)));
        assertTrue(texts(app, "mLlSearchResultLayout").containsAll(Arrays.asList(shown)));
    }

    /** Texts shown under the view with the given id. */
    private static List<String> texts(AppDriver app, String id) {
        List<String> out = new ArrayList<>();
        find(app.find(id), out, null);
        return out;
    }

    /** Collects the texts shown under v; returns the clickable view showing the text wanted. */
    private static View find(View v, List<String> out, String wanted) {
        // A view that is not shown is skipped along with all its children.
        if (!v.isShown()) return null;
        if (v instanceof TextView) {
            String t = ((TextView) v).getText().toString();
            // Empty texts are not collected; with wanted null, t.equals(null) is false and the
            // whole tree is walked.
            if (out != null && !t.isEmpty()) out.add(t);
            if (t.equals(wanted)) return v;
        }
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            View hit = find(((ViewGroup) v).getChildAt(i), out, wanted);
            // When a text view has no click listener, its parent is returned instead; repeated
            // level by level, the result is the nearest ancestor with a listener, or the starting
            // view if none has one.
            if (hit != null) return hit.hasOnClickListeners() ? hit : v;
        }
        return null;
    }

    @Test
    public void suggestionsTabsNoMatchAndPlayer() throws Exception {
        AppDriver app = openSearch();
        app.until(() -> app.texts().containsAll(Arrays.asList("热门搜索", "热搜榜", "山河长歌")));
        assertTrue(app.texts().containsAll(Arrays.asList("热门搜索", "热搜榜", "山河长歌")));
        app.type("search_src_text", "海");
        // Typing 海 lists exactly two suggestions, in this order.
        app.until(() -> texts(app, "mSearchAutoRecycler").equals(Arrays.asList("星海迷航", "海底王国")));
        assertEquals(Arrays.asList("星海迷航", "海底王国"), texts(app, "mSearchAutoRecycler"));
        submit(app, "海", "全部", "电影", "动漫", "星海迷航", "海底王国");
        submit(app, "新闻", "节目单", "早间新闻", "新闻一台");
        // A word with no match shows the 正在热播 list instead of results.
        submit(app, "无此片名", "正在热播", "山河长歌", "厨艺大比拼");
        // History is kept newest first, each word followed by &.
        assertEquals("无此片名&新闻&海&", MMKVManager.getInstance().getString("search_history"));
        submit(app, "星海", "星海迷航");
        find(app.find("mLlSearchResultLayout"), null, "星海迷航").performClick();
        // The click starts the player; the next started intent names VideoPlayerAreaActivity and
        // carries videoId "2".
        Intent player = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("cn.ralsavo.android.activity.VideoPlayerAreaActivity", player.getComponent().getClassName());
        assertEquals("2", player.getStringExtra("videoId"));
    }

    /** 12 films match: the 电影 tab lists all of them (pages of 15); the config turns the v3 interface off, so search goes by v2. */
    @Test
    public void manyMatchesAllListed() throws Exception {
        // Puts 12 matching films into the catalog and turns off the v3 interface; finally stops
        // the servers and clears stub.catalog.
        BrowseJobTest.filmsAndV2(12);
        try {
            AppDriver app = openSearch();
            submit(app, "片库", "全部", "电影", "片库12");
            // Opens the 电影 result tab by the clickable view around its label.
            find(app.find("mSearchResultTabBar"), null, "电影").performClick();
            app.until(() -> texts(app, "mLlSearchResultLayout").contains("片库1"));
            assertTrue(texts(app, "mLlSearchResultLayout").contains("片库1"));   // the least viewed, last of the 12
        } finally {
            StubServers.stop();
            System.clearProperty("stub.catalog");
        }
    }

    @Test
    public void emptyBoxSearchesHintAndHistoryClears() throws Exception {
        AppDriver app = openSearch();
        assertEquals("星海迷航", hint);
        // Submitting an empty box searches the hint, which then appears in results and history.
        app.click("mTvSearchSubmit");
        app.until(() -> texts(app, "mLlSearchResultLayout").contains("星海迷航"));
        assertTrue(texts(app, "mLlSearchResultLayout").contains("星海迷航"));
        submit(app, "新闻", "新闻一台");
        app.back();
        app.click("tv_index_search");
        // Back on the search page, history lists the newest search first.
        app.until(() -> texts(app, "mSearchHistoryRecyclerView").equals(Arrays.asList("新闻", "星海迷航")));
        assertEquals(Arrays.asList("新闻", "星海迷航"), texts(app, "mSearchHistoryRecyclerView"));
        app.click("rl_delete_history");
        assertTrue(MMKVManager.getInstance().getString("search_history", "").isEmpty());
        // Deleting history clears the MMKV key and hides the history list.
        assertEquals(View.GONE, app.current().findViewById(R.id.mSearchHistoryRecyclerView).getVisibility());
    }
}
