/*
 * Logs the user in with the entered email and password, and opens the password-reset and
 * registration pages in the browser. The result comes back as an EventBus event, delivered on the
 * main thread while the screen is started. Success opens the main screen and closes this one.
 * Failure marks the fields or shows an error dialog.
 */
package cc.lanmeno.lanmeno.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;

import cc.lanmeno.lanmeno.api.LanmenoApi;
import cc.lanmeno.lanmeno.api.events.AuthenticationFailure;
import cc.lanmeno.lanmeno.api.events.AuthenticationSuccess;
import cc.lanmeno.lanmeno.ui.dialogs.ErrorDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LoginActivity extends Activity {

    EditText loginField;

    EditText passwordField;
    private boolean registered;

    /**
     * Sends the raw field text, empty strings included; no checks happen here.
     */
    public void login() {
        LanmenoApi.getInstance().authenticate(loginField.getText().toString(), passwordField.getText().toString());
    }

    public void openPasswordReset() {
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://app.example/users/password/new"));
        startActivity(browserIntent);
    }

    public void openRegistration() {
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://land.app.example/btc/en/?mob"));
        startActivity(browserIntent);
    }


    @Override
    protected void onStart() {
        super.onStart();
        // Guarded so repeated starts register only once. onStop unregisters, so events posted
        // while the screen is stopped are not delivered to it.
        if (!registered) {
            EventBus.getDefault().register(this);
            registered = true;
        }
    }

    @Override
    protected void onStop() {
        if (registered) {
            EventBus.getDefault().unregister(this);
            registered = false;
        }
        super.onStop();
    }

    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAuthenticationSuccess(AuthenticationSuccess authenticationSuccess) {
        openMainScreen();
    }

    /**
     * Only this exact error text is treated as bad credentials and shown on both fields. Any other
     * error shows a connectivity dialog.
     */
    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAuthenticationFail(AuthenticationFailure authenticationFailure) {
        if (authenticationFailure.error.equals("invalid email or password")) {
            loginField.setError("invalid email or password");
            passwordField.setError("invalid email or password");
        } else {
            ErrorDialog errorDialog = new ErrorDialog(this, "Something went wrong. Check your internet connection and try again");
            errorDialog.show();
        }
    }


    /**
     * Finishing removes the login screen from the back stack.
     */
    private void openMainScreen() {
        Intent intent = new Intent(this, MainActivity_.class);
        startActivity(intent);
        finish();
    }
}
