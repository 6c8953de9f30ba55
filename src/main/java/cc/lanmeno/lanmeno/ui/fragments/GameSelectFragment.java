/*
 * Backs a screen where the user picks a game from a spinner and launches it, opens a training
 * session, clears the current workout or logs out. Both launch paths, the spinner choice and a
 * NewGameEvent arriving on the default EventBus, end in startGame, which starts the game activity
 * with the game name as an extra. The fragment is subscribed to the bus only between onStart and
 * onStop, and the registered flag keeps register and unregister calls paired. Nothing here assigns
 * gameSpinner, so it must be set before populateSpinner or startSelectedGame runs.
 */
package cc.lanmeno.lanmeno.ui.fragments;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import cc.lanmeno.lanmeno.api.LanmenoApi;
import cc.lanmeno.lanmeno.api.events.NewGameEvent;
import cc.lanmeno.lanmeno.auth.AuthTokenStore;
import cc.lanmeno.lanmeno.games.GameRegistry;
import cc.lanmeno.lanmeno.ui.activities.GameActivity;
import cc.lanmeno.lanmeno.ui.activities.GameActivity_;
import cc.lanmeno.lanmeno.ui.activities.SessionActivity_;

import java.util.Arrays;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@SuppressWarnings("unused")
public class GameSelectFragment extends Fragment {
    /**
     * Read once when the class loads and shared by every instance; spinner positions index
     * straight into this array, so the adapter and the lookup in startSelectedGame must see the
     * same contents.
     */
    public static String[] games = GameRegistry.getGameNames();

    Spinner gameSpinner;

    private boolean registered;

    void populateSpinner() {
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_spinner_item, Arrays.asList(games));
        gameSpinner.setAdapter(adapter);
    }

    public void startSelectedGame() {
        // Needs an item to be selected: with none, the spinner reports position -1, which lies
        // outside the array.
        startGame(games[gameSpinner.getSelectedItemPosition()]);
    }

    public void openSession() {
        Intent intent = new Intent(getContext(), SessionActivity_.class);
        startActivity(intent);
    }

    public void clearWorkout() {
        LanmenoApi.getInstance().clearCurrentWorkout();
    }

    public void logOut() {
        AuthTokenStore.getInstance().logout();
        goHome();
    }

    public void goHome() {
        // Sends the user to the launcher home screen, then finishes the host activity only if the
        // fragment is still attached, since getActivity returns null once it is detached.
        Intent backToHome = new Intent(Intent.ACTION_MAIN);
        backToHome.addCategory(Intent.CATEGORY_HOME);
        backToHome.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(backToHome);
        Activity activity = getActivity();
        if (activity != null) {
            activity.finish();
        }
    }

    /**
     * Delivered on the main thread whatever thread posted the event, so startGame can start an
     * activity here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNewGame(NewGameEvent e) {
        String gameName = e.data.game_name;
        startGame(gameName);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The flag makes repeated onStart calls register this subscriber only once, matching the
        // single unregister in onStop.
        if(!registered) {
            EventBus.getDefault().register(this);
            registered = true;
        }
    }

    @Override
    public void onStop() {
        if(registered) {
            EventBus.getDefault().unregister(this);
            registered = false;
        }
        super.onStop();
    }

    private void startGame(String gameName) {
        Intent intent = new Intent(getContext(), GameActivity_.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // REORDER_TO_FRONT brings an already running game activity to the front instead of
        // stacking another instance; the chosen name travels as the FIRST_GAME_NAME extra.
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.putExtra(GameActivity.FIRST_GAME_NAME, gameName);
        startActivity(intent);
    }
}
