package cn.ralsavo.android;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The hot start: more than 3 s in the background shows QuickSplashActivityResume, then the same screen; less does not. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundJobTest {
    private static String backAfter(double seconds) throws Exception {
        AppDriver app = AppDriver.launch();
        app.click("tv_agree_yes");
        app.waitFor(3);
        assertEquals("QuickHomeActivity", app.current().getClass().getSimpleName());
        app.stack.peek().pause().stop();
        app.waitFor(seconds);
        app.stack.peek().restart().resume();
        app.waitFor(0.3);
        String shown = app.current().getClass().getSimpleName();
        app.waitFor(4);
        assertEquals("QuickHomeActivity", app.current().getClass().getSimpleName());
        return shown;
    }

    @Test
    public void longBackgroundShowsResumeSplash() throws Exception {
        assertEquals("QuickSplashActivityResume", backAfter(3.5));
    }

    @Test
    public void shortBackgroundDoesNot() throws Exception {
        assertEquals("QuickHomeActivity", backAfter(1.5));
    }
}
