/*
 * Subclass that builds the game screen. It inflates the game layout, binds the Crosswalk view, the
 * panel and the pause toggle, and wires the toggle to click. Its state fields are written to the
 * saved-instance bundle and read back before the parent onCreate runs. Five parent methods that
 * touch views or the page are overridden to run the parent body on the UI thread through
 * UiThreadExecutor, with no delay.
 */
package cc.lanmeno.lanmeno.ui.activities;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ToggleButton;

import cc.lanmeno.lanmeno.R;
import cc.lanmeno.lanmeno.ui.widgets.GamePanelView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;
import org.xwalk.core.JavascriptInterface;
import org.xwalk.core.XWalkView;

public final class GameActivity_
		extends GameActivity
		implements HasViews, OnViewChangedListener
{

	private final OnViewChangedNotifier notifier = new OnViewChangedNotifier();

	private void injectOnCreate(Bundle savedInstanceState) {
		OnViewChangedNotifier.registerOnViewChangedListener(((OnViewChangedListener) this));
		// Restoring here, before super.onCreate and before the views are bound, lets later
		// lifecycle steps see the restored values. On a first launch the bundle is null and the
		// field defaults stay.
		restoreState(savedInstanceState);
	}

	/**
	 * Keys match the field names, and restoreState must read the same keys. A key absent from the
	 * bundle reads back as 0, false or null.
	 */
	@Override
	public void onSaveInstanceState(Bundle bundle_) {
		super.onSaveInstanceState(bundle_);
		bundle_.putBoolean("paused", paused);
		bundle_.putBoolean("gameStarted", gameStarted);
		bundle_.putInt("value", value);
		bundle_.putInt("time", time);
		bundle_.putInt("round", round);
		bundle_.putInt("sublevel", sublevel);
		bundle_.putInt("score", score);
		bundle_.putInt("mGameId", mGameId);
		bundle_.putString("sessionName", sessionName);
		bundle_.putInt("currentGame", currentGame);
	}

	private void restoreState(Bundle bundle_) {
		if (bundle_!= null) {
			paused = bundle_.getBoolean("paused");
			gameStarted = bundle_.getBoolean("gameStarted");
			value = bundle_.getInt("value");
			time = bundle_.getInt("time");
			round = bundle_.getInt("round");
			sublevel = bundle_.getInt("sublevel");
			score = bundle_.getInt("score");
			mGameId = bundle_.getInt("mGameId");
			sessionName = bundle_.getString("sessionName");
			currentGame = bundle_.getInt("currentGame");
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The static notifier is what registerOnViewChangedListener adds to, so it points at this
		// instance's notifier until the parent onCreate returns.
		OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(notifier);
		injectOnCreate(savedInstanceState);
		super.onCreate(savedInstanceState);
		OnViewChangedNotifier.replaceNotifier(previousNotifier);
		setContentView(R.layout.activity_game);
	}

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		notifier.notifyViewChanged(((HasViews) this));
	}

	@Override
	public void setContentView(View view, ViewGroup.LayoutParams params) {
		super.setContentView(view, params);
		notifier.notifyViewChanged(((HasViews) this));
	}

	@Override
	public void setContentView(View view) {
		super.setContentView(view);
		notifier.notifyViewChanged(((HasViews) this));
	}

	/**
	 * Runs after each setContentView. It binds the three views, and initViews then hides the panel
	 * and the pause button.
	 */
	@Override
	public void onViewChanged(HasViews hasViews) {
		mXWalkView = ((XWalkView) hasViews.internalFindViewById(R.id.web_view));
		gamePanelView = ((GamePanelView) hasViews.internalFindViewById(R.id.panel_view));
		toggleButton = ((ToggleButton) hasViews.internalFindViewById(R.id.pause_toggle));
		if (toggleButton!= null) {
			toggleButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					click();
				}

			});
		}
		initViews();
	}

	/**
	 * The timer's onFinish calls this; posting keeps the page and view calls on the UI thread.
	 */
	@Override
	public void finishGame() {
		org.androidannotations.api.UiThreadExecutor.runTask("", new Runnable() {


			@Override
			public void run() {
				GameActivity_.super.finishGame();
			}

		}
		, 0);
	}

	/**
	 * Called by the page. Whichever thread the bridge uses, the evaluateJavascript call runs on
	 * the UI thread.
	 */
	@Override
	@JavascriptInterface
	public void onGameReady() {
		org.androidannotations.api.UiThreadExecutor.runTask("", new Runnable() {


			@Override
			public void run() {
				GameActivity_.super.onGameReady();
			}

		}
		, 0);
	}

	/**
	 * The flag and the toggle are both set inside the posted task, so they change together on the
	 * UI thread.
	 */
	@Override
	void togglePause(final boolean paused) {
		org.androidannotations.api.UiThreadExecutor.runTask("", new Runnable() {


			@Override
			public void run() {
				GameActivity_.super.togglePause(paused);
			}

		}
		, 0);
	}

	@Override
	void hidePauseButton(final int visibility) {
		org.androidannotations.api.UiThreadExecutor.runTask("", new Runnable() {


			@Override
			public void run() {
				GameActivity_.super.hidePauseButton(visibility);
			}

		}
		, 0);
	}

	/**
	 * Parameters are final so the posted task can capture them.
	 */
	@Override
	public void loadNewGame(final String game, final int gameId, final int round, final int score) {
		org.androidannotations.api.UiThreadExecutor.runTask("", new Runnable() {


			@Override
			public void run() {
				GameActivity_.super.loadNewGame(game, gameId, round, score);
			}

		}
		, 0);
	}

	/**
	 * Unchecked cast to the caller's type; a wrong view type fails with a ClassCastException where
	 * the result is assigned.
	 */
	@Override
	public <T extends View> T internalFindViewById(int id) {
		return (T) findViewById(id);
	}
}
