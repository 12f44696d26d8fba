package cn.ralsavo.android;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PlayJobTest {
    static View byText(AppDriver app, String text) {
        java.util.List<View> roots = app.roots();
        for (int i = roots.size() - 1; i >= 0; i--) { View v = byText(roots.get(i), text); if (v != null) return v; }
        throw new AssertionError("no text " + text);
    }
    static View byText(View v, String text) {
        if (!v.isShown()) return null;
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString().trim())) return v;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) { View r = byText(((ViewGroup) v).getChildAt(i), text); if (r != null) return r; }
        return null;
    }
    static void clickText(AppDriver app, String text) throws Exception {
        View v = byText(app, text);
        while (v != null && !v.isClickable()) { System.out.println("up " + v); v = v.getParent() instanceof View ? (View) v.getParent() : null; }
        System.out.println("click " + v + " " + v.performClick());
        app.waitFor(0.3);
    }
    static void dump(AppDriver app, String s) {
        System.out.println("== " + s + " -> " + app.current().getClass().getName());
        for (String t : app.texts()) System.out.println("   " + t);
    }

    @Test
    public void play() throws Exception {
        AppDriver app = AppDriver.launch();
        app.click("tv_agree_yes");
        app.waitFor(6);
        dump(app, "home");
        clickText(app, "山河长歌");
        app.waitFor(3);
        dump(app, "after click");
        org.robolectric.shadows.ShadowLog.stream = System.out;
        cn.ralsavo.android.activity.QuickVideoPlayerActivity.actionVideoPlayer(app.current(), "1", "t");
        app.waitFor(5);
        dump(app, "detail");
    }
}
