/*
 * Checks favourites and watch history through the app's screens: local lists that survive a second
 * launch, resuming a video on its recorded source, unfavouring, and deleting in edit mode. It also
 * checks that a blocked video is refused from both lists, and that a logged-in user's lists come
 * from the stub server and are deleted there. listed polls the rows named by tv_recent_name until
 * they match. boxes renders each check box to compare colours. clickText climbs from a shown text
 * to its clickable ancestor, and onScreen accepts a text only if no part of it is clipped.
 */
package cn.ralsavo.android;

import static org.junit.Assert.*;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import cn.ralsavo.android.activity.QuickHomeActivity;
import cn.ralsavo.android.activity.VideoPlayerAreaActivity;
import cn.ralsavo.android.database.VideoFavorService;
import cn.ralsavo.android.manager.UserManager;
import cn.ralsavo.stubserver.StubServers;

/** Jobs 7 and 8: favourites and watch history, kept over a restart; resume, unfavour, edit; a blocked video. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // texts measured as on the phone, as the start draws them
public class FavouritesHistoryJobTest {
    @Test
    public void favourWatchRestartResumeAndEdit() throws Exception {
        AppDriver app = AppDriver.launch();
        // Accepts the consent dialog, then waits for the home feed to load before looking for
        // titles.
        app.click("tv_agree_yes");
        app.waitFor(4);
        for (String name : new String[]{"山河长歌", "欢乐周末"}) { // watch and favour two videos
            clickText(app, name);
            assertTrue(app.shows(name)); // its detail
            app.click("iv_video_favor");
            app.back();
            app.waitFor(1);
        }

        // The second launch reads the data the first one stored, and from here the test drives the
        // new instance.
        AppDriver again = AppDriver.launch(); // the app starts again over the same files
        assertTrue(again.until(() -> again.current() instanceof QuickHomeActivity));
        app = again;
        app.click("home_button_mine"); // Mine's 历史 list shows its newest row on the phone's screen
        // 欢乐周末 was watched last, so its history row must be wholly visible on Mine, not merely
        // present in the tree.
        assertTrue(again.until(() -> onScreen(again.current().getWindow().getDecorView(), "欢乐周末")));
        app.click("home_button_recommend");
        app.click("iv_index_favorite");
        // Favourites list the most recently favoured video first.
        listed(app, Arrays.asList("欢乐周末", "山河长歌"));
        app.back();
        app.click("iv_index_history");
        listed(app, Arrays.asList("欢乐周末", "山河长歌")); // newest first
        clickText(app, "山河长歌");
        assertTrue(app.shows("山河长歌"));
        assertTrue(app.current() instanceof VideoPlayerAreaActivity); // resumed on the source it played
        // The detail is reopened from history with the video's id and the source it was watched
        // on.
        assertEquals("1", app.current().getIntent().getStringExtra("videoId"));
        assertEquals(5, app.current().getIntent().getIntExtra("historySourceId", 0));
        app.click("iv_video_favor"); // unfavour it from its detail
        app.back();
        // Opening 山河长歌 again makes it the newest history entry, so it now comes first.
        listed(app, Arrays.asList("山河长歌", "欢乐周末"));
        app.back();
        app.click("iv_index_favorite");
        listed(app, Arrays.asList("欢乐周末"));
        app.back();

        app.click("iv_index_history");
        app.waitFor(1);
        app.click("iv_mine_edit");
        app.waitFor(1);
        // In edit mode clicking a row toggles its check box instead of opening the video.
        clickText(app, "欢乐周末");
        List<Integer> boxes = boxes(app.current().getWindow().getDecorView(), new ArrayList<>());
        // Compares the centre pixels of the two boxes as drawn, because the checked state is
        // judged by how the box looks.
        assertNotEquals(boxes.get(0), boxes.get(1));      // 欢乐周末's box looks checked, 山河长歌's not
        app.click("tv_edit_delete");
        // Delete removes only the checked row.
        listed(app, Arrays.asList("山河长歌"));
        app.click("tv_edit_choose_all");
        app.click("tv_edit_delete");
        listed(app, Arrays.asList());
        app.click("tv_edit_close");
        app.waitFor(1);
        // Once the list is empty and edit mode closes, the empty-state text must show.
        assertTrue(LiveJobTest.screen(app).contains("暂无内容"));
    }

    @Test
    public void blockedVideoIsRefusedFromBothLists() throws Exception {
        AppDriver app = AppDriver.launch();
        app.click("tv_agree_yes");
        app.waitFor(4);
        clickText(app, "电视剧");
        app.waitFor(2);
        // A video the server marks blocked can still be favoured and watched, so it lands in both
        // lists.
        clickText(app, "雾中侦探"); // the server's state for it is "0"
        assertTrue(app.shows("雾中侦探"));
        app.click("iv_video_favor");
        app.back();
        app.waitFor(1);
        for (String list : new String[]{"iv_index_favorite", "iv_index_history"}) {
            app.click(list);
            app.waitFor(2);
            // Clears earlier toasts, so the toast read below can only come from this click.
            ShadowToast.reset();
            clickText(app, "雾中侦探");
            app.waitFor(2);
            assertEquals("暂无权限", PurchaseJobTest.toast(app));
            // The refused video must not open; the list page stays current.
            assertEquals("QuickFavoriteHistoryWrapActivity", app.current().getClass().getSimpleName());
            app.back();
        }
    }

    @Test
    public void loggedInListIsTheServersAndEditingDeletesThere() throws Exception {
        AppDriver app = AppDriver.launch();
        app.click("tv_agree_yes");
        app.waitFor(4);
        for (String name : new String[]{"山河长歌", "欢乐周末"}) {
            clickText(app, name);
            assertTrue(app.shows(name)); // its detail
            app.click("iv_video_favor");
            app.back();
            app.waitFor(1);
        }
        app.click("home_button_mine");
        app.click("cl_mine_login");
        ((CheckBox) app.find("cbAgreePrivacy")).setChecked(true);
        // Logging in with the agreement box checked starts the sync that uploads the local
        // favourites.
        app.click("ll_sina"); // logging in starts the sync, which uploads the local favourites
        app.waitFor(4);
        app.click("home_button_recommend");
        app.click("iv_index_favorite");
        listed(app, Arrays.asList("欢乐周末", "山河长歌"));
        app.click("iv_mine_edit");
        app.waitFor(1);
        clickText(app, "山河长歌");
        app.click("tv_edit_delete");
        listed(app, Arrays.asList("欢乐周末"));
        // Waits until the stub server's favourites for this user hold only video id 5. Removing
        // 山河长歌 must reach the server, not just the local list.
        app.until(() -> Set.of("5").equals(((Map<?, ?>) StubServers.state().get("favourites/" + UserManager.getUserId())).keySet()));
        assertEquals(Set.of("5"), ((Map<?, ?>) StubServers.state().get("favourites/" + UserManager.getUserId())).keySet());
        app.click("tv_edit_choose_all");
        app.click("tv_edit_delete");
        app.waitFor(1);
        app.click("tv_edit_close");
        app.waitFor(2); // the server's list, were any left there
        listed(app, Arrays.asList());
        // The local favourite record for id 5 must be gone as well, so the emptied list cannot
        // come back from local data.
        assertFalse(VideoFavorService.getInstance(app.current()).isVideoFavor("5"));
    }

    /** Lets the app run until the current activity's list rows are these, within the limit of until, and checks them. */
    private static void listed(AppDriver app, List<String> expected) throws Exception {
        // When until gives up, the second assert still fails with the expected and the actual row
        // names.
        app.until(() -> names(app).equals(expected));
        assertEquals(expected, names(app));
    }

    /** Names of the list rows shown in the current activity. */
    private static List<String> names(AppDriver app) {
        List<String> out = new ArrayList<>();
        rows(app.current().getWindow().getDecorView(), out);
        return out;
    }

    private static void rows(View v, List<String> out) {
        // Skipping hidden subtrees keeps rows on pages that are not shown out of the list.
        if (!v.isShown()) return;
        if (v.getId() == R.id.tv_recent_name) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) rows(((ViewGroup) v).getChildAt(i), out);
    }

    /** The colour at the middle of each shown row's check box as drawn, in list order. */
    private static List<Integer> boxes(View v, List<Integer> out) {
        if (v.isShown() && v.getId() == R.id.iv_recent_checkbox) {
            // Draws the box alone into a bitmap of its own size, so the centre pixel is its own
            // colour and not whatever lies under it on screen.
            android.graphics.Bitmap b = android.graphics.Bitmap.createBitmap(v.getWidth(), v.getHeight(), android.graphics.Bitmap.Config.ARGB_8888);
            v.draw(new android.graphics.Canvas(b));
            out.add(b.getPixel(v.getWidth() / 2, v.getHeight() / 2));
        }
        if (v.isShown() && v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) boxes(((ViewGroup) v).getChildAt(i), out);
        return out;
    }

    /** Clicks the shown text's nearest clickable ancestor (a list row or tab) in the current activity. */
    private static void clickText(AppDriver app, String text) throws Exception {
        // Polls until the text is shown, so a list still loading does not fail the lookup at once.
        app.until(() -> findText(app.current().getWindow().getDecorView(), text) != null);
        View v = findText(app.current().getWindow().getDecorView(), text);
        if (v == null) throw new AssertionError("no text shown: " + text + " in " + LiveJobTest.screen(app));
        while (!v.isClickable() && v.getParent() instanceof View) v = (View) v.getParent();
        v.performClick();
        app.waitFor(0.5);
    }

    /** Whether a view showing this text lies wholly inside the window (the screen), not clipped by its list or pager. */
    static boolean onScreen(View v, String text) {
        if (!v.isShown()) return false;
        android.graphics.Rect r = new android.graphics.Rect();
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString().trim()))
            return v.getGlobalVisibleRect(r) && r.width() == v.getWidth() && r.height() == v.getHeight();
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) if (onScreen(((ViewGroup) v).getChildAt(i), text)) return true;
        return false;
    }

    /**
     * Returns the first shown match in depth-first order, comparing trimmed text exactly.
     */
    private static View findText(View v, String text) {
        if (!v.isShown()) return null;
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString().trim())) return v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = findText(((ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        return null;
    }
}
