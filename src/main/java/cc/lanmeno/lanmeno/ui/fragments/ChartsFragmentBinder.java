/*
 * Binds ChartsFragment to its layout. It inflates the charts layout when the superclass returns no
 * view. After onViewCreated it finds the web view, stores it in xWalkView and starts loading the
 * page through initXwalkView. Registration with the notifier happens in onCreate by installing,
 * registering and then restoring the previous notifier. onReady is passed to the UI thread before
 * the superclass handler runs, because a JavaScript bridge call may arrive off the main thread.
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

public final class ChartsFragmentBinder extends ChartsFragment implements HasViews, OnViewChangedListener {
    private View rootView;
    private final OnViewChangedNotifier notifier = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registration in initialize attaches to this.notifier only because it is the installed
        // notifier at that moment.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.notifier);
        this.initialize(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView or after onDestroyView, when no view tree exists.
        return rootView == null ? null : this.rootView.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.rootView = super.onCreateView(inflater, container, savedInstanceState);
        // The superclass returns no layout of its own, so the charts layout is inflated here
        // without attaching it to the container.
        if (rootView == null) {
            this.rootView = inflater.inflate(R.layout.fragment_charts, container, false);
        }

        return this.rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.rootView = null;
        // Clearing xWalkView makes later pushes from resume or events skip instead of using a
        // destroyed view.
        this.xWalkView = null;
    }

    private void initialize(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after onCreateView has stored rootView, so the lookups in onViewChanged can find
        // the web view.
        this.notifier.notifyViewChanged((HasViews) this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        this.xWalkView = (XWalkView)hasViews.internalFindViewById(R.id.web_view);
        // initXwalkView relies on xWalkView having just been set and fails if the layout lacks the
        // web_view id.
        super.initXwalkView();
    }

    @Override
    @JavascriptInterface
    public void onReady() {
        // Sends the superclass's onReady to the main thread with no delay, so setting isReady and
        // calling evaluateJavascript both happen there.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ChartsFragmentBinder.super.onReady();
            }
        }, 0L);
    }
}
