/*
 * Opens pager page 4 of the main screen and uses each of its controls in one sequence. The game
 * spinner must list GameRegistry.getGameNames() in order, and "go" starts GameActivity_ with the
 * selected name. "play_training" starts SessionActivity_ with no "session_name". "clear_workout"
 * sends exactly one more DELETE of the current workout. Logging out clears the auth token and the
 * cached "overview_bci" preference, launches the home screen and finishes the activity. The steps
 * run in this order because the logout check relies on the overview cache filled during the
 * clear-workout step.
 */
package cc.lanmeno.lanmeno.ui.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.Spinner;

import cc.lanmeno.lanmeno.AppTestSupport;
import cc.lanmeno.lanmeno.R;
import cc.lanmeno.lanmeno.auth.AuthTokenStore;
import cc.lanmeno.lanmeno.games.GameRegistry;
import cc.lanmeno.lanmeno.ui.activities.GameActivity_;
import cc.lanmeno.lanmeno.ui.activities.MainActivity_;
import cc.lanmeno.lanmeno.ui.activities.SessionActivity_;
import cc.lanmeno.lanmeno.util.AppPreferences;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UserFragmentTest extends AppTestSupport {

    @Test
    public void buttonsStartGameAndTrainingClearWorkoutAndLogOut() throws Exception {
        logIn();
        Application app = RuntimeEnvironment.getApplication();
        MainActivity_ main = Robolectric.buildActivity(MainActivity_.class).setup().get();
        ((ViewPager) main.findViewById(R.id.pager)).setCurrentItem(4);
        // Runs pending main-thread work so page 4's views exist before findViewById looks for
        // them.
        shadowOf(Looper.getMainLooper()).idle();
        // Drops activities started during setup, so each getNextStartedActivity below returns the
        // intent from the preceding click.
        shadowOf(app).clearNextStartedActivities();

        Spinner spinner = main.findViewById(R.id.game_spinner);
        String[] names = GameRegistry.getGameNames();
        assertEquals(names.length, spinner.getCount());
        for (int i = 0; i < names.length; i++) {
            assertEquals(names[i], spinner.getItemAtPosition(i));
        }
        // Selects the last entry rather than the default first one, so the extra checked below
        // shows that the selected position really reaches the intent.
        spinner.setSelection(names.length - 1);
        main.findViewById(R.id.go_button).performClick();
        Intent game = shadowOf(app).getNextStartedActivity();
        assertEquals(GameActivity_.class.getName(), game.getComponent().getClassName());
        assertEquals(names[names.length - 1], game.getStringExtra("game_name"));

        main.findViewById(R.id.play_training).performClick();
        Intent session = shadowOf(app).getNextStartedActivity();
        assertEquals(SessionActivity_.class.getName(), session.getComponent().getClassName());
        // Unlike the training header, which sends "personal", this button starts a session with no
        // name at all.
        assertNull(session.getStringExtra("session_name"));

        String delete = "DELETE /mobile_api/v1/current_workout";
        // Counts the DELETEs already made (for example during login or setup), so the check is
        // relative: the click must add exactly one.
        int deletes = Collections.frequency(server.requests(), delete);
        main.findViewById(R.id.clear_workout).performClick();
        // The cached overview shows the resume's answers are in before the preferences are cleared.
        waitFor(() -> Collections.frequency(server.requests(), delete) > deletes
                && AppPreferences.getInt("overview_bci", -1) != -1);
        // Exact equality after the wait also fails if the click sent the DELETE twice.
        assertEquals(deletes + 1, Collections.frequency(server.requests(), delete));

        main.findViewById(R.id.log_out_button).performClick();
        assertNull(AuthTokenStore.getInstance().getAuthToken());
        // -1 is the default passed in, so getting it back means the cached bci is no longer
        // stored.
        assertEquals(-1, AppPreferences.getInt("overview_bci", -1));
        Intent home = shadowOf(app).getNextStartedActivity();
        // ACTION_MAIN together with CATEGORY_HOME is the intent that opens the device home screen.
        assertEquals(Intent.ACTION_MAIN, home.getAction());
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
        assertTrue(main.isFinishing());
    }
}
