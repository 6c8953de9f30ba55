/*
 * Binds the user screen layout to the game selection logic it inherits: it inflates fragment_user,
 * finds the spinner and four buttons, wires each button to the matching inherited action and fills
 * the spinner. Binding runs through an OnViewChangedNotifier: onCreate registers this fragment as
 * listener on its own notifier, and onViewCreated fires that notifier, so onViewChanged runs once
 * for each newly created view. onDestroyView drops the view and spinner references, so lookups
 * return null until a new view exists.
 */
package cc.lanmeno.lanmeno.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;

import cc.lanmeno.lanmeno.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class UserFragment extends GameSelectFragment
        implements HasViews, OnViewChangedListener
{

    private View contentView_;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Listener registration in init_ goes to whichever notifier is current, so this fragment's
        // notifier is made current first and the previous one restored afterwards; otherwise the
        // listener would land on another notifier and onViewChanged would never run.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Yields null before onCreateView and after onDestroyView, so any lookup outside that
        // window finds nothing.
        return contentView_ == null ? null : contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view returned by the superclass takes precedence; fragment_user is inflated only when
        // it returns null, which is the plain Fragment default.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_user, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        // Cleared together with the content view so that no spinner from a destroyed view stays
        // referenced.
        gameSpinner = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup may return null if the layout lacks that id; the buttons are checked, but
        // populateSpinner below needs game_spinner to be present.
        gameSpinner = ((Spinner) hasViews.internalFindViewById(R.id.game_spinner));
        View goButton = hasViews.internalFindViewById(R.id.go_button);
        View playTrainingButton = hasViews.internalFindViewById(R.id.play_training);
        View clearWorkoutButton = hasViews.internalFindViewById(R.id.clear_workout);
        View logOutButton = hasViews.internalFindViewById(R.id.log_out_button);
        if (goButton != null) {
            goButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    UserFragment.this.startSelectedGame();
                }
            });
        }
        if (playTrainingButton != null) {
            playTrainingButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    UserFragment.this.openSession();
                }
            });
        }
        if (clearWorkoutButton != null) {
            clearWorkoutButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    UserFragment.this.clearWorkout();
                }
            });
        }
        if (logOutButton != null) {
            logOutButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    UserFragment.this.logOut();
                }
            });
        }
        // Runs last, after gameSpinner is assigned, because populateSpinner sets its adapter on
        // that field.
        populateSpinner();
    }
}
