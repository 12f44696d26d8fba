package cn.ralsavo.android;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class HomeExtrasJobTest {
    @Test
    public void backShowsExitDialogThenLeaves() throws Exception {
        AppDriver app = AppDriver.launch();
        app.click("tv_agree_yes");
        app.waitFor(5);
        List<String> home = app.texts();
        // The update config holds this build's own version (8.5.8) and the promotion has count 0: neither popup shows.
        assertFalse(home.contains("退出"));
        assertTrue(((androidx.fragment.app.FragmentActivity) app.current()).getSupportFragmentManager().getFragments().stream().noneMatch(f -> "ft".equals(f.getTag()) || "ft_recommend".equals(f.getTag())));
        app.back();
        app.waitFor(1);
        assertTrue(app.texts().contains("再看看"));
        assertTrue(app.texts().contains("退出"));
        assertFalse(app.current().isFinishing());
        app.back();
        assertTrue(app.current().isFinishing());
    }
}
