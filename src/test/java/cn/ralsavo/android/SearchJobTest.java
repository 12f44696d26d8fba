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
import org.robolectric.shadows.ShadowToast;

import cn.ralsavo.android.manager.MMKVManager;

@RunWith(RobolectricTestRunner.class)
public class SearchJobTest {
    private static AppDriver openSearch() throws Exception {
        AppDriver app = AppDriver.launch();
        app.click("tv_agree_yes");
        app.waitFor(3);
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
    public void suggestionsTabsAndPlayer() throws Exception {
        AppDriver app = openSearch();
        assertTrue(app.texts().contains("热门搜索"));
        app.type("search_src_text", "海");
        app.waitFor(1);
        assertEquals(Arrays.asList("星海迷航", "海底王国"), texts(app, "mSearchAutoRecycler"));
        app.click("mTvSearchSubmit");
        app.waitFor(3);
        List<String> shown = texts(app, "mLlSearchResultLayout");
        System.out.println("res " + shown);
        assertTrue(shown.containsAll(Arrays.asList("全部", "电影", "动漫", "星海迷航", "海底王国")));
        System.out.println("res " + submit(app, "新闻"));
        System.out.println("res " + submit(app, "无此片名"));
        assertEquals("无此片名&新闻&海&", MMKVManager.getInstance().getString("search_history"));
        submit(app, "星海");
        find(app.find("mLlSearchResultLayout"), null, "星海迷航").performClick();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        System.out.println("now " + started);
    }

    @Test
    public void emptyBoxAndHistory() throws Exception {
        AppDriver app = openSearch();
        System.out.println("hint " + app.stack.getLast().get().findViewById(R.id.tv_index_search).getTag());
        app.click("mTvSearchSubmit");
        app.waitFor(3);
        System.out.println("hist " + MMKVManager.getInstance().getString("search_history"));
        submit(app, "新闻");
        app.back();
        app.click("tv_index_search");
        app.waitFor(2);
        System.out.println("hist " + texts(app, "mSearchHistoryRecyclerView"));
        app.click("rl_delete_history");
        System.out.println("hist " + MMKVManager.getInstance().getString("search_history") + ShadowToast.getTextOfLatestToast());
    }
}
