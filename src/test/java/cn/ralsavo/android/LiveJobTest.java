/*
 * Tests the live-TV feature end to end: reaching live home from the home feed, playing a channel
 * and switching its line, and following it. It also covers the programme guide across a device
 * rotation, reserving a programme with an alarm and notification, and cancelling from Mine. A
 * second test moves the default time zone to fake the clock and checks which ended reservations
 * offer playback. liveHome is the shared entry point. The static helpers walk view trees, skipping
 * hidden subtrees, and search window roots from the last one (the topmost) down, so popups and
 * dialogs are matched before the activity beneath them.
 */
package cn.ralsavo.android;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;

import cn.ralsavo.android.activity.QuickLiveHomeActivity;
import cn.ralsavo.android.activity.live.QuickQuickLiveDetailActivity;
import cn.ralsavo.android.bean.live.LinkBean;
import cn.ralsavo.android.bean.live.PlaybillBean;
import cn.ralsavo.android.common.QuickLitePalUtils;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Job 15: live home, play a channel and switch link, follow, programme guide, reserve with alarm and reminder, cancel. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp") // a tall phone: Mine's header leaves its pages room
public class LiveJobTest {
    /**
     * Each caller gets a fresh driver that is already showing live home with its first channel
     * listed.
     */
    private static AppDriver liveHome() throws Exception {
        AppDriver app = AppDriver.launch();
        app.click("tv_agree_yes");
        app.until(() -> app.texts().contains("山河长歌")); // the home feed
        RecyclerView home = (RecyclerView) app.find("recycler_view");
        // Each poll scrolls to the current last item; modules load further down as the end is
        // reached, so the loop repeats until the footer text appears.
        app.until(() -> { // swiped down until the modules paged in below show the hot-live module's footer
            home.scrollToPosition(home.getAdapter().getItemCount() - 1);
            return app.texts().contains("查看更多");
        });
        clickText(app, "查看更多");
        app.until(() -> app.current() instanceof QuickLiveHomeActivity && screen(app).contains("新闻一台"));
        assertTrue(app.current() instanceof QuickLiveHomeActivity);
        return app;
    }

    @Test
    public void watchFollowReserveAndCancel() throws Exception {
        AppDriver app = liveHome();
        assertTrue(screen(app).containsAll(java.util.Arrays.asList("最热", "央视", "卫视", "地方", "新闻一台", "东方卫视")));
        clickText(app, "卫视");
        app.until(() -> screen(app).contains("湖南卫视"));
        assertTrue(screen(app).contains("湖南卫视"));
        clickText(app, "最热");
        clickText(app, "新闻一台");
        // Waits for both the detail screen and a loaded URL, because the page can appear before
        // its WebView loads anything.
        app.until(() -> app.current() instanceof QuickQuickLiveDetailActivity && loadedUrl((QuickQuickLiveDetailActivity) app.current()) != null);
        QuickQuickLiveDetailActivity live = (QuickQuickLiveDetailActivity) app.current();
        assertEquals("https://live-media.example/101/index.m3u8", loadedUrl(live));
        app.click("mBtnChangeSource");
        // Item 1 is the second line; its logo comes from the link data.
        assertEquals("https://img.example/ls/2.png", ((LinkBean) ((BaseQuickAdapter<?, ?>) ((RecyclerView) app.find("mRecyclerView")).getAdapter()).getItem(1)).getSourceImage()); // the line's logo
        clickText(app, "线路二");
        // Choosing another line reloads the same WebView, whose URL then ends with the backup
        // playlist.
        app.until(() -> loadedUrl(live).endsWith("backup.m3u8"));
        assertEquals("https://live-media.example/101/backup.m3u8", loadedUrl(live));
        assertTrue(((WebView) ((ViewGroup) live.findViewById(R.id.mContainerWebView)).getChildAt(0)).getSettings()
                .getUserAgentString().contains("Windows NT")); // the link's own user agent is a PC's
        app.click("mIvCollect"); // follow

        app.click("mBtnPlaybill");
        // The last root is the guide popup, which fills its rows asynchronously.
        app.until(() -> !rows(app.roots().get(app.roots().size() - 1)).isEmpty());
        // Changing qualifiers and then calling configurationChange delivers the rotation to the
        // existing activity; assertSame below proves it was not recreated. The guide closes, so it
        // is reopened afterwards.
        for (String turn : new String[]{"+land", "+port"}) { // the device turns with the guide open: the page stays and closes it
            RuntimeEnvironment.setQualifiers(turn);
            app.stack.peek().configurationChange();
        }
        assertSame(live, app.current());
        app.click("mBtnPlaybill");
        app.until(() -> !rows(app.roots().get(app.roots().size() - 1)).isEmpty());
        long now = System.currentTimeMillis();
        SimpleDateFormat hm = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US);
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(now);
        // Each title begins with an HH:mm start time. For "06:00    早间新闻", the first five
        // characters give today at 06:00; if that is not after now, the button must not offer a
        // reservation.
        for (View row : rows(app.roots().get(app.roots().size() - 1))) { // a programme already started offers no reservation
            String t = ((TextView) row.findViewById(R.id.tv_title)).getText().toString();
            TextView btn = row.findViewById(R.id.btn_right);
            if (hm.parse(today + " " + t.substring(0, 5)).getTime() <= now) assertFalse(btn.isShown() && "预定".contentEquals(btn.getText()));
        }
        RecyclerView days = (RecyclerView) app.find("rcy_day");
        // Scrolls the day strip to its end so the following day's entry is shown before it is
        // clicked.
        days.scrollToPosition(days.getAdapter().getItemCount() - 1);
        app.waitFor(0.5);
        clickText(app, "明天");
        app.until(() -> row(app, "06:00    早间新闻") != null);
        clickRowButton(app, "06:00    早间新闻");
        Calendar start = Calendar.getInstance();
        start.add(Calendar.DATE, 1);
        // The expected trigger time is tomorrow at exactly 06:00:00.000 in the default time zone,
        // matching the reserved programme's start.
        start.set(Calendar.HOUR_OF_DAY, 6); start.set(Calendar.MINUTE, 0); start.set(Calendar.SECOND, 0); start.set(Calendar.MILLISECOND, 0);
        List<PlaybillBean> booked = QuickLitePalUtils.INSTANCE.findAllPlaybill();
        assertEquals(1, booked.size());
        assertEquals("早间新闻", booked.get(0).getTitle());
        ShadowAlarmManager alarms = shadowOf((AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE));
        assertEquals(1, alarms.getScheduledAlarms().size());
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getScheduledAlarms().get(0);
        assertEquals(start.getTimeInMillis(), alarm.triggerAtTime);
        // Firing the alarm makes the app post the reminder, which can arrive later, so the test
        // polls for it.
        alarms.fireAlarm(alarm);
        NotificationManager notices = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        app.until(() -> !shadowOf(notices).getAllNotifications().isEmpty());
        List<Notification> posted = shadowOf(notices).getAllNotifications();
        assertEquals(1, posted.size());
        // The reminder text names both the channel and the programme.
        assertTrue(posted.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString().contains("新闻一台《早间新闻》"));

        app.click("mIvClose");
        app.back(); // leave live home
        app.until(() -> app.current().getClass().getSimpleName().equals("QuickHomeActivity"));
        assertEquals("QuickHomeActivity", app.current().getClass().getSimpleName());
        // The channel followed earlier must appear on the favourites page's live tab.
        app.click("iv_index_favorite");
        app.until(() -> app.find("mKandanViewPager") != null);
        app.click("tv_tab_3"); // the live page's tab
        app.until(() -> screen(app).contains("新闻一台"));
        assertTrue(screen(app).contains("新闻一台"));
        app.back();
        app.waitFor(1);

        app.click("home_button_mine");
        clickText(app, "预定");
        app.until(() -> row(app, "早间新闻") != null);
        assertEquals("新闻一台", ((TextView) row(app, "早间新闻").findViewById(R.id.tv_desc)).getText().toString());
        // Cancelling must remove the row, the stored reservation and its alarm together.
        clickRowButton(app, "早间新闻"); // 取消
        app.waitFor(1);
        assertFalse(screen(app).contains("早间新闻"));
        assertTrue(QuickLitePalUtils.INSTANCE.findAllPlaybill().isEmpty());
        assertTrue(alarms.getScheduledAlarms().isEmpty());
    }

    /** Today's 纪录片 (09:00-12:00) reserved at 07:30 on a channel whose links keep 3 days and on one whose links keep none:
     *  at 12:30 Mine's reservations offer 回看 for the first only. */
    @Test
    public void endedReservationPlaysBackWhereLinksKeepIt() throws Exception {
        TimeZone zone = TimeZone.getDefault();
        // Minutes to add to UTC so that local time reads 07:30. If UTC is 23:10, which is minute
        // 1390 of the day, off is 450 − 1390 = −940, and 1390 − 940 = 450, that is 07:30.
        int off = 7 * 60 + 30 - (int) (System.currentTimeMillis() / 60000 % 1440); // the device's clock reads 07:30
        TimeZone.setDefault(new SimpleTimeZone(off * 60000, "device"));
        try {
            AppDriver app = liveHome();
            // Reserves the same 09:00 programme on two channels, reaching each through its own tab
            // path.
            for (String[] path : new String[][]{{"最热", "新闻一台"}, {"地方", "北京", "北京新闻"}}) {
                for (String step : path) clickText(app, step);
                app.until(() -> app.current() instanceof QuickQuickLiveDetailActivity);
                app.click("mBtnPlaybill");
                app.until(() -> row(app, "09:00    纪录片") != null);
                clickRowButton(app, "09:00    纪录片");
                app.click("mIvClose");
                app.waitFor(1);
            }
            // Adding 300 minutes moves the local clock five hours ahead to 12:30, after the
            // 09:00–12:00 programme has ended.
            TimeZone.setDefault(new SimpleTimeZone((off + 5 * 60) * 60000, "device")); // 12:30 the same day
            app.back();
            app.waitFor(1);
            app.click("home_button_mine");
            clickText(app, "预定");
            app.until(() -> rows(app.current().getWindow().getDecorView()).size() == 2);
            List<String> buttons = new ArrayList<>();
            for (View row : rows(app.current().getWindow().getDecorView()))
                buttons.add(((TextView) row.findViewById(R.id.tv_desc)).getText() + " " + ((TextView) row.findViewById(R.id.btn_right)).getText());
            // Rows keep list order; only the channel whose links keep past days offers playback.
            assertEquals(java.util.Arrays.asList("新闻一台 回看", "北京新闻 删除"), buttons);
        } finally {
            // Restores the real time zone so later tests see the true clock even when this test
            // fails.
            TimeZone.setDefault(zone);
        }
    }

    private static String loadedUrl(QuickQuickLiveDetailActivity live) {
        // The player WebView is the container's first child; the result is null until it loads a
        // URL.
        return shadowOf((WebView) ((ViewGroup) live.findViewById(R.id.mContainerWebView)).getChildAt(0)).getLastLoadedUrl();
    }

    /** Texts of the current activity's own window. */
    static List<String> screen(AppDriver app) {
        List<String> out = new ArrayList<>();
        collect(app.current().getWindow().getDecorView(), out);
        return out;
    }

    /**
     * Preorder walk that adds the trimmed text of each shown TextView; a hidden view hides its
     * whole subtree.
     */
    private static void collect(View v, List<String> out) {
        if (!v.isShown()) return;
        if (v instanceof TextView) out.add(((TextView) v).getText().toString().trim());
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
    }

    /** Rows shown in a window that hold a title and a right button. */
    private static List<View> rows(View v) {
        List<View> out = new ArrayList<>();
        if (!v.isShown()) return out;
        // A row is a shown direct child of a RecyclerView that contains a right button. The walk
        // stops descending once a row is found, so nested views are not counted twice.
        if (v.findViewById(R.id.btn_right) != null && v.getParent() instanceof RecyclerView) out.add(v);
        else if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(rows(((ViewGroup) v).getChildAt(i)));
        return out;
    }

    /** The topmost shown row whose title is the text. */
    private static View row(AppDriver app, String title) {
        // Searches the topmost window first, so a popup's row wins over a row with the same title
        // underneath it.
        for (int i = app.roots().size() - 1; i >= 0; i--)
            for (View row : rows(app.roots().get(i)))
                if (title.contentEquals(((TextView) row.findViewById(R.id.tv_title)).getText())) return row;
        throw new AssertionError("no row shown: " + title);
    }

    private static void clickRowButton(AppDriver app, String title) throws Exception {
        row(app, title).findViewById(R.id.btn_right).performClick();
        app.waitFor(0.5);
    }

    /** Clicks the shown text's nearest clickable ancestor (a list row, tab or button), topmost window first. */
    private static void clickText(AppDriver app, String text) throws Exception {
        // Waits until the text is shown in any window before searching windows from the top down.
        app.until(() -> app.roots().stream().anyMatch(r -> findText(r, text) != null));
        for (int i = app.roots().size() - 1; i >= 0; i--) {
            View v = findText(app.roots().get(i), text);
            if (v == null) continue;
            while (!v.isClickable() && v.getParent() instanceof View) v = (View) v.getParent();
            v.performClick();
            app.waitFor(0.5);
            return;
        }
        throw new AssertionError("no text shown: " + text);
    }

    private static View findText(View v, String text) {
        if (!v.isShown()) return null;
        // Matches the whole text exactly after trimming, returning the first shown match in
        // depth-first order.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString().trim())) return v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = findText(((ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        return null;
    }
}
