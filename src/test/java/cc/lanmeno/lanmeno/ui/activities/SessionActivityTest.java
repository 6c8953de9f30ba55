/*
 * Checks SessionActivity_ under Robolectric in two modes: with a session_name extra it builds a
 * category session locally, and without one it loads the current workout from the server. start
 * opens the screen, pageNames reads the game names off the pager's child pages, and begin clicks
 * the start button and returns the GameActivity_ intent it produced. Tests compare page contents,
 * dot indicator state and the intent extras with local resources or with responses from
 * AppTestSupport's request. Failure tests repoint the API and check the dialog type, its text and
 * that OK closes the screen.
 */
package cc.lanmeno.lanmeno.ui.activities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import cc.lanmeno.lanmeno.AppTestSupport;
import cc.lanmeno.lanmeno.R;
import cc.lanmeno.lanmeno.ui.dialogs.ErrorDialog;
import cc.lanmeno.lanmeno.ui.dialogs.NotificationDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SessionActivityTest extends AppTestSupport {

    /**
     * A null category leaves the extra out, which selects the personal session loaded from the
     * server.
     */
    private static Activity start(String category) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SessionActivity_.class);
        if (category != null) {
            intent.putExtra("session_name", category);
        }
        return Robolectric.buildActivity(SessionActivity_.class, intent).setup().get();
    }

    /** The game names on the pager's pages, in page order. */
    private static List<String> pageNames(Activity activity) {
        // Idling first lets posted adapter work add the pages before they are counted.
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager pager = activity.findViewById(R.id.viewpager);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < pager.getChildCount(); i++) {
            names.add(((TextView) pager.getChildAt(i).findViewById(R.id.game_name_text)).getText().toString());
        }
        return names;
    }

    /**
     * The start may wait on a server request, so the test waits until an intent is queued before
     * popping it.
     */
    private static Intent begin(Activity activity) throws InterruptedException {
        activity.findViewById(R.id.begin_session_button).performClick();
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent game = shadowOf(activity).getNextStartedActivity();
        assertEquals(GameActivity_.class.getName(), game.getComponent().getClassName());
        return game;
    }

    @Test
    public void categorySessionShowsLeastPlayedGamesAndBeginStartsThem() throws Exception {
        Activity activity = start("memory");
        // With no plays recorded, the memory category shows these three games in this order.
        assertEquals(List.of("Memory", "Patterns", "Speed"), pageNames(activity));

        // Child 1 is the Patterns page, the second entry in the list above.
        View page = ((ViewPager) activity.findViewById(R.id.viewpager)).getChildAt(1);
        // Both scores are 0 because nothing has been played.
        assertEquals("0", ((TextView) page.findViewById(R.id.user_score_text)).getText().toString());
        assertEquals("0", ((TextView) page.findViewById(R.id.top_score_text)).getText().toString());
        assertEquals(activity.getString(R.string.games_start_game_game_descriptions_patterns),
                ((TextView) page.findViewById(R.id.game_description)).getText().toString());
        LayerDrawable top = (LayerDrawable) page.findViewById(R.id.top_layout).getBackground();
        int[] colors = ((GradientDrawable) top.findDrawableByLayerId(R.id.shape)).getColors();
        assertArrayEquals(new int[]{activity.getColor(R.color.gradient_dark1), activity.getColor(R.color.gradient_dark2)}, colors);
        ImageView icon = page.findViewById(R.id.icon_view);
        assertEquals(R.drawable.patterns, shadowOf(icon.getDrawable()).getCreatedFromResId());
        // Patterns shows two performance badges, Perceptivity and Memory, while the third slot is
        // hidden.
        String[] performances = new String[2];
        int[] views = {R.id.performance_view1, R.id.performance_view2};
        for (int i = 0; i < 2; i++) {
            View performance = page.findViewById(views[i]);
            assertEquals(View.VISIBLE, performance.getVisibility());
            performances[i] = ((TextView) performance.findViewById(R.id.performance_text)).getText().toString();
        }
        assertArrayEquals(new String[]{"Perceptivity", "Memory"}, performances);
        LayerDrawable last = (LayerDrawable) page.findViewById(R.id.performance_view2).getBackground();
        assertEquals(activity.getColor(R.color.memory_color),
                ((GradientDrawable) last.findDrawableByLayerId(R.id.shape)).getColor().getDefaultColor());
        assertEquals(View.GONE, page.findViewById(R.id.performance_view3).getVisibility());

        ((ViewPager) activity.findViewById(R.id.viewpager)).setCurrentItem(2, false);
        assertEquals(R.id.radio3, ((RadioGroup) activity.findViewById(R.id.dots_indicator)).getCheckedRadioButtonId());
        // Calling onStart again resets the pager to the first page and the dots to radio1, so
        // returning to the screen begins at the first game.
        InstrumentationRegistry.getInstrumentation().callActivityOnStart(activity);
        assertEquals(0, ((ViewPager) activity.findViewById(R.id.viewpager)).getCurrentItem());
        assertEquals(R.id.radio1, ((RadioGroup) activity.findViewById(R.id.dots_indicator)).getCheckedRadioButtonId());

        // The intent carries the three games, lowercased, in page order; game_id 0 marks a
        // category session, while a personal session carries a nonzero server id.
        Intent game = begin(activity);
        assertEquals("memory", game.getStringExtra("game_name"));
        assertEquals("patterns", game.getStringExtra("second_game_name"));
        assertEquals("speed", game.getStringExtra("last_game_name"));
        assertEquals(0, game.getIntExtra("game_id", -1));
        assertEquals("memory", game.getStringExtra("session_name"));
    }

    @Test
    public void gameFinishedInCategorySessionRanksItAfterUnplayedOnes() throws Exception {
        Intent intent = begin(start("memory"));
        GameActivity_ game = Robolectric.buildActivity(GameActivity_.class, intent).setup().get();
        game.onGameStarted();
        // The JSON is the score report the game passes when it finishes.
        game.onGameFinished("{\"score\":5,\"round\":2}");
        shadowOf(Looper.getMainLooper()).idle();

        // After memory is played it drops behind the unplayed games, so Sequence enters as the
        // third page.
        assertEquals(List.of("Patterns", "Speed", "Sequence"), pageNames(start("memory")));
    }

    @Test
    public void personalSessionShowsServerWorkoutAndBeginStartsServerGame() throws Exception {
        String token = logIn();
        request("DELETE", "/current_workout", token);
        Activity activity = start(null);
        waitFor(() -> ((ViewPager) activity.findViewById(R.id.viewpager)).getAdapter() != null);

        List<String> workout = new ArrayList<>();
        // Captures each name value made of word characters, in response order.
        Matcher name = Pattern.compile("\"name\":\"(\\w+)\"").matcher(request("GET", "/current_workout", token));
        while (name.find()) {
            workout.add(name.group(1));
        }
        List<String> shown = new ArrayList<>();
        for (String game : workout) {
            // Capitalises the first letter to match the page titles, for example memory becomes
            // Memory; \w+ guarantees at least one character.
            shown.add(game.substring(0, 1).toUpperCase() + game.substring(1));
        }
        assertEquals(3, workout.size());
        assertEquals(shown, pageNames(activity));

        // Fetched before Begin so that its high_score and last_round can be compared with the
        // intent extras.
        String next = request("GET", "/gameplays/new", token);
        int before = server.requests().size();
        Intent game = begin(activity);
        // In a personal session, Begin asks the server for a new gameplay.
        assertTrue(server.requests().subList(before, server.requests().size()).contains("GET /mobile_api/v1/gameplays/new"));
        assertNotEquals(0, game.getIntExtra("game_id", 0));
        assertEquals(workout.get(0), game.getStringExtra("game_name"));
        assertEquals("personal", game.getStringExtra("session_name"));
        // The trailing comma and closing brace anchor each number, so a high score of 12 cannot
        // match a body holding 123.
        assertTrue(next.contains("\"high_score\":" + game.getIntExtra(GameActivity.HIGH_SCORE, -1) + ","));
        assertTrue(next.endsWith("\"last_round\":" + game.getIntExtra(GameActivity.LAST_ROUND, -1) + "}"));
    }

    /**
     * Logs in before repointing the API, opens a personal session, and uses getClass equality so
     * that a subclass of the expected dialog would fail.
     */
    private static void assertFailureClosesScreen(String url, Class<?> type, int message) throws Exception {
        logIn();
        pointApiAt(url);
        Activity activity = start(null);
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(type, dialog.getClass());
        assertEquals(activity.getString(message), ((TextView) dialog.findViewById(R.id.error_text)).getText().toString());
        dialog.findViewById(R.id.ok_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void personalSessionWithoutConnectionShowsNoInternetAndCloses() throws Exception {
        // Nothing is expected to listen on port 1, so the connection fails and the no-internet
        // notification is shown.
        assertFailureClosesScreen("http://127.0.0.1:1/mobile_api/v1", NotificationDialog.class, R.string.devise_failure_no_internet);
    }

    @Test
    public void personalSessionServerErrorShowsErrorDialogAndCloses() throws Exception {
        // The right server with a wrong path answers with an error rather than refusing the
        // connection, which leads to ErrorDialog.
        assertFailureClosesScreen("http://127.0.0.1:" + server.port() + "/wrong/v1", ErrorDialog.class, R.string.server_response_failure);
    }
}
