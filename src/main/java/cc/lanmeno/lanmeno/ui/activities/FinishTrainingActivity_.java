/*
 * Subclass that inflates the finish-training layout, binds its views by id and routes the floating
 * button to onFloatingButtonClick. onCreate swaps in this instance's notifier so the listener
 * registration lands on it, then restores the previous notifier and sets the layout. Every
 * setContentView overload notifies the listener, which runs onViewChanged. The first binding
 * happens in onCreate, before onStart has read the personal flag, so updatePoints there hides the
 * improvement views until a response arrives.
 */
package cc.lanmeno.lanmeno.ui.activities;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cc.lanmeno.lanmeno.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FinishTrainingActivity_
		extends FinishTrainingActivity
		implements HasViews, OnViewChangedListener
{

	private final OnViewChangedNotifier notifier = new OnViewChangedNotifier();

	private void injectOnCreate(Bundle savedInstanceState) {
		OnViewChangedNotifier.registerOnViewChangedListener(((OnViewChangedListener) this));
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The static notifier is replaced only around registration and the parent onCreate;
		// restoring it afterwards leaves any outer notifier as it was.
		OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(notifier);
		injectOnCreate(savedInstanceState);
		super.onCreate(savedInstanceState);
		OnViewChangedNotifier.replaceNotifier(previousNotifier);
		setContentView(R.layout.activity_finish_training);
	}

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		notifier.notifyViewChanged(((HasViews) this));
	}

	@Override
	public void setContentView(View view, ViewGroup.LayoutParams params) {
		super.setContentView(view, params);
		notifier.notifyViewChanged(((HasViews) this));
	}

	@Override
	public void setContentView(View view) {
		super.setContentView(view);
		notifier.notifyViewChanged(((HasViews) this));
	}

	/**
	 * Binds the views again after any content change, then refreshes the improvement display from
	 * the current fields.
	 */
	@Override
	public void onViewChanged(HasViews hasViews) {
		pointsView = ((TextView) hasViews.internalFindViewById(R.id.finish_points));
		improvementLabel = hasViews.internalFindViewById(R.id.improvement_label);
		improvementLabel2 = hasViews.internalFindViewById(R.id.improvement_label2);
		View view_floating_button = hasViews.internalFindViewById(R.id.floating_button);
		// A layout without the button simply gets no listener instead of failing.
		if (view_floating_button!= null) {
			view_floating_button.setOnClickListener(new View.OnClickListener() {


				@Override
				public void onClick(View view) {
					onFloatingButtonClick(view);
				}

			});
		}
		updatePoints();
	}

	@Override
	public <T extends View> T internalFindViewById(int id) {
		return (T) findViewById(id);
	}
}
