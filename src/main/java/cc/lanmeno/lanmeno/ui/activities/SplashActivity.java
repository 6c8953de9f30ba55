/*
 * Routes on every resume: with a stored auth token it opens MainActivity_, otherwise
 * LoginActivity_. It then finishes itself, so Back does not return to it.
 */
package cc.lanmeno.lanmeno.ui.activities;

import android.app.Activity;
import android.content.Intent;

import cc.lanmeno.lanmeno.auth.AuthTokenStore;

public class SplashActivity extends Activity {

    @Override
    protected void onResume() {
        super.onResume();
        if (AuthTokenStore.getInstance().getAuthToken() != null) {
            navigateTo(MainActivity_.class);
        } else {
            navigateTo(LoginActivity_.class);
        }
    }

    private void navigateTo(Class clazz) {
        Intent intent = new Intent(this, clazz);
        startActivity(intent);
        finish();
    }


}
