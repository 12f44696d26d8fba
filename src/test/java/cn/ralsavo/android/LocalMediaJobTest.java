/*
 * Tests the local video library and the gesture-locked private list under Robolectric. A
 * MediaStore provider registered under the "media" authority serves files from a static list and
 * creates a file for each insert. Both the app's library query and its export pass through it. The
 * test plays a listed file, adds it to the private list, then sets and checks an unlock pattern
 * drawn as touch events. Finally it exports the file to Movies and compares the bytes.
 */
package cn.ralsavo.android;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.kk.taurus.playerbase.widget.BaseVideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import cn.ralsavo.android.common.Constant;
import cn.ralsavo.android.manager.MMKVManager;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h780dp")
public class LocalMediaJobTest {
    /** The device's media index: the video files on its storage; inserts create a file under RELATIVE_PATH. */
    public static class Media extends ContentProvider {
        /**
         * Shared by the test and the provider. The test fills it before the provider is set up,
         * and insert appends to it. A file's id is its index in this list.
         */
        static final List<File> files = new ArrayList<>();
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] projection, String s, String[] a, String o) {
            // Values go in a fixed order: id, name, path, duration 10000 ms, size. The caller's
            // projection must therefore name five columns in that order, because MatrixCursor
            // rejects a row whose length differs from its column count.
            MatrixCursor c = new MatrixCursor(projection);
            for (int i = 0; i < files.size(); i++) {
                File f = files.get(i);
                c.addRow(new Object[]{i, f.getName(), f.getPath(), 10000L, f.length()});
            }
            return c;
        }
        @Override public Uri insert(Uri uri, ContentValues v) {
            // The file sits under external storage at RELATIVE_PATH with DISPLAY_NAME. It exists
            // only once the caller opens and writes the output stream.
            File dir = new File(Environment.getExternalStorageDirectory(), v.getAsString(MediaStore.Video.Media.RELATIVE_PATH));
            dir.mkdirs();
            File f = new File(dir, v.getAsString(MediaStore.Video.Media.DISPLAY_NAME));
            files.add(f);
            // The URI ends with the new list index, the same id the query reports for this file.
            Uri item = Uri.withAppendedPath(uri, String.valueOf(files.size() - 1));
            // Lets an output stream opened on the returned URI through the shadow resolver write
            // into the file.
            shadowOf(getContext().getContentResolver()).registerOutputStreamSupplier(item, () -> {
                try { return new FileOutputStream(f); } catch (java.io.IOException e) { throw new RuntimeException(e); }
            });
            return item;
        }
        @Override public String getType(Uri uri) { return "video/mp4"; }
        /**
         * Delete and update change nothing and report zero rows.
         */
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void libraryPlaysAndPrivateListIsGestureLocked() throws Exception {
        // Storage permissions are granted up front; the missing request prompt is asserted below.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File dcim = new File(Environment.getExternalStorageDirectory(), "DCIM");
        dcim.mkdirs();
        Media.files.clear();
        for (String name : new String[]{"a.mp4", "b.mp4"}) {
            File f = new File(dcim, name);
            // Each file holds its own name as bytes, which the export check compares at the end.
            try (FileOutputStream out = new FileOutputStream(f)) { out.write(name.getBytes()); }
            Media.files.add(f);
            // Gives ShadowMediaPlayer a 10-second length for this path so the player can prepare
            // the file.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(f.getPath()), new ShadowMediaPlayer.MediaInfo(10000, 0));
        }
        // "media" is MediaStore's authority, so MediaStore URIs resolve to this provider. It is
        // set up after the file list is filled.
        Robolectric.setupContentProvider(Media.class, "media");

        AppDriver app = AppDriver.launch();
        // The stored pattern is set before the private list first opens. The new-pattern prompt is
        // asserted when it does.
        MMKVManager.getInstance().putString("gesture_unlock", "");
        agree(app);
        app.click("home_button_play_video");
        app.until(() -> app.texts().containsAll(List.of("a.mp4", "b.mp4")));
        assertTrue(app.texts().contains("a.mp4") && app.texts().contains("b.mp4"));
        assertFalse(app.texts().contains("申请")); // storage is granted: no request prompt
        clickRow(app, "a.mp4");
        app.until(() -> playing(app.current().getWindow().getDecorView()));
        assertTrue(playing(app.current().getWindow().getDecorView()));

        app.click("ivAddSecret");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Adding to the private list writes "addoottmp4" into VIDEO_DIR_DATA, and the wait watches
        // for that file.
        app.until(() -> new File(Constant.INSTANCE.getVIDEO_DIR_DATA(), "addoottmp4").exists());
        assertTrue(new File(Constant.INSTANCE.getVIDEO_DIR_DATA(), "addoottmp4").exists());
        app.back();
        app.waitFor(0.5);

        app.click("tvLocalEncrypt");
        assertEquals("绘制图案，连接至少4个点的新密码", text(app, "tvInfo"));
        assertFalse(app.current().findViewById(R.id.ivImport).isShown()); // import comes with the unlocked list
        // The first drawing sets the pattern and the second confirms it. The stored value is the
        // list of cell indices as text.
        draw(app, 0, 1, 2, 5);
        draw(app, 0, 1, 2, 5);
        assertEquals("[0, 1, 2, 5]", MMKVManager.getInstance().getString("gesture_unlock"));
        app.until(() -> shows(app, "a.mp4"));
        assertTrue(shows(app, "a.mp4"));
        app.back();

        app.click("tvLocalEncrypt");
        assertEquals("绘制图案解锁", text(app, "tvInfo"));
        draw(app, 0, 3, 6, 7);
        // A wrong pattern shows the error text, and the list must stay hidden after 1.5 s.
        assertEquals("绘制图案错误", text(app, "tvInfo"));
        app.waitFor(1.5);
        assertTrue(!shows(app, "a.mp4"));
        draw(app, 0, 1, 2, 5);
        app.until(() -> shows(app, "a.mp4"));
        assertTrue(shows(app, "a.mp4"));

        app.click("tvExport");
        // Export goes through Media.insert, which appends, so the exported file is the last in the
        // list.
        File exported = Media.files.get(Media.files.size() - 1);
        assertEquals(new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_MOVIES + "/a.mp4"), exported);
        assertArrayEquals("a.mp4".getBytes(), Files.readAllBytes(exported.toPath()));
    }

    /** Agrees to the privacy dialog when it shows (the app's MMKV stand-in keeps the agreement for the rest of the JVM). */
    static void agree(AppDriver app) throws Exception {
        app.waitFor(1);
        // click throws AssertionError when the button is absent, which the catch treats as
        // agreement already given. The wait for the home follows either way.
        try { app.click("tv_agree_yes"); } catch (AssertionError alreadyAgreed) { }
        app.until(() -> app.current() instanceof cn.ralsavo.android.activity.QuickHomeActivity);
    }

    private static boolean shows(AppDriver app, String t) { return withText(app.current().getWindow().getDecorView(), t) != null; }

    private static String text(AppDriver app, String id) { return ((TextView) app.find(id)).getText().toString(); }

    static void clickRow(AppDriver app, String name) throws Exception {
        app.until(() -> app.roots().stream().anyMatch(r -> withText(r, name) != null));
        // Roots are scanned in list order, first root first, unlike the topmost-first search of
        // the other helpers.
        for (View root : app.roots()) {
            View v = withText(root, name);
            while (v != null && !v.hasOnClickListeners()) v = (View) v.getParent();
            if (v != null) { v.performClick(); app.waitFor(0.3); return; }
        }
        throw new AssertionError("no row " + name);
    }

    private static View withText(View v, String t) {
        // Only the match itself must be shown; hidden groups are still searched.
        if (v instanceof TextView && t.contentEquals(((TextView) v).getText()) && v.isShown()) return v;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            View r = withText(((ViewGroup) v).getChildAt(i), t);
            if (r != null) return r;
        }
        return null;
    }

    private static boolean playing(View v) {
        // True as soon as any shown BaseVideoView anywhere under the view reports playing.
        if (v instanceof BaseVideoView && v.isShown() && ((BaseVideoView) v).isPlaying()) return true;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
            if (playing(((ViewGroup) v).getChildAt(i))) return true;
        return false;
    }

    private static void draw(AppDriver app, int... cells) throws Exception {
        View lock = app.find("patternLockView");
        long t = SystemClock.uptimeMillis();
        for (int k = 0; k < cells.length; k++) {
            // Cells are numbered row by row on a 3×3 grid, 0 at top left to 8 at bottom right, and
            // each touch lands on a cell's centre. Cell 5 is column 5 % 3 = 2 and row 5 / 3 = 1,
            // so x is 5/6 of the width and y is 3/6 of the height.
            float x = ((cells[k] % 3) * 2 + 1) * lock.getWidth() / 6f, y = ((cells[k] / 3) * 2 + 1) * lock.getHeight() / 6f;
            // The first event is DOWN, the last UP and the rest MOVE. A single cell yields only
            // DOWN, since the k == 0 test comes first.
            int action = k == 0 ? MotionEvent.ACTION_DOWN : k == cells.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            // All events share down time t and are one millisecond apart.
            lock.dispatchTouchEvent(MotionEvent.obtain(t, t + k, action, x, y, 0));
        }
        app.waitFor(0.2);
    }
}
