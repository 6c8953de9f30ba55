/*
 * Binds GamesListFragment to the games layout. It inflates that layout when the superclass returns
 * no view. Once the view is created, it finds the list and calls setupList to fill it. The
 * notifier is installed only while initialize and the superclass onCreate run, so the listener
 * registration lands on this object's own notifier.
 */
package cc.lanmeno.lanmeno.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import cc.lanmeno.lanmeno.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class GamesListFragmentBinder extends GamesListFragment implements HasViews, OnViewChangedListener {
    private View rootView;
    private final OnViewChangedNotifier notifier = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.notifier);
        this.initialize(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Null before onCreateView and after onDestroyView, when there is no view tree to search.
        return rootView == null ? null : this.rootView.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null) {
            // Inflated without attaching to the container; the fragment framework adds the
            // returned view itself.
            this.rootView = inflater.inflate(R.layout.fragment_games, container, false);
        }

        return this.rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.rootView = null;
        // Clearing the list reference lets the old list be released when the view is destroyed.
        this.listView = null;
    }

    private void initialize(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires onViewChanged only after rootView is stored, so the list lookup succeeds.
        this.notifier.notifyViewChanged((HasViews) this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        this.listView = (ListView)hasViews.internalFindViewById(R.id.trainings_listview);
        // setupList uses listView directly, so the layout must contain trainings_listview.
        super.setupList();
    }
}
