/*
 * Checks that logout clears the token and leaves the all_pref preference file empty, whatever keys
 * it held.
 */
package cc.lanmeno.lanmeno.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import cc.lanmeno.lanmeno.util.AppPreferences;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AuthTokenStoreTest {

    @Test
    public void logoutClearsEveryPreferenceAndTheToken() {
        AuthTokenStore store = AuthTokenStore.getInstance();
        store.setAuthToken("token");
        // Writes string, boolean and int keys, including ones the callbacks use, so each value
        // type is covered.
        AppPreferences.putString("brain_profile_charts_data", "{\"memory\":3}");
        AppPreferences.putString("compare_charts_data_key", "{\"user\":{}}");
        AppPreferences.putBoolean("is_personal_played", true);
        AppPreferences.putBoolean("tutorial0", true);
        AppPreferences.putInt("user_progress_level", 40);
        AppPreferences.putInt("overview_bci", 7);

        store.logout();

        assertNull(store.getAuthToken());
        // Read straight from the shared preferences file rather than through AppPreferences, so
        // any key logout leaves behind shows up.
        assertEquals(Map.of(), RuntimeEnvironment.getApplication()
                .getSharedPreferences("all_pref", Context.MODE_PRIVATE).getAll());
    }
}
