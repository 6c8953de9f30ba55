/*
 * Checks that MainActivity_ launches TutorialActivity_ for the training page on first start and
 * for each other tab on its first visit, and never again afterwards. started idles the main looper
 * and drains every intent launched since the previous call, so each call covers only the action
 * just taken. The tutorial is also built from the launched intent to confirm it resolves the title
 * and text ids and closes on get started.
 */
package cc.lanmeno.lanmeno.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import cc.lanmeno.lanmeno.AppTestSupport;
import cc.lanmeno.lanmeno.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TutorialActivityTest extends AppTestSupport {

    /** Runs the main looper and returns the activities started since the last call. */
    private static List<Intent> started() {
        // Idling first lets posted launches reach the queue before it is drained.
        shadowOf(Looper.getMainLooper()).idle();
        List<Intent> intents = new ArrayList<>();
        for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            intents.add(next);
        }
        return intents;
    }

    private static String text(TutorialActivity_ activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void firstStartShowsTrainingTutorialWhichGetStartedCloses() throws Exception {
        logIn();
        // The first main screen launch starts exactly one tutorial, the one for the training page.
        Robolectric.buildActivity(MainActivity_.class).setup();
        List<Intent> intents = started();
        assertEquals(1, intents.size());
        Intent intent = intents.get(0);
        assertEquals(TutorialActivity_.class.getName(), intent.getComponent().getClassName());
        assertEquals(R.string.games_performance_names_personal_training, intent.getIntExtra("title_id", 0));
        assertEquals(R.string.app_tutorial_personalized_training, intent.getIntExtra("text_id", 0));

        // Built from the launched intent so that the string ids it carries are resolved into the
        // shown title and text.
        TutorialActivity_ tutorial = Robolectric.buildActivity(TutorialActivity_.class, intent).setup().get();
        assertEquals("Personal training", text(tutorial, R.id.tutorial_title));
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.app_tutorial_personalized_training),
                text(tutorial, R.id.tutorial_text));
        assertFalse(tutorial.isFinishing());
        tutorial.findViewById(R.id.get_started_button).performClick();
        assertTrue(tutorial.isFinishing());
    }

    @Test
    public void eachTabShowsItsTutorialOnce() throws Exception {
        logIn();
        MainActivity_ main = Robolectric.buildActivity(MainActivity_.class).setup().get();
        // Drains the startup tutorial so that only the tab click's launch is counted.
        started();

        main.findViewById(R.id.tab3).performClick();
        List<Intent> intents = started();
        assertEquals(1, intents.size());
        assertEquals(R.string.users_header_links_play_games, intents.get(0).getIntExtra("title_id", 0));
        assertEquals(R.string.app_tutorial_games, intents.get(0).getIntExtra("text_id", 0));

        // A second visit to tab 3, a visit to the already shown tab 0 and a new main screen all
        // start nothing, so the shown state lasts beyond one activity instance.
        main.findViewById(R.id.tab3).performClick();
        main.findViewById(R.id.tab0).performClick();
        assertTrue(started().isEmpty());
        Robolectric.buildActivity(MainActivity_.class).setup();
        assertTrue(started().isEmpty());
    }
}
