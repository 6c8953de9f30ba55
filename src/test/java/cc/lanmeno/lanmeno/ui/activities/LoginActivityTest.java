/*
 * Drives LoginActivity_ under Robolectric against the test server set up by AppTestSupport, typing
 * credentials into the two fields and clicking the log-in button. Each test then checks where the
 * outcome lands: the token store and preferences, errors on the fields, an ErrorDialog, an
 * UnauthorizedEvent on the default EventBus, or the next started activity. Login replies arrive
 * asynchronously, so tests pass a finishing condition to waitFor before asserting. nextStarted
 * pops intents off the application's started-activity queue one at a time, so its order of calls
 * matters.
 */
package cc.lanmeno.lanmeno.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import cc.lanmeno.lanmeno.AppTestSupport;
import cc.lanmeno.lanmeno.R;
import cc.lanmeno.lanmeno.api.events.UnauthorizedEvent;
import cc.lanmeno.lanmeno.auth.AuthTokenStore;
import cc.lanmeno.lanmeno.ui.dialogs.ErrorDialog;
import cc.lanmeno.lanmeno.util.AppPreferences;

import java.net.ServerSocket;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest extends AppTestSupport {

    /**
     * Set by logInWith and read inside the waitFor lambdas, which read the field each time they
     * are evaluated.
     */
    private LoginActivity_ activity;

    /**
     * setup() runs create, start and resume first, because the fields and button only exist after
     * the layout is inflated. The click only starts the login, so callers must wait for its
     * result.
     */
    private void logInWith(String email, String password) {
        activity = Robolectric.buildActivity(LoginActivity_.class).setup().get();
        activity.loginField.setText(email);
        activity.passwordField.setText(password);
        activity.findViewById(R.id.log_in_button).performClick();
    }

    /**
     * getNextStartedActivity removes the intent it returns, so a second call yields the following
     * launch, and null means nothing more was started.
     */
    private static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void rightPasswordStoresServerTokenAndOpensMain() throws Exception {
        logInWith("demo@lanmeno.cc", "brain123");
        // The activity finishes only after a successful login hands off to the main screen, which
        // makes this the completion signal.
        waitFor(() -> activity.isFinishing());

        String token = AuthTokenStore.getInstance().getAuthToken();
        // The null check comes first because matches on null would throw; the token must be
        // exactly 48 lowercase hex digits, and the message shows the value actually stored.
        assertTrue(String.valueOf(token), token != null && token.matches("[0-9a-f]{48}"));
        assertEquals(token, AppPreferences.getString("auth_token"));
        // Reading the last recorded request confirms that the session POST was the final call the
        // login made.
        assertEquals("POST /mobile_api/v1/session", server.requests().get(server.requests().size() - 1));
        assertEquals(MainActivity_.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void wrongPasswordMarksBothFields() throws Exception {
        logInWith("demo@lanmeno.cc", "wrong");
        EditText password = activity.passwordField;
        waitFor(() -> password.getError() != null);

        // String.valueOf turns the CharSequence error into a String for equals; a missing error
        // would become "null" and fail.
        assertEquals("invalid email or password", String.valueOf(activity.loginField.getError()));
        assertEquals("invalid email or password", String.valueOf(password.getError()));
        assertNull(AuthTokenStore.getInstance().getAuthToken());
        assertNull(nextStarted());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void noServerShowsErrorDialog() throws Exception {
        // Binding port 0 lets the OS pick a free port, and try-with-resources closes it again, so
        // connecting to it afterwards should be refused.
        int closedPort;
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        // Repointed before logInWith, so the login request is built against the closed port.
        pointApiAt("http://127.0.0.1:" + closedPort + "/mobile_api/v1");
        logInWith("demo@lanmeno.cc", "brain123");
        waitFor(() -> ShadowDialog.getLatestDialog() != null);

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ErrorDialog);
        assertTrue(dialog.isShowing());
        assertEquals("Something went wrong. Check your internet connection and try again",
                ((TextView) dialog.findViewById(R.id.error_text)).getText().toString());
        // A network failure is reported only through the dialog and leaves the login field without
        // an error.
        assertNull(activity.loginField.getError());
        assertNull(nextStarted());
    }

    @Test
    public void resetPasswordAndRegisterOpenTheirWebPages() {
        activity = Robolectric.buildActivity(LoginActivity_.class).setup().get();
        // The intent is read right after each click, so each intent is paired with the button that
        // produced it.
        activity.findViewById(R.id.restore_password_button).performClick();
        Intent reset = nextStarted();
        activity.findViewById(R.id.register_button).performClick();
        Intent register = nextStarted();

        // Both buttons launch ACTION_VIEW intents carrying a web address, not an activity of this
        // app.
        assertEquals(Intent.ACTION_VIEW, reset.getAction());
        assertEquals("https://app.example/users/password/new", reset.getDataString());
        assertEquals(Intent.ACTION_VIEW, register.getAction());
        assertEquals("https://land.app.example/btc/en/?mob", register.getDataString());
    }

    /** Counts the UnauthorizedEvents posted while it is registered. */
    public static class UnauthorizedCounter {
        /**
         * Volatile because EventBus calls the subscriber on the posting thread, while the test
         * thread polls the count in waitFor.
         */
        public volatile int count;

        @Subscribe
        public void on(UnauthorizedEvent event) {
            count++;
        }
    }

    @Test
    public void refusedLoginRequestIsUnauthorizedNotALoginError() throws Exception {
        // Under .../overview the session path needs a token, so the stand-in answers 401.
        pointApiAt(endpoint + "/overview");
        // Registered before logging in so that an event posted during the request is not missed.
        UnauthorizedCounter counter = new UnauthorizedCounter();
        EventBus.getDefault().register(counter);
        logInWith("demo@lanmeno.cc", "brain123");
        waitFor(() -> counter.count > 0);

        // Exactly one event shows that a single refused request is reported once.
        assertEquals(1, counter.count);
        // The session path is appended to whatever base pointApiAt set, which gives the
        // overview-prefixed path seen here.
        assertEquals("POST /mobile_api/v1/overview/session", server.requests().get(server.requests().size() - 1));
        // A 401 is routed to the UnauthorizedEvent instead of the dialog, the field error or the
        // token store.
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(activity.loginField.getError());
        assertNull(AuthTokenStore.getInstance().getAuthToken());
        assertNull(nextStarted());
    }
}
