/*
 * Inflates timer_view_layout into the timer view on its first onFinishInflate, then fires its own
 * notifier so that onViewChanged binds the progress bar and text and resets the display. init_
 * registers the view as that notifier's listener while briefly making it the current notifier,
 * then restores the previous one.
 */
package cc.lanmeno.lanmeno.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import cc.lanmeno.lanmeno.R;

import com.mikhaellopez.circularprogressbar.CircularProgressBar;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class GameTimerView_ extends GameTimerView
        implements HasViews, OnViewChangedListener
{

    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public GameTimerView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            View.inflate(getContext(), R.layout.timer_view_layout, this);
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
        progressBar = ((CircularProgressBar) hasViews.internalFindViewById(R.id.progress_bar));
        timeText = ((TextView) hasViews.internalFindViewById(R.id.time_text));
        // Must follow the two assignments, because setTime dereferences both fields; it shows the
        // full time and an empty bar, since (totalTime-totalTime)/totalTime is 0.
        resetTime();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }
}
