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

import cn.ralsavo.android.manager.MMKVManager;
import cn.ralsavo.stubserver.StubServers;

@RunWith(RobolectricTestRunner.class)
public class SearchJobTest {
    private static Object hint;

    private static AppDriver openSearch() throws Exception {
        MMKVManager.getInstance().remove("search_history");
        AppDriver app = AppDriver.launch();
        // MMKV keeps the agreement between the tests of one run.
        app.waitFor(0.5);
        if (app.texts().contains("同意")) app.click("tv_agree_yes");
        app.waitFor(3);
        hint = app.find("tv_index_search").getTag();
        app.click("tv_index_search");
        app.waitFor(2);
        app.click("search_button");
        return app;
    }

    private static List<String> submit(AppDriver app, String word) throws Exception {
        app.type("search_src_text", word);
        app.click("mTvSearchSubmit");
        app.waitFor(3);
        return texts(app, "mLlSearchResultLayout");
    }

    /** Texts shown under the view with the given id. */
    private static List<String> texts(AppDriver app, String id) {
        List<String> out = new ArrayList<>();
        find(app.find(id), out, null);
        return out;
    }

    /** Collects the texts shown under v; returns the clickable view showing the text wanted. */
    private static View find(View v, List<String> out, String wanted) {
        if (!v.isShown()) return null;
        if (v instanceof TextView) {
            String t = ((TextView) v).getText().toString();
            if (out != null && !t.isEmpty()) out.add(t);
            if (t.equals(wanted)) return v;
        }
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            View hit = find(((ViewGroup) v).getChildAt(i), out, wanted);
            if (hit != null) return hit.hasOnClickListeners() ? hit : v;
        }
        return null;
    }

    @Test
    public void suggestionsTabsNoMatchAndPlayer() throws Exception {
        AppDriver app = openSearch();
        assertTrue(app.texts().containsAll(Arrays.asList("热门搜索", "热搜榜", "山河长歌")));
        app.type("search_src_text", "海");
        app.waitFor(1);
        assertEquals(Arrays.asList("星海迷航", "海底王国"), texts(app, "mSearchAutoRecycler"));
        app.click("mTvSearchSubmit");
        app.waitFor(3);
        assertTrue(texts(app, "mLlSearchResultLayout").containsAll(Arrays.asList("全部", "电影", "动漫", "星海迷航", "海底王国")));
        List<String> live = submit(app, "新闻");
        assertTrue(live.containsAll(Arrays.asList("节目单", "早间新闻", "新闻一台")));
        List<String> none = submit(app, "无此片名");
        assertTrue(none.containsAll(Arrays.asList("正在热播", "山河长歌", "厨艺大比拼")));
        assertEquals("无此片名&新闻&海&", MMKVManager.getInstance().getString("search_history"));
        submit(app, "星海");
        find(app.find("mLlSearchResultLayout"), null, "星海迷航").performClick();
        Intent player = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("cn.ralsavo.android.activity.VideoPlayerAreaActivity", player.getComponent().getClassName());
        assertEquals("2", player.getStringExtra("videoId"));
    }

    /** 12 films match: the 电影 tab lists all of them (pages of 15); the config turns the v3 interface off, so search goes by v2. */
    @Test
    public void manyMatchesAllListed() throws Exception {
        BrowseJobTest.filmsAndV2(12);
        try {
            AppDriver app = openSearch();
            assertTrue(submit(app, "片库").containsAll(Arrays.asList("全部", "电影", "片库12")));
            find(app.find("mSearchResultTabBar"), null, "电影").performClick();
            app.waitFor(1);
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
        app.click("mTvSearchSubmit");
        app.waitFor(3);
        assertTrue(texts(app, "mLlSearchResultLayout").contains("星海迷航"));
        submit(app, "新闻");
        app.back();
        app.click("tv_index_search");
        app.waitFor(2);
        assertEquals(Arrays.asList("新闻", "星海迷航"), texts(app, "mSearchHistoryRecyclerView"));
        app.click("rl_delete_history");
        assertTrue(MMKVManager.getInstance().getString("search_history", "").isEmpty());
        assertEquals(View.GONE, app.current().findViewById(R.id.mSearchHistoryRecyclerView).getVisibility());
    }
}
