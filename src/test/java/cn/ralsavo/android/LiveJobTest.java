package cn.ralsavo.android;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LiveJobTest {
    @Test
    public void explore() throws Exception {
        AppDriver app = AppDriver.launch();
        app.click("tv_agree_yes");
        app.waitFor(3);
        androidx.recyclerview.widget.RecyclerView list = (androidx.recyclerview.widget.RecyclerView) app.find("recycler_view");
        for (int i = 0; i < 3; i++) {
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            app.waitFor(1);
        }
        dump(app, "home");
        app.click("tvFooterMore");
        app.waitFor(3);
        app.waitFor(3);
        dump(app, "livehome");
        clickText(app, "卫视");
        app.waitFor(2);
        dump(app, "weishi");
        clickText(app, "地方");
        app.waitFor(2);
        dump(app, "difang");
        clickText(app, "最热");
        app.waitFor(1);
        clickText(app, "新闻一台");
        app.waitFor(3);
        dump(app, "detail");
        app.click("mBtnChangeSource");
        dump(app, "links");
        clickText(app, "线路二");
        app.waitFor(2);
        dump(app, "link2");
        System.out.println("URL " + org.robolectric.Shadows.shadowOf((android.webkit.WebView) ((android.view.ViewGroup) app.current().findViewById(R.id.mContainerWebView)).getChildAt(0)).getLastLoadedUrl());
        app.click("mIvCollect");
        app.click("mBtnPlaybill");
        app.waitFor(2);
        dump(app, "bill");
        clickText(app, "明天");
        app.waitFor(2);
        dump(app, "tomorrow");
    }

    static void dump(AppDriver app, String s) {
        System.out.println("== " + s + " " + app.current().getClass().getSimpleName() + " " + app.texts());
    }

    /** Clicks the shown text's nearest clickable ancestor (a list row or button). */
    static void clickText(AppDriver app, String text) throws Exception {
        for (int i = app.roots().size() - 1; i >= 0; i--) {
            View v = findText(app.roots().get(i), text);
            if (v == null) continue;
            while (!v.isClickable() && v.getParent() instanceof View) v = (View) v.getParent();
            v.performClick();
            app.waitFor(0.2);
            return;
        }
        throw new AssertionError("no text shown: " + text);
    }

    private static View findText(View v, String text) {
        if (!v.isShown()) return null;
        if (v instanceof TextView && text.equals(String.valueOf(((TextView) v).getText()).trim())) return v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = findText(((ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        return null;
    }
}
