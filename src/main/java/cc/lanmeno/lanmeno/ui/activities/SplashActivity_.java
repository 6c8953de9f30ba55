/*
 * Sets activity_splash as the layout during onCreate and swaps its own notifier in only around
 * super.onCreate. The class registers no listener on that notifier. Its setContentView overrides
 * notify the notifier with nothing else to do.
 */
package cc.lanmeno.lanmeno.ui.activities;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import cc.lanmeno.lanmeno.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Inflates activity_splash. Unlike the other subclasses it implements only HasViews, and readExtras
 * reads nothing; routing happens in onResume.
 */
public final class SplashActivity_
    extends SplashActivity
    implements HasViews
{

    private final OnViewChangedNotifier notifier = new OnViewChangedNotifier();

    /**
     * The previous notifier is restored before setContentView, so the layout is set with this
     * instance's notifier and is in place before onResume picks the next screen.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(notifier);
        readExtras(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.activity_splash);
    }

    private void readExtras(Bundle savedInstanceState) {
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        notifier.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        notifier.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        notifier.notifyViewChanged(this);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }
}
