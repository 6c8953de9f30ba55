/*
 * Drives GameActivity through its JavaScript bridge methods under Robolectric. The web view is
 * shadowed so loaded URLs and evaluated scripts can be read back. The tests cover page loading,
 * the data served to the page, the countdown, pause and back-button handling, moving to the next
 * game of a category session, and a personal session that posts results to the test server and
 * gets its next game from it.
 */
package cc.lanmeno.lanmeno.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.ToggleButton;

import cc.lanmeno.lanmeno.AppTestSupport;
import cc.lanmeno.lanmeno.R;
import cc.lanmeno.lanmeno.ui.widgets.LevelView;

import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class GameActivityTest extends AppTestSupport {

    private GameActivity_ game;
    /**
     * Tasks and timers posted to the main looper run only when idled, so the tests advance the
     * clock themselves.
     */
    private final ShadowLooper looper = shadowOf(Looper.getMainLooper());

    /**
     * Sets the session name, game id and first game name. With three names, the second and last
     * game names are added too, as the category sessions here use.
     */
    private void start(String session, int gameId, String... names) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GameActivity_.class)
                .putExtra("session_name", session).putExtra("game_id", gameId).putExtra("game_name", names[0]);
        if (names.length == 3) {
            intent.putExtra("second_game_name", names[1]).putExtra("last_game_name", names[2]);
        }
        game = Robolectric.buildActivity(GameActivity_.class, intent).setup().get();
    }

    private ShadowWebView web() {
        return shadowOf((android.webkit.WebView) game.findViewById(R.id.web_view));
    }

    /**
     * Idles first, so scripts posted to the main thread have run; only the most recent script can
     * be read.
     */
    private String js() {
        looper.idle();
        return web().getLastEvaluatedJavascript();
    }

    private String text(int id) {
        return ((TextView) game.findViewById(id)).getText().toString();
    }

    @Test
    public void loadsGamePageAndServesItsData() throws Exception {
        start("memory", 0, "memory", "patterns", "speed");
        assertEquals("file:///android_asset/www/memory/index.html", web().getLastLoadedUrl());
        // The bridge hands the page the raw resource texts; strip ignores trailing line breaks.
        assertEquals(Files.readString(Path.of("src/main/res/raw/assets.json")).strip(), game.getAssetsJSON().strip());
        assertEquals(Files.readString(Path.of("src/main/res/raw/game_translation.json")).strip(), game.getTranslations().strip());
        game.onGameReady();
        // On ready the page gets its starting state through setInitialState.
        assertEquals("game_api.setInitialState(1, 0, 0,true);", js());
    }

    @Test
    public void startedGameRunsPanelPauseAndCountdown() {
        start("memory", 0, "memory", "patterns", "speed");
        game.onGameStarted();
        looper.idle();
        assertEquals(View.VISIBLE, game.findViewById(R.id.timer_view).getVisibility());
        assertEquals(View.VISIBLE, game.findViewById(R.id.pause_toggle).getVisibility());
        // The countdown start is read from the screen rather than fixed, and ten idled seconds
        // must lower it by exactly ten.
        int time = Integer.parseInt(text(R.id.time_text));
        looper.idleFor(Duration.ofSeconds(10));
        assertEquals(String.valueOf(time - 10), text(R.id.time_text));

        game.setPoints(42);
        game.setLevel(3, 1);
        looper.idle();
        assertEquals("42", text(R.id.points_textview));
        LevelView level = game.findViewById(R.id.level_view);
        assertEquals(3, level.getLevel());
        assertEquals(1, level.getProgress());

        ToggleButton toggle = game.findViewById(R.id.pause_toggle);
        // Each click flips the toggle and sends pause, then resume, to the page.
        toggle.performClick();
        assertEquals("game_api.pauseGame();", js());
        assertTrue(toggle.isChecked());
        toggle.performClick();
        assertEquals("game_api.resumeGame();", js());
        assertFalse(toggle.isChecked());
        // While time is left, a back press pauses the game and shows the quit hint instead of
        // leaving.
        game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals("game_api.pauseGame();", js());
        assertEquals(game.getString(R.string.games_pause_quit_message), ShadowToast.getTextOfLatestToast());
        assertFalse(game.isFinishing());

        // Together with the first 10 seconds, this is 90 in all. At 89 the last script is still
        // the back-press pause, and the 90th second shows 0 and ends the game.
        looper.idleFor(Duration.ofSeconds(79));
        assertEquals("game_api.pauseGame();", js());
        looper.idleFor(Duration.ofSeconds(1));
        assertEquals("0", text(R.id.time_text));
        assertEquals("game_api.endGame();", js());
        // Once time is up, a back key-up finishes the activity instead of pausing.
        game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(game.isFinishing());
    }

    @Test
    public void categoryGameContinuesWithNextNameAndFinishCloses() {
        start("memory", 0, "memory", "patterns", "speed");
        game.onGameStarted();
        game.setLevel(3, 2);
        // The result JSON goes in as the page would send it, and continue then loads the second of
        // the three names.
        game.onGameFinished("{\"score\":5,\"round\":2}");
        game.onContinuePressed();
        looper.idle();
        assertEquals("file:///android_asset/www/patterns/index.html", web().getLastLoadedUrl());
        game.onGameReady();
        assertEquals("game_api.setInitialState(1, 0, 0,true);", js());
        game.onFinishPressed();
        assertTrue(game.isFinishing());
    }

    @Test
    public void personalGamePostsResultContinuesFromServerAndEndsOnFinishScreen() throws Exception {
        String token = logIn();
        // Resets the logged-in user's workout and fetches it again, so the personal session starts
        // from a fresh one on the server.
        request("DELETE", "/current_workout", token);
        request("GET", "/current_workout", token);
        // A personal session passes only one name; the games after it come from the server.
        start("personal", 3, "quantities");
        game.onGameStarted();
        game.onGameFinished("{\"score\":5,\"round\":2}");
        // The server records each play as user, game id, score and round, here game 3 with score 5
        // in round 2.
        waitFor(() -> server.gameplays().contains("demo@lanmeno.cc 3 5 2"));
        List<String> plays = server.gameplays();
        assertEquals("demo@lanmeno.cc 3 5 2", plays.get(plays.size() - 1));

        // The expected next game is taken from the server's own answer, which the continue press
        // must also fetch.
        String next = request("GET", "/gameplays/new", token)
                .replaceAll(".*\"game_name\":\"(\\w+)\".*", "$1");
        game.onContinuePressed();
        String url = "file:///android_asset/www/" + next + "/index.html";
        waitFor(() -> url.equals(web().getLastLoadedUrl()));
        assertEquals(url, web().getLastLoadedUrl());

        // Two more continues reach the end of the personal session. That opens the finish screen
        // in personal mode and finishes this activity.
        game.onContinuePressed();
        game.onContinuePressed();
        Intent finish = shadowOf(game).getNextStartedActivity();
        assertEquals(FinishTrainingActivity_.class.getName(), finish.getComponent().getClassName());
        assertTrue(finish.getBooleanExtra("cc.lanmeno.lanmeno.is_personal", false));
        assertTrue(game.isFinishing());
    }
}
