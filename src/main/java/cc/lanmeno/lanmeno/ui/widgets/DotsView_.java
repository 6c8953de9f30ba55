/*
 * Extends the dots group so that its radio buttons come from dots_layout: on the first
 * onFinishInflate it inflates that layout into itself and then fires its own notifier. No listener
 * is registered on that notifier, so the notification binds nothing, and internalFindViewById just
 * delegates to findViewById on this group.
 */
package cc.lanmeno.lanmeno.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import cc.lanmeno.lanmeno.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class DotsView_ extends DotsView
        implements HasViews
{

    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public DotsView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public DotsView_(Context context) {
        super(context);
        init_();
    }

    @Override
    public void onFinishInflate() {
        // The flag makes the layout go into this group at most once, even if onFinishInflate runs
        // again.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            View.inflate(getContext(), R.layout.dots_layout, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }
}
