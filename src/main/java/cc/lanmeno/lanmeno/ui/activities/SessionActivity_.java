/*
 * Binds SessionActivity to activity_session. onViewChanged looks up the view pager and the dot
 * indicator, routes the begin button to beginSession and runs setupPager. Because onCreate sets
 * the layout, these views exist before onStart, whose local path calls setupAdapter straight away.
 */
package cc.lanmeno.lanmeno.ui.activities;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import cc.lanmeno.lanmeno.R;
import cc.lanmeno.lanmeno.ui.widgets.DotsView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SessionActivity_
    extends SessionActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier notifier = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(notifier);
        registerNotifier(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Runs after the previous notifier is restored; the setContentView override still notifies
        // this instance's own notifier.
        setContentView(R.layout.activity_session);
    }

    private void registerNotifier(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        notifier.notifyViewChanged((HasViews) this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        notifier.notifyViewChanged((HasViews) this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        notifier.notifyViewChanged((HasViews) this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Both fields come from lookups by id; a view missing from the layout leaves its field
        // null.
        pager = ((ViewPager) hasViews.internalFindViewById(R.id.viewpager));
        dotsIndicator = ((DotsView) hasViews.internalFindViewById(R.id.dots_indicator));
        View view_begin_session_button = hasViews.internalFindViewById(R.id.begin_session_button);
        // Without a begin button in the layout no click handler is set, and beginSession is never
        // reached from this class.
        if (view_begin_session_button!= null) {
            view_begin_session_button .setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    SessionActivity_.this.beginSession();
                }

            });
        }
        setupPager();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }
}
