/*
 * Keeps the is_personal_played preference in step with the server's count of games left and posts
 * the GamePlaysCountResponse only when that flag flips; a null body, or a failed call other than
 * 401 or 403, posts GamePlaysFailEvent.
 */
package cc.lanmeno.lanmeno.api.callbacks;

import cc.lanmeno.lanmeno.api.events.GamePlaysFailEvent;
import cc.lanmeno.lanmeno.api.events.UnauthorizedEvent;
import cc.lanmeno.lanmeno.api.responses.GamePlaysCountResponse;
import cc.lanmeno.lanmeno.util.AppPreferences;

import org.greenrobot.eventbus.EventBus;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class GamePlaysCountCallback implements Callback {
    @Override
    public void success(Object o, Response response) {
        GamePlaysCountResponse gamePlaysCountResponse = (GamePlaysCountResponse) o;
        handleGamePlaysCount(gamePlaysCountResponse, response);
    }

    public void handleGamePlaysCount(GamePlaysCountResponse gamePlaysCountResponse, Response response) {
        if (gamePlaysCountResponse != null) {
            // The flag is true exactly when games_left is 0, e.g. 0 left gives true and 3 left
            // gives false; with the stored default of false, a first reply of 3 changes nothing
            // and posts no event.
            boolean serverValue = gamePlaysCountResponse.games_left == 0;
            boolean localValue = AppPreferences.getBoolean("is_personal_played", false);
            if (serverValue != localValue) {
                AppPreferences.putBoolean("is_personal_played", serverValue);
                EventBus.getDefault().post(gamePlaysCountResponse);
            }
        } else
            EventBus.getDefault().post(new GamePlaysFailEvent());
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
                EventBus.getDefault().post(new GamePlaysFailEvent());
                break;
        }
    }
}
