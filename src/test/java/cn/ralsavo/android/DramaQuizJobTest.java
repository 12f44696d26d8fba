/*
 * Drives the app under Robolectric through the short-drama player and the quiz screens, checking
 * screen text against the catalog and the bundled quiz assets. Each test launches through
 * AppDriver and passes the consent step with LocalMediaJobTest.agree before clicking views by id
 * name. collect gathers the text of every TextView in the window, hidden ones too. The quiz tests
 * look up the shown question with item to learn its options and answer, then choose clicks the
 * matching option. The one test that changes the catalog must stop the stub servers and clear
 * stub.catalog afterwards, so that later tests get the default catalog.
 */
package cn.ralsavo.android;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.google.gson.JsonParser;

import cn.ralsavo.stubserver.StubServers;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DramaQuizJobTest {
    @Test
    public void dramaTabOpensDramaAndPlaysItsEpisodes() throws Exception {
        AppDriver app = AppDriver.launch();
        LocalMediaJobTest.agree(app);
        app.click("home_button_ranking");
        // The ranking tab lists the drama as one row whose text joins title, genre and episode
        // count.
        assertTrue(app.shows("归途万里  都市  全30集"));
        LocalMediaJobTest.clickRow(app, "归途万里  都市  全30集");
        // The result is not checked; the tree walk below asserts what the player shows.
        app.shows("第1集 正在播放");
        List<String> shown = new ArrayList<>();
        collect(app.current().getWindow().getDecorView(), shown);
        // The title, the playing line for episode 1 and an episode cell labelled 30 must all be
        // somewhere in the player's view tree.
        assertTrue(shown.contains("《归途万里》全30集") && shown.contains("第1集 正在播放") && shown.contains("30"));
        // Picking episode 20 must move the status line to that episode.
        LocalMediaJobTest.clickRow(app, "20");
        shown.clear();
        collect(app.current().getWindow().getDecorView(), shown);
        assertTrue(shown.contains("第20集 正在播放"));
    }

    @Test
    public void episodePastTheFreeOnesStaysLockedWhenTheAdDoesNotFill() throws Exception {
        // actionDrama opens the drama player only when the server's play_compliance config names this channel and build;
        // the home feed's short-drama module (5300) is what calls it
        AppDriver.catalog(cat -> {
            // Sets this channel's entry in play_compliance to 858, the number the compliance check
            // must match before actionDrama opens the player.
            cat.getAsJsonObject("config").getAsJsonObject("play_compliance").addProperty("honor", 858);
            // Adds module 5300 to the home feed's model list, so the feed shows the drama with its
            // own title view.
            cat.getAsJsonArray("models").add(JsonParser.parseString("{id:5300,templetId:2,name:'热门短剧',layout:1,source:0,rank:0,moreType:0,requrl:'',conditions:''}"));
        });
        // The finally block runs even when an assertion fails, so the changed catalog never
        // reaches another test.
        try {
            AppDriver app = AppDriver.launch();
            LocalMediaJobTest.agree(app);
            BrowseJobTest.clickText(app, "电视剧", 0);
            app.shows("归途万里");
            assertEquals("归途万里", ((TextView) app.find("dramaTitle")).getText().toString());
            app.click("fl_drama_detail");
            // Opening the drama starts another activity, so the test polls until it is current
            // before reading its views.
            app.until(() -> app.current().getClass().getSimpleName().equals("DramaPlayActivity"));
            assertEquals("DramaPlayActivity", app.current().getClass().getSimpleName());
            ((androidx.recyclerview.widget.RecyclerView) app.find("rcy_drama_episode")).scrollToPosition(20); // the page's own episode list
            // Gives the scrolled list time to bind the cell for episode 21 before that row is
            // looked up by its text.
            app.waitFor(0.5);
            LocalMediaJobTest.clickRow(app, "21");
            app.waitFor(1);
            List<String> shown = new ArrayList<>();
            collect(app.current().getWindow().getDecorView(), shown);
            // Episode 21 is past the free ones and the stub serves no ad, so unlocking must fail
            // and playback must not switch.
            assertTrue(shown.contains("第21集 解锁失败") && !shown.contains("第21集 正在播放"));
            // A free episode must still play after the failed unlock.
            LocalMediaJobTest.clickRow(app, "20");
            shown.clear();
            collect(app.current().getWindow().getDecorView(), shown);
            assertTrue(shown.contains("第20集 正在播放"));
        } finally {
            StubServers.stop();
            System.clearProperty("stub.catalog");
        }
    }

    @Test
    public void eachQuizTypeCountsRightAndWrong() throws Exception {
        AppDriver app = AppDriver.launch();
        LocalMediaJobTest.agree(app);
        app.click("home_button_mini_video");
        // Each quiz type has its own mode button, fl_mode_ followed by the type, and its questions
        // in its own asset file.
        for (String type : new String[]{"image2tv", "tv2image", "role2image"}) {
            app.click("fl_mode_" + type);
            app.waitFor(0.5);
            // Only image2tv shows its question in tv_question with text option views; the other
            // two types use tv_grid_question and a grid.
            boolean text = type.equals("image2tv");
            JSONObject item = item(type, ((TextView) app.find(text ? "tv_question" : "tv_grid_question")).getText().toString());
            JSONArray options = item.getJSONArray("options");
            String answer = item.getString("answer");
            // Takes the first option as the wrong answer unless it is the right one, in which case
            // it takes the second.
            String wrong = options.getString(0).equals(answer) ? options.getString(1) : options.getString(0);
            choose(app, text, options, wrong);
            assertTrue(type, app.texts().contains("很遗憾，答错了！"));
            // Closing the result must leave the same question up, because the right answer is then
            // chosen from the same options.
            app.click("tv_result_action");
            choose(app, text, options, answer);
            assertTrue(type, app.texts().contains("恭喜您，回答正确！"));
            app.click("tv_result_action");
            // Back returns to the mode chooser, so the next type's mode button can be clicked.
            app.back();
        }
    }

    @Test
    public void quizRevealsTheAnswerAndGoesRoundWithoutAnEnd() throws Exception {
        AppDriver app = AppDriver.launch();
        LocalMediaJobTest.agree(app);
        app.click("home_button_mini_video");
        app.click("fl_mode_image2tv");
        app.waitFor(0.5);
        java.util.Set<String> seen = new java.util.HashSet<>();
        // Five rounds. The first four questions must all differ, and the fifth must still show a
        // question instead of ending the quiz.
        for (int i = 0; i < 5; i++) {
            String question = ((TextView) app.find("tv_question")).getText().toString();
            JSONObject item = item("image2tv", question);
            if (i < 4) assertTrue(question, seen.add(question)); // each question once, then round again: no last one, no score
            // Only the first round reveals the answer; the other rounds skip to a new question
            // with tv_change.
            if (i == 0) {
                app.click("tv_show_answer");
                assertTrue(app.texts().contains("正确答案：" + item.getString("answer")));
                app.click("tv_result_action");
            } else app.click("tv_change");
        }
        // After the rounds the quiz activity must still be current and running.
        assertTrue(app.current() instanceof cn.ralsavo.android.activity.GuessQuizActivity && !app.current().isFinishing());
    }

    /**
     * For text options it compares each of the four on-screen labels with the choice. For the grid
     * it assumes cell i holds options[i] in asset order and clicks fl_grid_i; with options A, B, C
     * and choice C, it clicks fl_grid_2. Only the first four positions are tried, and no match
     * throws.
     */
    private static void choose(AppDriver app, boolean text, JSONArray options, String choice) throws Exception {
        for (int i = 0; i < 4; i++) {
            if (text ? ((TextView) app.find("tv_option_" + i)).getText().toString().equals(choice)
                    : i < options.length() && options.getString(i).equals(choice)) {
                app.click((text ? "tv_option_" : "fl_grid_") + i);
                return;
            }
        }
        throw new AssertionError("no option " + choice);
    }

    /**
     * Walks the tree depth first and adds each TextView's text in tree order; unlike the view
     * search in FavouritesHistoryJobTest, it does not skip views that are not shown.
     */
    private static void collect(View v, List<String> out) {
        if (v instanceof TextView) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
    }

    /**
     * Reads the whole asset as one string, because the \A delimiter makes a single token of the
     * stream, then returns the first entry whose question equals the shown text exactly. A
     * question missing from the file fails the test.
     */
    private static JSONObject item(String type, String question) throws Exception {
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open(type + ".json")) {
            JSONArray all = new JSONArray(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
            for (int i = 0; i < all.length(); i++)
                if (all.getJSONObject(i).getString("question").equals(question)) return all.getJSONObject(i);
        }
        throw new AssertionError("question not in " + type + ": " + question);
    }
}
