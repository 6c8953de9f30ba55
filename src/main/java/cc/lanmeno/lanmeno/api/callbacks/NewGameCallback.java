/*
 * Turns the new-game reply into NewGameEvent, which wraps the NewGameResponse, when its error flag
 * is false, and into NewGameFailedEvent otherwise; HTTP failures give UnauthorizedEvent for 401 or
 * 403 and NewGameFailedEvent for anything else.
 */
package cc.lanmeno.lanmeno.api.callbacks;

import cc.lanmeno.lanmeno.api.events.NewGameEvent;
import cc.lanmeno.lanmeno.api.events.NewGameFailedEvent;
import cc.lanmeno.lanmeno.api.events.UnauthorizedEvent;
import cc.lanmeno.lanmeno.api.responses.NewGameResponse;

import org.greenrobot.eventbus.EventBus;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class NewGameCallback implements Callback {
    @Override
    public void success(Object o, Response response) {

        NewGameResponse newGameResponse = (NewGameResponse) o;

        handleNewGame(newGameResponse, response);
    }

    public void handleNewGame(NewGameResponse newGameResponse, Response response) {
        // A reply that parsed but sets error counts as a failure, so subscribers see the same
        // failure event whether the server refused in the body or the request itself failed.
        if(!newGameResponse.error) {
            EventBus.getDefault().post( new NewGameEvent(newGameResponse) );
        }
        else
        {
            EventBus.getDefault().post( new NewGameFailedEvent());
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
                EventBus.getDefault().post(new NewGameFailedEvent());
                break;
        }
    }
}
