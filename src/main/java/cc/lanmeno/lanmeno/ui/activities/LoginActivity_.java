/*
 * Subclass that inflates the login layout, binds the email and password fields by id, and attaches
 * the three buttons to login, openPasswordReset and openRegistration. onCreate swaps in this
 * instance's view-change notifier while it registers itself and while the parent onCreate runs. It
 * then restores the previous notifier and sets the layout. Every setContentView overload notifies
 * the registered listener, so onViewChanged binds the views again after any content change.
 */
package cc.lanmeno.lanmeno.ui.activities;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import cc.lanmeno.lanmeno.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class LoginActivity_
		extends LoginActivity
		implements HasViews, OnViewChangedListener
{

	private final OnViewChangedNotifier notifier = new OnViewChangedNotifier();

	private void injectOnCreate(Bundle savedInstanceState) {
		OnViewChangedNotifier.registerOnViewChangedListener(((OnViewChangedListener) this));
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// registerOnViewChangedListener adds to the static current notifier, so that notifier must
		// be this instance's during injectOnCreate.
		OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(notifier);
		injectOnCreate(savedInstanceState);
		super.onCreate(savedInstanceState);
		OnViewChangedNotifier.replaceNotifier(previousNotifier);
		setContentView(R.layout.activity_login);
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

	@Override
	public void onViewChanged(HasViews hasViews) {
		loginField = ((EditText) hasViews.internalFindViewById(R.id.login_edittext));
		passwordField = ((EditText) hasViews.internalFindViewById(R.id.password_edittext));
		View view_log_in_button = hasViews.internalFindViewById(R.id.log_in_button);
		View view_restore_password_button = hasViews.internalFindViewById(R.id.restore_password_button);
		View view_register_button = hasViews.internalFindViewById(R.id.register_button);
		// Each button is optional; one missing from the layout is left without a listener rather
		// than failing.
		if (view_log_in_button!= null) {
			view_log_in_button.setOnClickListener(new View.OnClickListener() {


				@Override
				public void onClick(View view) {
					login();
				}

			});
		}
		if (view_restore_password_button!= null) {
			view_restore_password_button.setOnClickListener(new View.OnClickListener() {


				@Override
				public void onClick(View view) {
					openPasswordReset();
				}

			});
		}
		if (view_register_button!= null) {
			view_register_button.setOnClickListener(new View.OnClickListener() {


				@Override
				public void onClick(View view) {
					openRegistration();
				}

			});
		}
	}

	/**
	 * Unchecked cast to the caller's type; the two fields fail with a ClassCastException if the
	 * ids name views that are not EditText.
	 */
	@Override
	public <T extends View> T internalFindViewById(int id) {
		return (T) findViewById(id);
	}
}
