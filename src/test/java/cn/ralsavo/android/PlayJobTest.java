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
        for (View p = v; p != null; p = p.getParent() instanceof View ? (View) p.getParent() : null)
            if (p instanceof androidx.recyclerview.widget.RecyclerView) { System.out.println("RVA " + ((androidx.recyclerview.widget.RecyclerView) p).getAdapter()); break; }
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
        org.robolectric.shadows.ShadowLog.stream = System.out;
        System.out.println("CLICKING");
        clickText(app, "山河长歌");
        app.waitFor(3);
        dump(app, "after click");
        cn.ralsavo.android.activity.QuickVideoPlayerActivity.actionVideoPlayer(app.current(), "1", "t");
        app.waitFor(5);
        dump(app, "detail");
        Class<?> c = app.current().getClass(); java.lang.reflect.Field f = null;
        for (; f == null; c = c.getSuperclass()) try { f = c.getDeclaredField("mTvVideoTitle"); } catch (NoSuchFieldException e) { }
        f.setAccessible(true);
        TextView tv = (TextView) f.get(app.current());
        for (String n : new String[]{"mRecyclerViewVideoRecommend", "recycler_view_video_recommend", "mVideoPlayEmptyView", "video_player_view"}) {
            View r = app.current().findViewById(app.current().getResources().getIdentifier(n, "id", "cn.ralsavo.android"));
            System.out.println("RV " + n + " " + r + " " + (r instanceof androidx.recyclerview.widget.RecyclerView ? ((androidx.recyclerview.widget.RecyclerView) r).getAdapter() + " " + ((androidx.recyclerview.widget.RecyclerView) r).getLayoutManager() : ""));
        }
        System.out.println("TITLE " + tv.getText() + " shown=" + tv.isShown() + " attached=" + tv.isAttachedToWindow() + " " + tv.getParent());
    }
}
