/*
 * Binds TrainingFragment to the training layout. It inflates that layout when the superclass
 * returns none. After view creation it looks up the list, progress view, BCI text and improvement
 * text, then calls setupTrainingList. During onCreate the object's own notifier is installed just
 * long enough for the listener registration to attach to it.
 */
package cc.lanmeno.lanmeno.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import cc.lanmeno.lanmeno.R;
import cc.lanmeno.lanmeno.ui.widgets.ProgressView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class TrainingFragmentBinder extends TrainingFragment implements HasViews, OnViewChangedListener {
    private View rootView;
    private final OnViewChangedNotifier notifier = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registration in initialize joins whichever notifier is current, which is why this one is
        // installed first and the old one restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.notifier);
        this.initialize(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Null outside the span between onCreateView and onDestroyView, since there is no view
        // tree then.
        return rootView == null ? null : this.rootView.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null) {
            // Inflated without attaching; the fragment framework adds the returned view to the
            // container.
            this.rootView = inflater.inflate(R.layout.fragment_training, container, false);
        }

        return this.rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.rootView = null;
        // Clears the four view fields set in onViewChanged so the destroyed views are not kept.
        this.trainingList = null;
        this.progressBar = null;
        this.bciText = null;
        this.finishPointsText = null;
    }

    private void initialize(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires onViewChanged once rootView is stored, so all four lookups search the new tree.
        this.notifier.notifyViewChanged((HasViews) this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        this.trainingList = (ListView)hasViews.internalFindViewById(R.id.trainings_listview);
        this.progressBar = (ProgressView)hasViews.internalFindViewById(R.id.training_progress_bar);
        this.bciText = (TextView)hasViews.internalFindViewById(R.id.bci_points);
        this.finishPointsText = (TextView)hasViews.internalFindViewById(R.id.finish_points);
        // setupTrainingList and the refreshViews call inside it use all four views, so the layout
        // must contain every id looked up above.
        super.setupTrainingList();
    }
}
