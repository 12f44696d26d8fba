package cn.ralsavo.android;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.ralsavo.stubserver.StubServers;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class HomeExtrasJobTest {
    /** An update config newer than this build (8.5.8) shows the update dialog; then back shows the exit dialog and a second back leaves. */
    @Test
    public void updateDialogThenExitOnBack() throws Exception {
        Path cat = Files.createTempFile("catalog", ".json");
        String json = new String(Files.readAllBytes(Paths.get("stubs/server/catalog.json")), "UTF-8");
        Files.write(cat, json.replace("\"version\":\"8.5.8\"", "\"version\":\"8.5.9\"").getBytes("UTF-8"));
        StubServers.stop();
        System.setProperty("stub.catalog", cat.toString());
        try {
            AppDriver app = AppDriver.launch();
            app.click("tv_agree_yes");
            app.waitFor(5);
            assertEquals("QuickHomeActivity", app.current().getClass().getSimpleName());
            assertTrue(app.texts().toString(), app.texts().contains("V8.5.9"));
            app.click("tv_update_cancel");
            assertFalse(app.texts().contains("V8.5.9"));

            app.back();
            app.waitFor(1);
            assertTrue(app.texts().contains("再看看"));
            assertTrue(app.texts().contains("退出"));
            assertFalse(app.current().isFinishing());
            app.back();
            assertTrue(app.current().isFinishing());
        } finally {
            StubServers.stop();
            System.clearProperty("stub.catalog");
        }
    }
}
