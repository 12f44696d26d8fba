/*
 * Checks home-screen behaviour that the server's config controls: the update dialog and its
 * download, the exit dialog on back, the storage rationale, the device-condition report, a
 * promotion dialog's showing limit, and the personal tab added from picked interests. Most tests
 * change the catalog config before launch through config. The @After method stops the stub
 * servers, clears stub.catalog and removes custom_modelIds from MMKV, so every test starts from
 * the default catalog with no personal tab. Assertions read what the app stored in MMKV through
 * mk, and what the logs server received through StubServers.state.
 */
package cn.ralsavo.android;

import android.Manifest;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.ralsavo.android.activity.CustomVivoActivity;
import cn.ralsavo.android.manager.MMKVManager;
import cn.ralsavo.stubserver.StubServers;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeExtrasJobTest {
    /**
     * Shares the app's MMKV store, so the tests can read the values the app wrote.
     */
    private final MMKVManager mk = MMKVManager.getInstance();

    /** Serves the catalog with this change to its config. */
    private static void config(Consumer<JsonObject> change) throws Exception {
        // Passes only the catalog's config object to the change, so tests need not reach into the
        // rest of the catalog.
        AppDriver.catalog(cat -> change.accept(cat.getAsJsonObject("config")));
    }

    private static void version(JsonObject config, String v) {
        // Sets the version for this channel's update entry, which the app compares with its own
        // build.
        config.getAsJsonObject("app_config_update_honor").addProperty("version", v);
    }

    @After
    public void defaultCatalog() {
        StubServers.stop();
        System.clearProperty("stub.catalog");
        // Without this the personal tab from chosenInterestsAddPersonalTab would appear in later
        // tests.
        MMKVManager.getInstance().remove("custom_modelIds");
    }

    /** An update config newer than this build (8.5.8) shows the update dialog, whose "update" downloads the package to a file;
     *  then back shows the exit dialog and a second back leaves. */
    @Test
    public void updateDownloadsThenExitOnBack() throws Exception {
        config(c -> version(c, "8.5.9"));
        // Granting storage up front lets "update" download at once;
        // updateWithoutStorageAsksInWords covers the missing permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AppDriver app = AppDriver.launch();
        app.click("tv_agree_yes");
        app.shows("V8.5.9");
        assertEquals("QuickHomeActivity", app.current().getClass().getSimpleName());
        assertTrue(app.texts().toString(), app.texts().contains("V8.5.9"));
        app.click("tv_update_sure");
        File apk = new File(app.current().getExternalFilesDir("download"), "ralsavo.apk");
        // The stub serves a 64 KiB package (64 << 10 = 65536 bytes), so the test polls until the
        // file reaches that length.
        app.until(() -> apk.length() == 64 << 10);
        assertFalse(app.texts().contains("V8.5.9"));
        assertEquals(64 << 10, apk.length());

        // The first back only brings up the exit dialog and leaves the activity running; the
        // second back finishes it.
        app.back();
        app.shows("再看看");
        assertTrue(app.texts().contains("再看看"));
        assertTrue(app.texts().contains("退出"));
        assertFalse(app.current().isFinishing());
        app.back();
        assertTrue(app.current().isFinishing());
    }

    /** Without the storage permission, "update" first tells in words why it asks for it. */
    @Test
    public void updateWithoutStorageAsksInWords() throws Exception {
        config(c -> version(c, "8.5.9"));
        AppDriver app = AppDriver.launch();
        app.click("tv_agree_yes");
        app.shows("V8.5.9");
        app.click("tv_update_sure");
        // No permission is granted here, so "update" must show the reason for asking before any
        // download.
        assertTrue(app.texts().toString(), app.texts().containsAll(List.of("权限申请", "需要存储权限，用于保存下载的更新安装包")));
    }

    /** A logs config naming this build's version asks for the device-condition report: the logs server holds its body. */
    @Test
    @SuppressWarnings("unchecked")
    public void conditionReportReachesLogsServer() throws Exception {
        // The logs entry names online version 8.5.8, this build, so the app sends a condition
        // report at start.
        config(c -> c.add("logs", JsonParser.parseString("{\"honor\":{\"online\":\"8.5.8\"}}")));
        AppDriver app = BrowseJobTest.home();
        app.until(() -> StubServers.state().get("conditionReports") != null);
        List<Map<String, Object>> reports = (List<Map<String, Object>>) StubServers.state().get("conditionReports");
        // Reads the most recent report and parses its stored body as JSON to check its fields.
        JsonObject body = JsonParser.parseString((String) reports.get(reports.size() - 1).get("body")).getAsJsonObject();
        assertEquals(0, body.get("reason").getAsInt());
        assertEquals("8.5.8", body.get("version").getAsString());
        assertEquals("honor", body.get("channel").getAsString());
    }

    /** An update config older than this build shows nothing; the promotion config then shows its dialog as often as its count says (once). */
    @Test
    public void olderUpdateShowsNothingPromotionOnce() throws Exception {
        config(c -> {
            version(c, "8.4.10");
            JsonObject ad = c.getAsJsonObject("app_config_recommend_start");
            ad.addProperty("id", "7");
            ad.addProperty("count", 1);
            ad.addProperty("state", "1");
            // The promotion applies only to the listed channels; honor must be among them for it
            // to show.
            ad.addProperty("channel", "honor,vivo");
            ad.addProperty("button", "立即查看");
            ad.addProperty("type", "0");
        });
        AppDriver app = BrowseJobTest.home();
        app.shows("立即查看");
        assertFalse(app.texts().contains("V8.4.10"));
        assertTrue(app.texts().toString(), app.texts().contains("立即查看"));
        // The app records the id of the promotion it showed, which is what limits how often it
        // shows.
        assertEquals("7", mk.getString("home_recommend_ad_id"));
        app.click("iv_recommend_close");
        assertFalse(app.texts().contains("立即查看"));

        // A fresh launch over the same stored data: with a count of 1, the promotion must not show
        // again.
        app = BrowseJobTest.home();                       // the next start: its one showing is used
        assertEquals("QuickHomeActivity", app.current().getClass().getSimpleName());
        assertFalse(app.texts().contains("立即查看"));
    }

    /** Interests picked on the customisation page (it has no starter in the tree) add the 私人定制 tab with the picked modules. */
    @Test
    public void chosenInterestsAddPersonalTab() throws Exception {
        AppDriver app = BrowseJobTest.home();
        assertFalse(app.texts().contains("私人定制"));
        // The customisation page is started through its companion's action, as nothing in the
        // app's screens opens it.
        CustomVivoActivity.Companion.action();
        app.until(() -> app.current().getClass().getSimpleName().equals("CustomVivoActivity"));
        assertEquals("CustomVivoActivity", app.current().getClass().getSimpleName());
        BrowseJobTest.clickText(app, "热门电影", 0);        // 热门剧集 is picked by default, this second
        app.click("tvOpenCustomize");
        app.until(() -> app.current().getClass().getSimpleName().equals("QuickHomeActivity") && app.texts().contains("私人定制"));
        // The picked modules are stored as their ids joined by commas, in this order.
        assertEquals("5299,21,31", mk.getString("custom_modelIds"));
        assertEquals("QuickHomeActivity", app.current().getClass().getSimpleName());
        assertTrue(app.texts().contains("私人定制"));
        // 10001 is the model id that page looks for in the personal tab's list fragment.
        View tab = page(app, 10001);
        List<String> texts = new ArrayList<>();
        collect(tab, texts);
        RecyclerView list = tab.findViewById(R.id.recycler_view);
        // Each poll scrolls to the last item so the next module pages in, and collects again.
        // texts only grows, which is fine for containsAll.
        app.until(() -> {                                 // and the next module, paged in below
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            collect(tab, texts);
            return texts.containsAll(List.of("热门电影", "极速追击"));
        });
        assertTrue(texts.toString(), texts.containsAll(List.of("热门剧集", "山河长歌", "热门电影", "极速追击")));
    }

    /** The view of the home tab whose list fragment has this model id. */
    private static View page(AppDriver app, int modelId) {
        // Searches the child fragments of every top-level fragment for a modelId argument; a
        // fragment without arguments is skipped.
        for (Fragment f : ((FragmentActivity) app.current()).getSupportFragmentManager().getFragments())
            for (Fragment c : f.getChildFragmentManager().getFragments())
                if (c.getArguments() != null && c.getArguments().getInt("modelId") == modelId) return c.getView();
        throw new AssertionError("no tab " + modelId);
    }

    /**
     * Adds the text of every TextView in the tree, hidden ones too, in depth-first order.
     */
    private static void collect(View v, List<String> out) {
        if (v instanceof android.widget.TextView) out.add(((android.widget.TextView) v).getText().toString());
        if (v instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) collect(((android.view.ViewGroup) v).getChildAt(i), out);
    }
}
