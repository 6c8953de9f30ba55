/*
 * Shows a workout's games as pages with a dot indicator and launches the game screen. onStart
 * reads the session name. A personal session asks LanmenoApi for the current workout and builds
 * the pager when CurrentWorkoutResponse arrives; any other session builds its list locally from
 * GameRandomizer and GameRegistry. The begin button either requests a new game, answered by
 * NewGameEvent, or starts the first local game at once. pager and dotsIndicator are set before
 * onStart, and server answers arrive as EventBus events received only between onStart and onStop.
 */
package cc.lanmeno.lanmeno.ui.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cc.lanmeno.lanmeno.R;
import cc.lanmeno.lanmeno.api.LanmenoApi;
import cc.lanmeno.lanmeno.api.events.CurrentWorkoutFailure;
import cc.lanmeno.lanmeno.api.events.NewGameEvent;
import cc.lanmeno.lanmeno.api.events.NewGameFailedEvent;
import cc.lanmeno.lanmeno.api.events.UnauthorizedEvent;
import cc.lanmeno.lanmeno.api.responses.CurrentWorkoutResponse;
import cc.lanmeno.lanmeno.api.responses.WorkoutGame;
import cc.lanmeno.lanmeno.auth.AuthTokenStore;
import cc.lanmeno.lanmeno.games.GameInfo;
import cc.lanmeno.lanmeno.games.GameRegistry;
import cc.lanmeno.lanmeno.randomizer.GameRandomizer;
import cc.lanmeno.lanmeno.ui.adapters.SessionPagerAdapter;
import cc.lanmeno.lanmeno.ui.dialogs.ErrorDialog;
import cc.lanmeno.lanmeno.ui.dialogs.NotificationDialog;
import cc.lanmeno.lanmeno.ui.widgets.DotsView;
import cc.lanmeno.lanmeno.util.DensityUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SessionActivity extends AppCompatActivity {

    private static final String TAG = SessionActivity.class.getSimpleName();
    ViewPager pager;
    DotsView dotsIndicator;
    private boolean registered;
    private String sessionName;
    private Toolbar toolbar;
    private TextView toolbarTitle;
    /**
     * Replaced as a whole by either the server response or loadLocalGames, then handed to a new
     * adapter.
     */
    List<WorkoutGame> games;

    @Override
    protected void onPostResume() {
        super.onPostResume();
        setupToolbar();
    }

    /**
     * Relies on sessionName from onStart; only "personal" goes through the server, and other
     * sessions start from the local top-games list.
     */
    public void beginSession() {
        if(sessionName.equals("personal")) {
            LanmenoApi.getInstance().requestNewGame();
        } else {
            startFirstGame();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNewGame(NewGameEvent event) {
        startGame(event.data.game_id, sessionName, event.data.game_name, null, null,
                event.data.last_round, event.data.high_score);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCurrentWorkoutResponse(CurrentWorkoutResponse event) {
        games = event.games;
        setupAdapter();
    }

    /**
     * A fresh adapter is built each time the list changes, and the dots are pointed at the pager's
     * current page.
     */
    private void setupAdapter() {
        PagerAdapter sessionPagerAdapter = new SessionPagerAdapter(this, games);
        pager.setAdapter(sessionPagerAdapter);
        dotsIndicator.setCheckedIndex(pager.getCurrentItem());
    }

    /**
     * Ignores the given title and always shows games_show_progress_title. Activity.setTitle(int)
     * forwards to this overload, so the call in setupToolbar lands here too.
     */
    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        toolbarTitle.setText(R.string.games_show_progress_title);

    }

    /**
     * toolbarTitle must be found before setTitle writes to it. The toolbar's up arrow is wired to
     * behave like Back.
     */
    public void setupToolbar() {
        toolbar = (Toolbar) findViewById(R.id.tool_bar);
        if (toolbar != null) {
            toolbarTitle = (TextView) toolbar.findViewById(R.id.toolbar_title);
            setTitle(R.string.games_show_progress_title);
        }
        try {
            setSupportActionBar(toolbar);
        } catch (Throwable e) {
        }
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNewGameFailedEvent(NewGameFailedEvent event) {
        Toast.makeText(this, getString(R.string.users_overview_show_splash_training_complete), Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Registered before loading, so a fast answer to the request below is not lost.
        if (!registered) {
            EventBus.getDefault().register(this);
            registered = true;
        }

        // Reset on each start, and a missing extra means "personal".
        Intent intent = getIntent();
        sessionName = null;

        if(intent != null) {
            sessionName = intent.getStringExtra("session_name");
        }
        if(sessionName == null) {
            sessionName = "personal";
        }

        if(sessionName.equals("personal")) {
            LanmenoApi.getInstance().getCurrentWorkout(sessionName);
        } else {
            loadLocalGames();
        }
    }

    /**
     * Each top game name is looked up in GameRegistry and becomes a WorkoutGame with its two
     * categories. One unknown name shows a toast naming it, finishes the activity and returns
     * before setupAdapter, so no partial list is shown.
     */
    private void loadLocalGames() {
        List<String> gamesNames = GameRandomizer.getInstance().getTopGames(sessionName);
        games = new ArrayList<>();
        for (String gameName : gamesNames) {
            GameInfo game = GameRegistry.getGameInfo(gameName);
            List<String> categories = new ArrayList<>();
            if(game == null) {
                Toast.makeText(this, getString(R.string.app_message_unsupported_game) + gameName,
                        Toast.LENGTH_LONG).show();
                finish();
                return;
            }
            categories.add(game.firstCategory);
            categories.add(game.secondCategory);
            games.add(new WorkoutGame(game.name, categories));
        }
        setupAdapter();

    }

    /**
     * Expects at least three names from getTopGames, because get(1) and get(2) throw otherwise. A
     * local game starts with id 0, round 1 and high score 0.
     */
    private void startFirstGame() {
        List<String> nextGames = GameRandomizer.getInstance().getTopGames(sessionName);
        startGame(0, sessionName, nextGames.get(0), nextGames.get(1), nextGames.get(2), 1, 0);
    }

    @Override
    protected void onStop() {
        if (registered) {
            EventBus.getDefault().unregister(this);
            registered = false;
        }
        super.onStop();
    }

    /**
     * All seven values travel as extras under GameActivity's key constants; absent names go in as
     * null.
     */
    private void startGame(int gameId, String sessionName, String gameName, String secondGameName, String lastGameName,
                           int lastRound, int highScore) {
        Intent intent = new Intent(this, GameActivity_.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.putExtra(GameActivity.GAME_ID, gameId);
        intent.putExtra(GameActivity.SESSION_NAME, sessionName);
        intent.putExtra(GameActivity.FIRST_GAME_NAME, gameName);
        intent.putExtra(GameActivity.SECOND_GAME_NAME, secondGameName);
        intent.putExtra(GameActivity.THIRD_GAME_NAME, lastGameName);
        intent.putExtra(GameActivity.LAST_ROUND, lastRound);
        intent.putExtra(GameActivity.HIGH_SCORE, highScore);
        startActivity(intent);

    }


    /**
     * The 20 dp margin separates the pages, and the dots follow each selected page.
     */
    void setupPager() {
        pager.setPageMargin((int) DensityUtils.dpToPx(20, this));
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                dotsIndicator.setCheckedIndex(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Unlike MainActivity, no dialog is shown here: the token is cleared and the session screen
     * just closes.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUnAuthorized(UnauthorizedEvent event) {

        AuthTokenStore.getInstance().logout();
        finish();
    }

    /**
     * Both branches close the screen once their dialog is dismissed; any non-zero status gets the
     * generic server failure message.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCurrentWorkoutFailure(CurrentWorkoutFailure event) {

        // status 0 means no connection reached the server
        if (event.status == 0) {
            NotificationDialog dialog = new NotificationDialog(this, getString(R.string.devise_failure_no_internet));
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    finish();
                }
            });
            dialog.show();
        } else {
            String message = getString(R.string.server_response_failure);
            ErrorDialog dialog =  new ErrorDialog(this, message);
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    finish();
                }
            });
            dialog.show();
        }

    }

}
