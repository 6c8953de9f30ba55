/*
 * Inflates panel_view_layout into the panel on its first onFinishInflate and fills the inherited
 * child fields from it through a notifier and listener pair. Each panel update method is
 * overridden to hand the inherited implementation to UiThreadExecutor with zero delay, so the view
 * changes run on the main thread and callers need not be on it.
 */
package cc.lanmeno.lanmeno.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import cc.lanmeno.lanmeno.R;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class GamePanelView_ extends GamePanelView
        implements HasViews, OnViewChangedListener
{

    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public GamePanelView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        // init_ makes this view's notifier current, registers the panel as its listener and
        // restores the previous notifier, so the notification fired in onFinishInflate reaches
        // onViewChanged.
        init_();
    }

    @Override
    public void onFinishInflate() {
        // Inflating and binding happen at most once per view instance.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            View.inflate(getContext(), R.layout.panel_view_layout, this);
            // Fields are bound right after inflation and before super.onFinishInflate, so they are
            // already set when inflation completes.
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Fills the five fields GamePanelView reads; a cast throws ClassCastException if the
        // layout puts a different view type under one of these ids.
        timerView = ((GameTimerView) hasViews.internalFindViewById(R.id.timer_view));
        levelView = ((LevelView) hasViews.internalFindViewById(R.id.level_view));
        pointsView = ((GamePointsView) hasViews.internalFindViewById(R.id.points_view));
        levelLabel = ((View) hasViews.internalFindViewById(R.id.lvl_label));
        opacityView = ((View) hasViews.internalFindViewById(R.id.opacity_view));
    }

    @Override
    public void setLevel(final int level, final int progress) {
        // The arguments are captured as finals so the runnable can call the inherited setLevel
        // later on the main thread.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                GamePanelView_.super.setLevel(level, progress);
            }
        }, 0L);
    }

    @Override
    public void setPoints(final int points) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                GamePanelView_.super.setPoints(points);
            }
        }, 0L);
    }

    @Override
    public void setTime(final int time) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                GamePanelView_.super.setTime(time);
            }
        }, 0L);
    }

    @Override
    public void resetLevel() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                GamePanelView_.super.resetLevel();
            }
        }, 0L);
    }

    @Override
    public void setPanelHidden(final boolean hide) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                GamePanelView_.super.setPanelHidden(hide);
            }
        }, 0L);
    }

    @Override
    public void setOpacityHidden(final boolean hide) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                GamePanelView_.super.setOpacityHidden(hide);
            }
        }, 0L);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Searches this group's own hierarchy, which after inflation holds the panel_view_layout
        // children.
        return (T) findViewById(id);
    }
}
