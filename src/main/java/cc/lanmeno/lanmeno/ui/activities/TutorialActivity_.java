/*
 * Connects TutorialActivity to its layout and saved state. During onCreate it attaches itself to a
 * notifier and restores the position, text ids and handled flag. It then sets the tutorial layout.
 * Every setContentView overload fires the notifier, so onViewChanged looks up the overlay, title,
 * text and button views, hooks the button to dismiss and calls setupOverlay. onSaveInstanceState
 * and restoreState share the same five bundle keys, so renaming a key in one means renaming it in
 * the other.
 */
package cc.lanmeno.lanmeno.ui.activities;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import cc.lanmeno.lanmeno.R;
import cc.lanmeno.lanmeno.ui.widgets.TransparentView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class TutorialActivity_ extends TutorialActivity implements HasViews, OnViewChangedListener {
    /**
     * Per-instance notifier. It holds this activity as its listener because initialize registers
     * while this notifier is installed as the current one.
     */
    private final OnViewChangedNotifier notifier = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Installing this notifier makes the static register call in initialize attach to it. The
        // previous notifier is put back after super.onCreate, so objects created later do not
        // register here.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.notifier);
        // Restoring state before super.onCreate means the superclass's onCreate already sees the
        // restored fields.
        this.initialize(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout is set after the previous notifier is restored. This still works because
        // this.notifier kept the listener, so this call leads to onViewChanged.
        this.setContentView(R.layout.activity_tutorial);
    }

    private void initialize(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
        this.restoreState(savedInstanceState);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // The notification comes after the super call so the new views can be found when
        // onViewChanged runs.
        this.notifier.notifyViewChanged((HasViews) this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        this.notifier.notifyViewChanged((HasViews) this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        this.notifier.notifyViewChanged((HasViews) this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup returns null if the layout has no view with that id, and the casts fail if
        // the view has another type.
        this.overlay = (TransparentView) hasViews.internalFindViewById(R.id.transparent_view_bg);
        this.titleView = (TextView) hasViews.internalFindViewById(R.id.tutorial_title);
        this.textView = (TextView) hasViews.internalFindViewById(R.id.tutorial_text);
        this.closeButton = (Button) hasViews.internalFindViewById(R.id.get_started_button);
        // Without a matching button no click handler is attached, and dismiss can then be reached
        // only by other means.
        if (this.closeButton != null) {
            this.closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    TutorialActivity_.this.dismiss();
                }
            });
        }

        // setupOverlay runs only after every field above has been assigned.
        this.setupOverlay();
    }

    @Override
    public void onSaveInstanceState(Bundle bundle_) {
        super.onSaveInstanceState(bundle_);
        // These keys must match the ones read in restoreState.
        bundle_.putFloat("positionX", this.positionX);
        bundle_.putFloat("positionY", this.positionY);
        bundle_.putInt("titleId", this.titleId);
        bundle_.putInt("textId", this.textId);
        bundle_.putBoolean("handled", this.handled);
    }

    private void restoreState(Bundle savedInstanceState) {
        // On a first launch the bundle is null and the fields keep whatever values they already
        // hold.
        if (savedInstanceState != null) {
            this.positionX = savedInstanceState.getFloat("positionX");
            this.positionY = savedInstanceState.getFloat("positionY");
            this.titleId = savedInstanceState.getInt("titleId");
            this.textId = savedInstanceState.getInt("textId");
            this.handled = savedInstanceState.getBoolean("handled");
        }

    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast to the type the caller asks for; a mismatch surfaces as a
        // ClassCastException where the result is used.
        return (T) findViewById(id);
    }
}
