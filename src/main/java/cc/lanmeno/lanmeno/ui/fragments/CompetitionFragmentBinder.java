/*
 * Binds CompetitionFragment to the competition layout. onCreateView inflates that layout when the
 * superclass supplies none. onViewCreated fires the notifier, and onViewChanged then stores the
 * web view and calls initXwalkView to load the page. In onCreate this object registers as a
 * listener while its own notifier is temporarily installed. Ready callbacks from the page are
 * passed to the UI thread before the superclass marks readiness and pushes data.
 */
package cc.lanmeno.lanmeno.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cc.lanmeno.lanmeno.R;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;
import org.xwalk.core.JavascriptInterface;
import org.xwalk.core.XWalkView;

public final class CompetitionFragmentBinder extends CompetitionFragment implements HasViews, OnViewChangedListener {
    private View rootView;
    private final OnViewChangedNotifier notifier = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // this.notifier is current only during initialize and the superclass onCreate, which is
        // when the listener registration needs it.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.notifier);
        this.initialize(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // No view tree exists before onCreateView or after onDestroyView, so every lookup then
        // yields null.
        return rootView == null ? null : this.rootView.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null) {
            // The fallback inflation passes false so the fragment framework, not this call,
            // attaches the view to the container.
            this.rootView = inflater.inflate(R.layout.fragment_competition, container, false);
        }

        return this.rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.rootView = null;
        // With xWalkView null, resume and event pushes skip instead of touching the destroyed
        // view.
        this.xWalkView = null;
    }

    private void initialize(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // rootView is already set here, so internalFindViewById can locate the web view.
        this.notifier.notifyViewChanged((HasViews) this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        this.xWalkView = (XWalkView)hasViews.internalFindViewById(R.id.web_view);
        // Requires the layout to contain web_view; otherwise xWalkView is null when initXwalkView
        // uses it.
        super.initXwalkView();
    }

    @Override
    @JavascriptInterface
    public void onReady() {
        // Sends the page's ready signal to the main thread at once, where the superclass updates
        // isReady and evaluates script.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                CompetitionFragmentBinder.super.onReady();
            }
        }, 0L);
    }
}
