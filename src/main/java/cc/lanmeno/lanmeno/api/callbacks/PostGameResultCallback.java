/*
 * Reports the outcome of posting a game result: PostGameResultSuccess for a 200 reply,
 * UnauthorizedEvent for 401 or 403, and RetrofitFailure for any other failure, including one with
 * no HTTP response.
 */
package cc.lanmeno.lanmeno.api.callbacks;

import android.util.Log;

import cc.lanmeno.lanmeno.api.events.PostGameResultSuccess;
import cc.lanmeno.lanmeno.api.events.RetrofitFailure;
import cc.lanmeno.lanmeno.api.events.UnauthorizedEvent;

import org.greenrobot.eventbus.EventBus;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class PostGameResultCallback implements Callback<Object> {
    private static final String tag = PostGameResultCallback.class.getSimpleName();

    @Override
    public void success(Object o, Response response) {
        Log.d(tag, "success");
        // The body is ignored; a success with another 2xx status, such as 201 or 204, posts no
        // event.
        if (response.getStatus() == 200) {
            EventBus.getDefault().post(new PostGameResultSuccess());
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
