/*
 * Plays the system's role for Robolectric tests. It keeps a stack of activity controllers whose
 * top is the current activity, plus lists of the services started and of the intents meant for
 * other apps. launch resets singletons so each test begins as in a new process, then starts the
 * launcher activity. Every wait runs settle, which starts each recorded intent, pops finished
 * activities and delivers their results. Tests must therefore let time pass through waitFor,
 * until, click, type or back for the app's navigation to happen.
 */
package cn.ralsavo.android;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;

import cn.ralsavo.stubserver.StubServers;

import static org.robolectric.Shadows.shadowOf;

/** Does the host's part under Robolectric: starts the launcher, starts each activity the app asks for, hands each result to the
 *  activity that asked for it, takes back, clicks and typing. */
public class AppDriver {
    /**
     * The activities started so far, top first; only the top one is left resumed, as on Android.
     */
    public final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    /** Each service the app started, created and given its start command, in order. */
    public final List<ServiceController<? extends Service>> services = new ArrayList<>();
    /** Each intent the app started for another app (no component of its own), in order. */
    public final List<Intent> outside = new ArrayList<>();
    /** The request code of each start the app asked for (-1: no result asked), by its intent; and of each activity of the stack. */
    private final Map<Intent, Integer> codes = new IdentityHashMap<>();
    /**
     * The launcher has no entry, because launch pushes it without going through settle; entries
     * are removed when their activity is popped.
     */
    private final Map<ActivityController<? extends Activity>, Integer> requests = new HashMap<>();

    public static AppDriver launch() throws Exception {
        // Servers first, so the app's first requests find them.
        cn.ralsavo.stubserver.StubServers.start();
        AppDriver d = new AppDriver();
        Application app = RuntimeEnvironment.getApplication();
        com.blankj.utilcode.util.Utils.init(app); // as in a new process: forget an earlier test's Application and activities
        cn.ralsavo.android.common.boot.SerConfig.INSTANCE.setSerConfig(false); // and an earlier test's boot config and location
        cn.ralsavo.android.common.boot.Location.INSTANCE.getParamMap().remove("isLocationComplete");
        for (Class<?> c : new Class<?>[]{cn.ralsavo.android.database.VideoFavorService.class, cn.ralsavo.android.database.VideoRecentService.class,
                org.greenrobot.eventbus.EventBus.class}) // and the database services that an earlier test opened in its own files, and the
            for (Field f : c.getDeclaredFields()) // event bus, on which its activities (never destroyed) would take this test's events too
                if (f.getType() == c) { f.setAccessible(true); f.set(null, null); }
        // The launcher activity resolved from the app's own package becomes the bottom of the
        // stack.
        d.start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        return d;
    }

    /** Serves the shipped catalog with this change: the servers start again with it at the next launch (the test clears
     *  "stub.catalog" and stops them after). */
    public static void catalog(Consumer<JsonObject> change) throws Exception {
        // Reads from a path relative to the working directory, so it works only when run from the
        // directory that holds stubs/.
        JsonObject cat = JsonParser.parseString(new String(Files.readAllBytes(Paths.get("stubs/server/catalog.json")), "UTF-8")).getAsJsonObject();
        change.accept(cat);
        // The change goes to a temporary file, so the shipped catalog is left untouched.
        Path file = Files.createTempFile("catalog", ".json");
        Files.write(file, cat.toString().getBytes("UTF-8"));
        StubServers.stop();
        System.setProperty("stub.catalog", file.toString());
    }

    @SuppressWarnings("unchecked")
    public void start(Intent intent) throws Exception {
        // Handles only intents that name a component; that class is loaded by name.
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        // The previous top is paused and stopped but kept, so a later finish of the new one can
        // restart it.
        if (!stack.isEmpty()) stack.peek().pause().stop();
        // setup runs create, start, post-create, resume and visible in one go.
        stack.push(Robolectric.buildActivity(cls, intent).setup());
    }

    public Activity current() {
        return stack.peek().get();
    }

    /** Lets the app run for the given time: the main looper's tasks, and the real time its threads need. */
    public void waitFor(double seconds) throws Exception {
        // Real time and looper time advance together in 50 ms steps, and at least one step runs
        // even for zero seconds; for example, 0.2 s is about four steps, each ending in settle.
        long end = System.currentTimeMillis() + (long) (seconds * 1000);
        do {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            settle();
        } while (System.currentTimeMillis() < end);
    }

    /** Lets the app run until this holds, as a screen's content comes later on a busy machine, for at most 30 s; whether it holds. */
    public boolean until(java.util.function.BooleanSupplier shown) throws Exception {
        // Polls in 0.2 s slices and evaluates once more after the deadline, so the result reflects
        // the latest state.
        for (long end = System.currentTimeMillis() + 30000; !holds(shown) && System.currentTimeMillis() < end; ) waitFor(0.2);
        return holds(shown);
    }

    /** Whether it holds; a view that it looks for and that is not shown or not there yet counts as not. */
    private static boolean holds(java.util.function.BooleanSupplier shown) {
        try {
            return shown.getAsBoolean();
        } catch (AssertionError | NullPointerException notShown) {
            return false;
        }
    }

    /** Lets the app run until the current activity, or a window over it, shows this whole text, within the limit of until; whether it does. */
    public boolean shows(String text) throws Exception {
        return until(() -> {
            List<View> roots = roots();
            List<String> out = new ArrayList<>();
            // Starts from the current activity's window, skipping the windows of activities below
            // it; if the decor view is not listed, indexOf gives -1 and max makes it 0, so every
            // window is searched.
            for (View root : roots.subList(Math.max(0, roots.indexOf(current().getWindow().getDecorView())), roots.size())) collect(root, out);
            return out.contains(text);
        });
    }

    @SuppressWarnings("unchecked")
    private void settle() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // First records the request code of each start-for-result the current activity made, so
        // the next loop can match it by intent identity.
        for (ShadowActivity.IntentForResult r; (r = shadowOf(current()).getNextStartedActivityForResult()) != null; )
            codes.put(r.intent, r.requestCode);
        // Intents without a component go to outside; the rest are started and tagged with their
        // request code, or -1 when none was asked.
        for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
            Integer code = codes.remove(next);
            if (next.getComponent() == null) outside.add(next);
            else {
                start(next);
                requests.put(stack.peek(), code == null ? -1 : code);
            }
        }
        for (Intent next; (next = shadowOf(app).getNextStartedService()) != null; ) {
            // Each service gets a start id one above the count so far, so the first gets 1.
            services.add(Robolectric.buildService((Class<? extends Service>) Class.forName(next.getComponent().getClassName()), next).create().startCommand(0, services.size() + 1));
        }
        // Pops finished activities one after another but never the last, so current() always has
        // an activity.
        while (stack.size() > 1 && current().isFinishing()) {
            ActivityController<? extends Activity> done = stack.pop().pause().stop().destroy();
            stack.peek().restart();
            Integer code = requests.remove(done);
            if (code != null && code >= 0) // as Android: the result (setResult, then finish) before the caller resumes
                shadowOf(current()).receiveResult(done.getIntent(), shadowOf(done.get()).getResultCode(), shadowOf(done.get()).getResultIntent());
            // A finishing activity now on top is popped by the next pass of the loop.
            stack.peek().resume();
        }
    }

    public View find(String idName) {
        int id = RuntimeEnvironment.getApplication().getResources().getIdentifier(idName, "id", "cn.ralsavo.android");
        List<View> roots = roots();
        // Searches the top window first, so a dialog's view wins over the activity's view under
        // it; hidden matches are passed over.
        for (int i = roots.size() - 1; i >= 0; i--) {
            View v = roots.get(i).findViewById(id);
            if (v != null && v.isShown()) return v;
        }
        throw new AssertionError("no view shown with id " + idName);
    }

    public void click(String idName) throws Exception {
        View v = find(idName);
        // performClick returns false when no listener took the click, and callOnClick is then
        // tried as well.
        if (!v.performClick()) v.callOnClick();
        // Each action ends with a short wait, so settle can start whatever the action asked for.
        waitFor(0.2);
    }

    public void type(String idName, String text) throws Exception {
        ((EditText) find(idName)).setText(text);
        waitFor(0.2);
    }

    public void back() throws Exception {
        // The activity may finish itself here; the pop happens in the wait that follows.
        current().onBackPressed();
        waitFor(0.2);
    }

    /** The root views of every window shown: the activity's and any dialog's, bottom first. */
    @SuppressWarnings("unchecked")
    public List<View> roots() {
        // The window list is private, hence the reflection; reflection failures are rethrown
        // unchecked so callers need not declare them.
        try {
            Class<?> g = Class.forName("android.view.WindowManagerGlobal");
            Object global = g.getMethod("getInstance").invoke(null);
            Field f = g.getDeclaredField("mViews");
            f.setAccessible(true);
            List<View> all = new ArrayList<>();
            for (View v : (List<View>) f.get(global)) if (v.isShown()) all.add(v);
            return all;
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    public List<String> texts() {
        List<String> out = new ArrayList<>();
        for (View root : roots()) collect(root, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (!v.isShown()) return;
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            // Texts are trimmed and blank ones dropped, so texts().contains needs the exact
            // trimmed text.
            if (t != null && t.toString().trim().length() > 0) out.add(t.toString().trim());
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), out);
        }
    }

    public void screenshot(String path) throws Exception {
        List<View> roots = roots();
        View base = roots.get(0);
        // Sizes the image by the bottom window, at least 1×1, so a view not yet laid out still
        // gives a bitmap.
        int w = Math.max(base.getWidth(), 1), h = Math.max(base.getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        for (View root : roots) {
            int save = canvas.save();
            // A smaller window such as a dialog is centred over the bottom one; a larger one is
            // drawn from the corner because the offset is clamped at 0.
            canvas.translate(Math.max(0, (w - root.getWidth()) / 2f), Math.max(0, (h - root.getHeight()) / 2f));
            root.draw(canvas);
            canvas.restoreToCount(save);
        }
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
