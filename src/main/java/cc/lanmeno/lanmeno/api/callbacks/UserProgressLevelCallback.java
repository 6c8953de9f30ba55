/*
 * Caches the user's activity level in AppPreferences as user_progress_level and posts the
 * UserProgressLevelResponse only when the level differs from the cached one; 401 and 403 failures
 * become UnauthorizedEvent and all other failures RetrofitFailure.
 */
package cc.lanmeno.lanmeno.api.callbacks;

import cc.lanmeno.lanmeno.api.events.RetrofitFailure;
import cc.lanmeno.lanmeno.api.events.UnauthorizedEvent;
import cc.lanmeno.lanmeno.api.responses.UserProgressLevelResponse;
import cc.lanmeno.lanmeno.util.AppPreferences;

import org.greenrobot.eventbus.EventBus;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class UserProgressLevelCallback implements Callback {
    @Override
    public void success(Object o, Response response) {
        UserProgressLevelResponse userProgressLevelResponse = (UserProgressLevelResponse) o;
        handleUserProgressLevel(userProgressLevelResponse, response);
    }

    public void handleUserProgressLevel(UserProgressLevelResponse userProgressLevelResponse, Response response) {
        if (response.getStatus() == 200) {
            // The -1 default makes a first 200 reply with any level other than -1 count as a
            // change, e.g. a level of 2 with nothing cached is stored and posted, while a second
            // reply of 2 posts nothing.
            int localData = AppPreferences.getInt("user_progress_level", -1);
            if (localData != userProgressLevelResponse.activity_level) {
                AppPreferences.putInt("user_progress_level", userProgressLevelResponse.activity_level);
                EventBus.getDefault().post(userProgressLevelResponse);
            }
        }
    }

    @Override
    public void failure(RetrofitError error) {
        Response response = error.getResponse();
        int status = 0;
        if (response != null) {
            status = response.getStatus();
        }
        switch (status) {
            case 401:
            case 403:
                EventBus.getDefault().post(new UnauthorizedEvent());
                break;
            default:
                EventBus.getDefault().post(new RetrofitFailure());
                break;
        }
    }
}
