/*
 * Receives the reply to the DELETE on the current workout; success casts the body to
 * CurrentWorkoutResponse and hands it to handleClearWorkout, and neither path posts an event or
 * stores anything.
 */
package cc.lanmeno.lanmeno.api.callbacks;

import cc.lanmeno.lanmeno.api.responses.CurrentWorkoutResponse;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ClearCurrentWorkoutCallback implements Callback {
    @Override
    public void success(Object o, Response response) {
        CurrentWorkoutResponse currentWorkoutResponse = (CurrentWorkoutResponse) o;
        handleClearWorkout(currentWorkoutResponse, response);
    }

    public void handleClearWorkout(CurrentWorkoutResponse currentWorkoutResponse, Response response) {
    }

    @Override
    public void failure(RetrofitError error) {

    }
}
