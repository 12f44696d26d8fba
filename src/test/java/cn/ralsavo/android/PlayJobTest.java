package cn.ralsavo.android;

import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.ralsavo.android.activity.QuickVideoPlayerActivity;

@RunWith(RobolectricTestRunner.class)
public class PlayJobTest {
    @Test
    public void catalogVideoOpensItsDetail() throws Exception {
        AppDriver app = AppDriver.launch();
        app.click("tv_agree_yes");
        app.waitFor(6);
        // what every video item of the home page calls
        QuickVideoPlayerActivity.actionVideoPlayer(app.current(), "1", "test");
        app.waitFor(5);
        List<String> texts = app.texts();
        assertTrue(app.current().getClass().getSimpleName(), app.current().getClass().getSimpleName().startsWith("VideoPlayerArea"));
        assertTrue(texts.toString(), texts.contains("山河长歌"));
        assertTrue(texts.toString(), texts.contains("边关少年与将门之女在乱世中守护山河的故事。"));
        assertTrue(texts.toString(), texts.contains("本站"));
        assertTrue(texts.toString(), texts.contains("12集全"));
        app.click("tv_descript_more"); // the brief dialog
        assertTrue(app.texts().toString(), app.texts().toString().contains("片名：山河长歌"));
    }
}
