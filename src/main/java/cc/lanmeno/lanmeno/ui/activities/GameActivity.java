/*
 * Hosts a training session of up to three HTML games in a Crosswalk view and bridges the page's
 * script to native controls. The game names, id, round, score and session name come from the
 * launching intent once the view is ready. The page calls the annotated methods through the
 * AndroidInterface object, and native code drives the page by evaluating game_api calls. A
 * countdown timer tracks the remaining seconds, and the toggle button mirrors the paused flag.
 * Continuing advances currentGame: personal sessions fetch each next game from the server, others
 * take it from the intent list, and after the third game the finish screen opens.
 */
package cc.lanmeno.lanmeno.ui.activities;

import android.content.Intent;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;
import android.widget.ToggleButton;

import cc.lanmeno.lanmeno.R;
import cc.lanmeno.lanmeno.api.LanmenoApi;
import cc.lanmeno.lanmeno.api.events.NewGameEvent;
import cc.lanmeno.lanmeno.api.events.NewGameFailedEvent;
import cc.lanmeno.lanmeno.api.events.PostGameResultSuccess;
import cc.lanmeno.lanmeno.api.events.UnauthorizedEvent;
import cc.lanmeno.lanmeno.auth.AuthTokenStore;
import cc.lanmeno.lanmeno.randomizer.GameRandomizer;
import cc.lanmeno.lanmeno.ui.widgets.GamePanelView;
import cc.lanmeno.lanmeno.util.RawResourceReader;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;
import org.xwalk.core.JavascriptInterface;
import org.xwalk.core.XWalkActivity;
import org.xwalk.core.XWalkNavigationHistory;
import org.xwalk.core.XWalkPreferences;
import org.xwalk.core.XWalkView;

public class GameActivity extends XWalkActivity {

    /**
     * Intent extra keys; note that THIRD_GAME_NAME maps to "last_game_name" and FIRST_GAME_NAME to
     * "game_name".
     */
    public static final String GAME_ID = "game_id";
    public static final String SESSION_NAME = "session_name";
    public static final String HIGH_SCORE = "high_score";
    public static final String LAST_ROUND = "last_round";
    public static final String THIRD_GAME_NAME = "last_game_name";
    public static final String SECOND_GAME_NAME = "second_game_name";
    public static final String FIRST_GAME_NAME = "game_name";

    XWalkView mXWalkView;
    GamePanelView gamePanelView;
    ToggleButton toggleButton;
    private static final String TAG = GameActivity.class.getSimpleName();

    boolean paused = false;

    boolean gameStarted = false;

    int value = 0;

    /**
     * Seconds left in the current game. Each timer tick decrements it, and it is the start length
     * whenever the timer is recreated.
     */
    int time = GAME_TIME;
    GameTimer timer;

    int round = 1;
    int sublevel = 0;
    int score = 0;
    /**
     * Length of one game in seconds, counted down in one-second ticks.
     */
    public static final int GAME_TIME = 90;
    /**
     * Server id of the loaded game; non-personal follow-up games get 0 from onContinuePressed.
     */
    int mGameId;
    String sessionName;
    /**
     * Index into games of the game being played, from 0 to 2; reaching 3 ends the session.
     */
    int currentGame;

    /**
     * Holds exactly three entries in first, second, third order; an entry is null when its extra
     * is absent.
     */
    private List<String> games = new ArrayList<>();
    private boolean isRegistered;

    @Override
    protected void onStart() {
        super.onStart();
        if (!isRegistered) {
            EventBus.getDefault().register(this);
            isRegistered = true;
        }
    }

    @Override
    protected void onStop() {
        if (isRegistered) {
            EventBus.getDefault().unregister(this);
            isRegistered = false;
        }
        super.onStop();
    }

    /**
     * Reads the intent and loads the first game here rather than in onCreate, because the
     * Crosswalk view is only usable once the runtime reports ready. currentGame is 0 on a first
     * launch.
     */
    @Override
    protected void onXWalkReady() {

        Intent intent = getIntent();
        games.add(intent.getStringExtra(FIRST_GAME_NAME));
        games.add(intent.getStringExtra(SECOND_GAME_NAME));
        games.add(intent.getStringExtra(THIRD_GAME_NAME));
        mGameId = intent.getIntExtra(GAME_ID, 0);
        round = intent.getIntExtra(LAST_ROUND, 1);
        score = intent.getIntExtra(HIGH_SCORE, 0);
        sessionName = intent.getStringExtra(SESSION_NAME);

        time = GAME_TIME;
        // Registered before load so the page finds the interface when it starts.
        mXWalkView.addJavascriptInterface(this, "AndroidInterface");
        // Each game lives in its own asset folder under www, named by the game name, with
        // index.html as the entry page.
        mXWalkView.load("file:///android_asset/www/" + games.get(currentGame) + "/index.html", null);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only a started game is resumed; before the start the page is left as it is.
        if (gameStarted) {
            mXWalkView.evaluateJavascript("game_api.resumeGame();", null);
        }
    }

    @Override
    protected void onPause() {
        // The page is paused on every activity pause, even when no game has started yet.
        mXWalkView.evaluateJavascript("game_api.pauseGame();", null);
        super.onPause();
    }

    /**
     * Runs after the views are bound. The panel and pause button stay hidden until the page
     * reports a started game.
     */
    void initViews() {
        XWalkPreferences.setValue("remote-debugging", true);
        gamePanelView.setPanelHidden(true);
        hidePauseButton(View.INVISIBLE);
    }


    /**
     * The toggle flips its own checked state when tapped, and these branches set it back to match
     * the paused flag. Before a game starts, a tap only forces it unchecked; afterwards it pauses
     * or resumes.
     */
    void click() {
        if (!gameStarted) {
            togglePause(false);
        } else if (!paused) {
            pauseGame();
        } else {
            resumeGame();
        }
    }

    /**
     * Resume and pause change the page, the paused flag and the panel overlay together, so the
     * three stay in step.
     */
    private void resumeGame() {
        mXWalkView.evaluateJavascript("game_api.resumeGame();", null);
        togglePause(false);
        gamePanelView.setOpacityHidden(true);
    }

    private void pauseGame() {
        mXWalkView.evaluateJavascript("game_api.pauseGame();", null);
        togglePause(true);
        gamePanelView.setOpacityHidden(false);
    }

    /**
     * Reached when the timer runs out. It tells the page to end, then hides the panel and the
     * pause button.
     */
    public void finishGame() {
        mXWalkView.evaluateJavascript("game_api.endGame();", null);
        gamePanelView.setPanelHidden(true);
        hidePauseButton(View.INVISIBLE);
    }

    /**
     * Called by the page. Stores the level and progress, so onGameReady can send them back and a
     * saved state keeps them.
     */
    @JavascriptInterface
    public void setLevel(int level, int progress) {
        Log.d(TAG, "setLevel(" + level + " " + progress + ")");
        round = level;
        sublevel = progress;
        gamePanelView.setLevel(level, progress);
    }

    @JavascriptInterface
    public String getAssetsJSON() {
        return RawResourceReader.readRawResource(this, R.raw.assets);
    }

    @JavascriptInterface
    public String getTranslations() {
        return RawResourceReader.readRawResource(this, R.raw.game_translation);
    }

    /**
     * The latest score from the page; onGameReady passes it to setInitialState after a reload.
     */
    @JavascriptInterface
    public void setPoints(int points) {
        Log.d(TAG, "setPoints(" + points + ")");
        score = points;
        gamePanelView.setPoints(points);

    }

    /**
     * Sends the stored state once the page is ready. With round 3, sublevel 0, score 120 and a
     * session name set, the call is game_api.setInitialState(3, 0, 120,true); the last argument is
     * false only when sessionName is null.
     */
    @JavascriptInterface
    public void onGameReady() {
        togglePause(false);
        mXWalkView.evaluateJavascript("game_api.setInitialState(" + round + ", " + sublevel + ", " + score + "," + (sessionName != null) + ");", null);
    }

    /**
     * Shows the panel and pause button and starts a fresh timer from the remaining time. Any
     * earlier timer is cancelled first, so two never tick at once.
     */
    @JavascriptInterface
    public void onGameStarted() {
        gamePanelView.setPanelHidden(false);
        hidePauseButton(View.VISIBLE);
        togglePause(false);
        gameStarted = true;
        if (timer != null) {
            timer.cancel();
        }
        timer = new GameTimer(time);
        timer.start();
    }

    /**
     * Keeps the paused flag and the toggle's checked state equal; the parameter shadows the field,
     * so this.paused is needed.
     */
    void togglePause(final boolean paused) {
        this.paused = paused;
        toggleButton.setChecked(paused);
    }


    /**
     * Cancelling leaves time at the seconds still left, which the next resume starts from.
     */
    @JavascriptInterface
    public void onGamePaused() {
        togglePause(true);
        if (timer != null) {
            timer.cancel();
        }
    }

    /**
     * Example: paused with 40 seconds left, a resume creates GameTimer(40), which runs 40 000 ms
     * in 1 000 ms ticks.
     */
    @JavascriptInterface
    public void onGameResumed() {
        togglePause(false);
        if (timer != null) {
            timer.cancel();
        }

        timer = new GameTimer(time);
        timer.start();
    }

    /**
     * Closes the activity and requests fresh overview and chart data on the way out.
     */
    @JavascriptInterface
    public void onFinishPressed() {
        Log.d(TAG, "onFinihsPressed");
        this.finish();
        LanmenoApi.getInstance().requestOverview();
        LanmenoApi.getInstance().requestBrainProfileChartsData();
        LanmenoApi.getInstance().requestCompareChartsData();
    }

    /**
     * Moves to the next game of the session. After the second game, currentGame goes from 1 to 2
     * and the third game loads; after the third game it reaches 3 and the finish screen opens
     * instead. Non-personal sessions take the next name from the intent list with id 0, round 1
     * and score 0. Personal sessions request a game from the server and continue in onNewGame.
     */
    @JavascriptInterface
    public void onContinuePressed() {
        gamePanelView.resetLevel();
        currentGame++;

        if (currentGame >= 3) {
            startFinishActivity();
            return;
        }

        if (!isPersonal()) {
            loadNewGame(games.get(currentGame), 0, 1, 0);
        } else {
            LanmenoApi.getInstance().requestNewGame();
        }
    }

    /**
     * Passes the personal flag under the key that FinishTrainingActivity reads. Finishing removes
     * the game screen, so back does not return to it.
     */
    private void startFinishActivity() {
        Intent intent = new Intent(this, FinishTrainingActivity_.class);
        intent.putExtra("cc.lanmeno.lanmeno.is_personal", isPersonal());
        startActivity(intent);
        finish();
    }

    /**
     * Returns false for a null session name, because equals is called on the literal.
     */
    private boolean isPersonal() {
        return "personal".equals(sessionName);
    }

    /**
     * Resets the panel, the pause controls and the shown time to the full length before posting
     * the result.
     */
    @JavascriptInterface
    public void onGameFinished(final String jsonResult) {
        Log.d(TAG, "onGameFinished");
        gamePanelView.resetLevel();
        gameStarted = false;
        timer.cancel();
        gamePanelView.setOpacityHidden(true);
        gamePanelView.setPanelHidden(true);
        hidePauseButton(View.INVISIBLE);
        gamePanelView.setTime(GAME_TIME);
        // Game id 0 means no server game, so nothing is posted.
        if (mGameId != 0) {
            JSONObject object = null;
            try {
                object = new JSONObject(jsonResult);
                // The result needs integer "score" and "round". If parsing fails nothing is
                // posted.
                int score = object.getInt("score");
                int round = object.getInt("round");
                LanmenoApi.getInstance().postGameResult(mGameId, score, round);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // A finished game of a non-personal session counts for its category, whatever its id.
        if (!isPersonal()) {
            GameRandomizer.getInstance().incrementPoints(sessionName, games.get(currentGame));
        }
    }

    void hidePauseButton(int visibility) {
        toggleButton.setVisibility(visibility);
    }

    /**
     * Requests fresh overview and chart data, then closes the activity.
     */
    @JavascriptInterface
    public void onFinishTraining() {
        Log.d(TAG, "onFinishTraining");
        LanmenoApi.getInstance().requestOverview();
        LanmenoApi.getInstance().requestBrainProfileChartsData();
        LanmenoApi.getInstance().requestCompareChartsData();
        finish();
    }

    // Only the back key is handled here; other key events are dispatched as usual.
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Both the down and up events of the back key are consumed, so onBackPressed runs once per
        // press, on release.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                onBackPressed();
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * The first back press during a running game pauses it and shows a hint. A press while paused,
     * or before a start, refreshes the overview and chart data and closes the activity.
     */
    @Override
    public void onBackPressed() {
        XWalkNavigationHistory navi = mXWalkView.getNavigationHistory();
        navi.clear();

        if (!paused && gameStarted) {
            pauseGame();
            Toast.makeText(this, R.string.games_pause_quit_message, Toast.LENGTH_LONG).show();
        } else {
            LanmenoApi.getInstance().requestOverview();
            LanmenoApi.getInstance().requestBrainProfileChartsData();
            LanmenoApi.getInstance().requestCompareChartsData();
            finish();
        }
    }


    @Subscribe
    public void onPostGameResultSuccess(PostGameResultSuccess event) {
    }


    /**
     * Answers requestNewGame for personal sessions. It loads the server's game with its id, last
     * round and high score, and unchecks the toggle before loading.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNewGame(NewGameEvent event) {
        toggleButton.setChecked(false);
        loadNewGame(event.data.game_name, event.data.game_id, event.data.last_round, event.data.high_score);
    }

    /**
     * Resets time and sublevel and stores the id, round and score, so the next onGameReady sends
     * them to the new page.
     */
    public void loadNewGame(String game, int gameId, int round, int score) {
        time = GAME_TIME;
        mGameId = gameId;
        this.round = round;
        this.score = score;
        sublevel = 0;
        gamePanelView.resetLevel();
        mXWalkView.load("file:///android_asset/www/" + game + "/index.html", null);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNewGameFailed(NewGameFailedEvent event) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @SuppressWarnings("unused")
    public void onUnAuthorized(UnauthorizedEvent event) {
        AuthTokenStore.getInstance().logout();
        finish();
    }

    /**
     * Counts seconds in the outer time field rather than from millisUntilFinished, so time keeps
     * the remaining seconds across a cancel and restart.
     */
    class GameTimer extends CountDownTimer {

        public GameTimer(long timeSeconds) {
            // Converts seconds to milliseconds with one tick per second; 90 gives 90 000 ms.
            super(timeSeconds * 1000, 1000);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            time--;
            gamePanelView.setTime(time);
        }

        /**
         * Shows 0 on the panel, then ends the game through finishGame.
         */
        @Override
        public void onFinish() {
            gamePanelView.setTime(0);
            finishGame();
        }
    }

}
