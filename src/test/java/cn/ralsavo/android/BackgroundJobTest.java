package cn.ralsavo.android;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The hot start: more than 3 s in the background shows QuickSplashActivityResume, then the same screen; less does not. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundJobTest {
    private static String backAfter(double seconds) throws Exception {
        AppDriver app = AppDriver.launch();
        app.click("tv_agree_yes");
        app.waitFor(6);
        assertEquals("QuickHomeActivity", app.current().getClass().getSimpleName());
        app.stack.peek().pause().stop();
        app.waitFor(seconds);
        app.stack.peek().restart().resume();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        String shown = next == null ? "none" : next.getComponent().getClassName().replaceFirst(".*\\.", "");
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
        assertEquals("none", backAfter(1.5));
    }
}
