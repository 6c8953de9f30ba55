/*
 * Starts SplashActivity_ and checks which screen it launches next: LoginActivity_ when no auth
 * token is stored, MainActivity_ when one is.
 */
package cc.lanmeno.lanmeno.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import cc.lanmeno.lanmeno.AppTestSupport;
import cc.lanmeno.lanmeno.auth.AuthTokenStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest extends AppTestSupport {

    /**
     * Reads the first intent started by the splash; it throws if nothing was launched.
     */
    private String launchedClass() {
        Robolectric.buildActivity(SplashActivity_.class).setup();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return next.getComponent().getClassName();
    }

    @Test
    public void withoutTokenOpensLogin() {
        assertEquals(LoginActivity_.class.getName(), launchedClass());
    }

    @Test
    public void withStoredTokenOpensMain() {
        // Any non-null token routes to the main screen, and the splash does not check its value.
        AuthTokenStore.getInstance().setAuthToken("stored");
        assertEquals(MainActivity_.class.getName(), launchedClass());
    }
}
