/*
 * Checks MainActivity_ under Robolectric: on every resume it fetches five server resources into
 * AppPreferences, the title and tabs track the pager, back moves toward page 0 before finishing,
 * the menu logs out or opens a page tutorial, and an expired token leads to one dialog and then
 * login. Tests log in through AppTestSupport and compare stored preferences with the bodies
 * request returns for the same token. Started intents are drained with lastStarted, so calls are
 * placed to separate launches at startup from those caused by each action. Unauthorized handling
 * is observed through a low-priority EventBus subscriber counting UnauthorizedEvents.
 */
package cc.lanmeno.lanmeno.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import cc.lanmeno.lanmeno.AppTestSupport;
import cc.lanmeno.lanmeno.LanmenoApplication;
import cc.lanmeno.lanmeno.R;
import cc.lanmeno.lanmeno.api.events.UnauthorizedEvent;
import cc.lanmeno.lanmeno.auth.AuthTokenStore;
import cc.lanmeno.lanmeno.ui.dialogs.ErrorDialog;
import cc.lanmeno.lanmeno.util.AppPreferences;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends AppTestSupport {

    /**
     * Recorded requests take the form of a method, a space and a path, so endpoint entries are
     * built by appending a path to this prefix.
     */
    private static final String API = "GET /mobile_api/v1";

    /**
     * The greedy leading .* makes the last occurrence of "name": win, and the whole string is
     * replaced by its optionally negative digits. For example, {"bci":12,"percentage_increase":-3}
     * with name percentage_increase gives "-3", which parses to -3. Because . does not match line
     * breaks, the JSON must be on one line, and an absent key leaves the string unchanged so that
     * parseInt throws.
     */
    private static int field(String json, String name) {
        return Integer.parseInt(json.replaceAll(".*\"" + name + "\":(-?\\d+).*", "$1"));
    }

    /** Drains the started activities and returns the last one. */
    private static Intent lastStarted() {
        // Pops every queued intent, keeping only the last; it returns null when nothing was
        // started since the previous drain.
        Intent last = null;
        for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            last = next;
        }
        return last;
    }

    private static String title(MainActivity_ activity) {
        return ((TextView) activity.findViewById(R.id.toolbar_title)).getText().toString();
    }

    @Test
    public void everyResumeRefreshesServerDataIntoPreferences() throws Exception {
        String token = logIn();
        // Only requests recorded after this snapshot count toward this activity's refresh.
        int before = server.requests().size();
        ActivityController<MainActivity_> controller = Robolectric.buildActivity(MainActivity_.class).setup();
        List<String> wanted = List.of(API + "/activity_level", API + "/overview", API + "/gameplays_count",
                API + "/brain_profile", API + "/compare");
        // containsAll ignores order and repeats; the preference checks wait until the responses
        // have been processed, because the requests alone do not show that.
        waitFor(() -> server.requests().subList(before, server.requests().size()).containsAll(wanted)
                && AppPreferences.getString("compare_charts_data_key") != null
                && AppPreferences.getString("brain_profile_charts_data") != null
                && AppPreferences.getInt("user_progress_level", -1) != -1);
        // Fetches the same overview body that the activity stored, so field can extract the bci
        // value that is expected in preferences.
        String overview = request("GET", "/overview", token);
        waitFor(() -> AppPreferences.getInt("overview_bci", -1) == field(overview, "bci"));

        // Takes exactly the first five requests after the snapshot, so any extra or repeated call
        // among them fails; sorting removes the dependence on completion order.
        List<String> got = new ArrayList<>(server.requests().subList(before, before + 5));
        got.sort(null);
        assertEquals(wanted.stream().sorted().toList(), got);
        assertEquals(field(request("GET", "/activity_level", token), "activity_level"), AppPreferences.getInt("user_progress_level", -1));
        assertEquals(field(overview, "bci"), AppPreferences.getInt("overview_bci", -1));
        assertEquals(field(overview, "percentage_increase"), AppPreferences.getInt("overview_percentage_progress", -1));
        // is_personal_played must be true exactly when games_left is 0.
        assertEquals(field(request("GET", "/gameplays_count", token), "games_left") == 0,
                AppPreferences.getBoolean("is_personal_played", false));
        // The brain profile and compare bodies are stored verbatim as chart strings and not
        // parsed.
        assertEquals(request("GET", "/brain_profile", token), AppPreferences.getString("brain_profile_charts_data"));
        assertEquals(request("GET", "/compare", token), AppPreferences.getString("compare_charts_data_key"));

        int again = server.requests().size();
        // pause then resume triggers onResume again, which must issue all five GETs anew after the
        // new snapshot.
        controller.pause().resume();
        waitFor(() -> server.requests().subList(again, server.requests().size()).containsAll(wanted));
        assertTrue(server.requests().subList(again, server.requests().size()).containsAll(wanted));
    }

    @Test
    public void titleFollowsThePageAndBackStepsLeft() throws Exception {
        logIn();
        MainActivity_ activity = Robolectric.buildActivity(MainActivity_.class).setup().get();
        // The adapter holds five pages while only four tab views exist; the assertions below cover
        // pages 0 to 3.
        assertEquals(5, activity.pager.getAdapter().getCount());
        assertEquals(4, activity.tabViews.size());
        assertEquals("Training", title(activity));

        // A tab click moves the pager to the same index, updates the title and moves the selected
        // state off tab 0.
        activity.findViewById(R.id.tab2).performClick();
        assertEquals(2, activity.pager.getCurrentItem());
        assertEquals("Compare", title(activity));
        assertTrue(activity.tabViews.get(2).isSelected());
        assertFalse(activity.tabViews.get(0).isSelected());

        // Setting the page on the pager directly also updates the title and tab selection, so the
        // link runs from pager to tabs as well.
        activity.pager.setCurrentItem(3);
        assertEquals("Games", title(activity));
        assertTrue(activity.tabViews.get(3).isSelected());
        activity.pager.setCurrentItem(1);
        assertEquals("Brain profile", title(activity));

        // From page 1, back lands on page 0 without finishing; only back on page 0 finishes the
        // activity.
        activity.onBackPressed();
        assertEquals(0, activity.pager.getCurrentItem());
        assertEquals("Training", title(activity));
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void menuLogsOutToHomeAndShowsPageTutorial() throws Exception {
        logIn();
        MainActivity_ activity = Robolectric.buildActivity(MainActivity_.class).setup().get();
        // Idling runs posted startup work, and draining afterwards keeps the first-start tutorial
        // from being read as the menu's result.
        shadowOf(Looper.getMainLooper()).idle();
        lastStarted();

        activity.pager.setCurrentItem(1);
        shadowOf(activity).clickMenuItem(R.id.action_tutorial);
        Intent tutorial = lastStarted();
        assertEquals(TutorialActivity_.class.getName(), tutorial.getComponent().getClassName());
        assertEquals(R.string.users_profile_show_desc, tutorial.getIntExtra("title_id", 0));
        assertEquals(R.string.app_tutorial_brain_profile, tutorial.getIntExtra("text_id", 0));

        // The flag is already set by startup, so logout is seen to clear it.
        assertTrue(AppPreferences.getBoolean("tutorial0", false));
        // Logout launches the home screen, finishes, and clears the token both in memory and in
        // preferences as well as the tutorial flag.
        shadowOf(activity).clickMenuItem(R.id.action_logout);
        Intent home = lastStarted();
        assertEquals(Intent.ACTION_MAIN, home.getAction());
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
        assertTrue(activity.isFinishing());
        assertNull(AuthTokenStore.getInstance().getAuthToken());
        assertNull(AppPreferences.getString("auth_token"));
        assertFalse(AppPreferences.getBoolean("tutorial0", false));
    }

    /** Counts UnauthorizedEvents; its low priority lets the screens' subscriptions be served first. */
    public static class UnauthorizedCounter {
        public volatile int count;

        /**
         * Priority -1 is below the default of 0, so EventBus hands each event to the screens'
         * subscribers before this one, and a count of five means their handlers have already run.
         */
        @Subscribe(priority = -1)
        public void on(UnauthorizedEvent event) {
            count++;
        }
    }

    @Test
    public void expiredTokenShowsOneDialogThenLogin() throws Exception {
        UnauthorizedCounter counter = new UnauthorizedCounter();
        EventBus.getDefault().register(counter);
        // Setting the token directly, without logging in, makes every request the activity sends
        // unauthorized.
        AuthTokenStore.getInstance().setAuthToken("expired");
        MainActivity_ activity = Robolectric.buildActivity(MainActivity_.class).setup().get();
        // Five events match the five GETs each resume sends, so every refused request has been
        // reported before the checks run.
        waitFor(() -> counter.count == 5);
        shadowOf(Looper.getMainLooper()).idle();

        assertNull(AuthTokenStore.getInstance().getAuthToken());
        assertNull(AppPreferences.getString("auth_token"));
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // Five failures produce one dialog; after OK, the application's isErrorDialogDisplayed is
        // checked to be false again, so a later failure can show a fresh one.
        assertEquals(1, shown.size());
        Dialog dialog = shown.get(0);
        assertTrue(dialog instanceof ErrorDialog);
        assertEquals("Authorization token expired", ((TextView) dialog.findViewById(R.id.error_text)).getText().toString());
        // Drained so that the next lastStarted returns only what the OK click launched.
        lastStarted();

        dialog.findViewById(R.id.ok_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(LoginActivity_.class.getName(), lastStarted().getComponent().getClassName());
        assertTrue(activity.isFinishing());
        assertFalse(LanmenoApplication.getInstance().isErrorDialogDisplayed());
    }

    @Test
    public void expiredTokenClosesOtherScreens() throws Exception {
        // The token is set again on each pass because the previous screen cleared it; shown
        // dialogs accumulate over the loop, so the empty check covers both screens.
        for (Class<? extends Activity> screen : List.of(SessionActivity_.class, FinishTrainingActivity_.class)) {
            AuthTokenStore.getInstance().setAuthToken("expired");
            Activity activity = Robolectric.buildActivity(screen).setup().get();
            waitFor(activity::isFinishing);

            assertTrue(screen.getSimpleName(), activity.isFinishing());
            assertNull(AuthTokenStore.getInstance().getAuthToken());
            assertTrue(ShadowDialog.getShownDialogs().isEmpty());
        }
    }
}
