/*
 * Forwards the current workout reply unchanged as an EventBus event, so subscribers receive the
 * CurrentWorkoutResponse object itself; failures become UnauthorizedEvent for 401 or 403 and
 * CurrentWorkoutFailure otherwise.
 */
package cc.lanmeno.lanmeno.api.callbacks;

import cc.lanmeno.lanmeno.api.events.CurrentWorkoutFailure;
import cc.lanmeno.lanmeno.api.events.UnauthorizedEvent;
import cc.lanmeno.lanmeno.api.responses.CurrentWorkoutResponse;

import org.greenrobot.eventbus.EventBus;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class CurrentWorkoutCallback implements Callback {
    @Override
    public void success(Object o, Response response) {
        CurrentWorkoutResponse currentWorkoutResponse = (CurrentWorkoutResponse) o;
        handleCurrentWorkout(currentWorkoutResponse, response);
    }

    public void handleCurrentWorkout(CurrentWorkoutResponse currentWorkoutResponse, Response response) {
        EventBus.getDefault().post(currentWorkoutResponse);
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
                // The status is passed through, e.g. 500 for a server error or 0 when no HTTP
                // response arrived, matching the 0 that LanmenoApi.getCurrentWorkout posts when
                // issuing the call throws.
                EventBus.getDefault().post(new CurrentWorkoutFailure(status));
                break;
        }
    }
}
