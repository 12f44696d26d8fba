/*
 * Launches, agrees and waits for the home activity, then records the type of each ad statistics
 * event whose data carries a Fail key, through a callback set on the statistics object. It
 * triggers the home-feed native slot by opening a tab. It triggers the hot-start slot by stopping
 * the home activity longer than the background threshold. Each time it waits for both the failure
 * and the page content.
 */
package cn.ralsavo.android;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.welbevia.extend.ad.statistics.AdUmengEvent;

import cn.ralsavo.android.manager.MMKVManager;

/** The ad slots the app requests on its way (splash, home-feed native, hot-start interstitial): each ends in its failure callback and the page goes on. */
@RunWith(RobolectricTestRunner.class)
public class AdSlotsJobTest {
    @Test
    public void everySlotFailsAndThePageGoesOn() throws Exception {
        AppDriver app = AppDriver.launch();
        app.click("tv_agree_yes");
        app.until(() -> app.current() instanceof cn.ralsavo.android.activity.QuickHomeActivity);
        // The -1 default tells whether a splash failure time was ever written.
        assertTrue(MMKVManager.getInstance().getLong("splash_ad_fail_time", -1) >= 0);   // the splash failed, then home
        List<String> fails = new ArrayList<>();                                           // the app's own ad statistics, from here on
        AdUmengEvent.INSTANCE.setCallback((type, data) -> { if (data.containsKey("Fail")) fails.add(type); });

        BrowseJobTest.clickText(app, "电视剧", 0);                                        // a feed with a native slot, its tab from the server
        app.until(() -> fails.contains("Ad_Homepage_Native") && BrowseJobTest.top(app).contains("热门剧集"));
        assertTrue(fails.toString(), fails.contains("Ad_Homepage_Native"));
        assertTrue(BrowseJobTest.top(app).contains("热门剧集"));

        // Stops the top activity for 3.5 s, the same span that BackgroundJobTest shows to bring
        // the resume splash.
        app.stack.peek().pause().stop();                                                  // the hot-start interstitial
        app.waitFor(3.5);
        app.stack.peek().restart().resume();
        app.until(() -> fails.contains("Ad_HotStart_Interstitial") && app.current().getClass().getSimpleName().equals("QuickHomeActivity"));
        assertTrue(fails.toString(), fails.contains("Ad_HotStart_Interstitial"));
        assertEquals("QuickHomeActivity", app.current().getClass().getSimpleName());
    }
}
