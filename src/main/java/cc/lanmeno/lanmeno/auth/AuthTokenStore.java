/*
 * Keeps the auth token in memory as a process-wide singleton and mirrors each change into
 * AppPreferences under "auth_token". The first getInstance call loads the stored value, and later
 * reads come from the field rather than the preferences.
 */
package cc.lanmeno.lanmeno.auth;

import cc.lanmeno.lanmeno.util.AppPreferences;

public class AuthTokenStore {

    static AuthTokenStore instance;
    private String authToken;

    /**
     * Reads the saved token once; this is null when nothing has been stored.
     */
    private AuthTokenStore() {
        authToken = AppPreferences.getString("auth_token");
    }

    public static AuthTokenStore getInstance() {
        if (instance == null) {
            synchronized (AuthTokenStore.class) {
                if (instance == null) {
                    instance = new AuthTokenStore();
                }
            }
        }
        return instance;
    }

    public void setAuthToken(String authToken) {
        this.authToken = authToken;
        AppPreferences.putString("auth_token", authToken);
    }

    public String getAuthToken() {
        return authToken;
    }

    /**
     * Clearing the token first and then calling AppPreferences.clear wipes every key in the shared
     * "all_pref" file, not just the token.
     */
    public void logout() {
        setAuthToken(null);
        AppPreferences.clear();
    }
}
