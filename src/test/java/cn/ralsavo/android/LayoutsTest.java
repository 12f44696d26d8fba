/*
 * Inflates every layout file under src/main/res/layout in a Robolectric AppCompat activity themed
 * with AppTheme. It records each failure's root cause, so a single run reports all broken layouts.
 */
package cn.ralsavo.android;

import android.app.Activity;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LayoutsTest {
    /** Every layout that the app ships inflates with the app's theme: its view classes exist and its attributes and references resolve. */
    @Test
    public void everyLayoutInflates() throws Exception {
        Activity activity = Robolectric.buildActivity(androidx.appcompat.app.AppCompatActivity.class).setup().get();
        activity.setTheme(R.style.AppTheme);
        List<String> failed = new ArrayList<>();
        // The path is relative to the working directory, so the test has to run from the module
        // directory.
        for (String file : new File("src/main/res/layout").list()) {
            String name = file.replace(".xml", "");
            try {
                // The resource id is read by reflection from R.layout under the file's name. A
                // FrameLayout parent with attachToRoot false lets the root's layout parameters
                // resolve without attaching the view.
                LayoutInflater.from(activity).inflate(R.layout.class.getField(name).getInt(null), new FrameLayout(activity), false);
            } catch (Throwable e) {
                Throwable c = e;
                while (c.getCause() != null) c = c.getCause();
                failed.add(name + ": " + c);
            }
        }
        assertEquals(String.join("\n", failed), 0, failed.size());
    }
}
