/*
 * Drives the app by hand: each non-empty ';'-separated step goes to one AppDriver call, and show
 * then captures the result, so screen-0 is the launch state and screen-k the state after the k-th
 * step.
 */
package cn.ralsavo.android;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: launches the app under Robolectric and performs the steps of -Dsteps (separated by ';'):
 * click:ID, type:ID=TEXT, back, wait:SECONDS. After each step it prints the screen's texts and saves target/screen-N.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    @Test
    public void run() throws Exception {
        AppDriver app = AppDriver.launch();
        String steps = System.getProperty("steps", "");
        int n = 0;
        show(app, "start", n);
        for (String step : steps.split(";")) {
            step = step.trim();
            if (step.isEmpty()) continue;
            // The limit of 2 keeps later colons in the value, so 'type:et_q=a:b' types 'a:b';
            // 'back' needs no value, but 'click' or 'wait' without a colon fails on kv[1].
            String[] kv = step.split(":", 2);
            switch (kv[0]) {
                case "click": app.click(kv[1]); break;
                // Splits at the first '=', so 'type:et_q=x=y' puts 'x=y' into et_q; a value with
                // no '=' makes substring(0, -1) throw.
                case "type": app.type(kv[1].substring(0, kv[1].indexOf('=')), kv[1].substring(kv[1].indexOf('=') + 1)); break;
                case "back": app.back(); break;
                case "wait": app.waitFor(Double.parseDouble(kv[1])); break;
                default: throw new IllegalArgumentException("unknown step " + step);
            }
            show(app, step, ++n);
        }
    }

    private static void show(AppDriver app, String step, int n) throws Exception {
        app.waitFor(0.5);
        String png = new File("target/screen-" + n + ".png").getAbsolutePath();
        app.screenshot(png);
        System.out.println("== " + step + " -> " + app.current().getClass().getSimpleName() + " (" + png + ")");
        for (String t : app.texts()) System.out.println("   " + t);
    }
}
