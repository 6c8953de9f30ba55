/*
 * Handles the reply to the session request: a successful account response stores its token in
 * AuthTokenStore, which requestInterceptor then sends on later requests, and posts
 * AuthenticationSuccess; any other outcome becomes an AuthenticationFailure or UnauthorizedEvent
 * on the EventBus.
 */
package cc.lanmeno.lanmeno.api.callbacks;

import android.util.Log;

import cc.lanmeno.lanmeno.api.events.AuthenticationFailure;
import cc.lanmeno.lanmeno.api.events.AuthenticationSuccess;
import cc.lanmeno.lanmeno.api.events.UnauthorizedEvent;
import cc.lanmeno.lanmeno.api.responses.AccountResponse;
import cc.lanmeno.lanmeno.auth.AuthTokenStore;

import org.greenrobot.eventbus.EventBus;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class AuthenticationCallback implements Callback {

    public static final String tag = AuthenticationCallback.class.getSimpleName();

    @Override
    public void success(Object o, Response response) {
        AccountResponse accountResponse = (AccountResponse) o;
        handleAccountResponse(accountResponse, response);
    }

    /**
     * The server can answer with a parsed body whose success flag is false; its error text then
     * goes into AuthenticationFailure and the stored token is left unchanged.
     */
    public void handleAccountResponse(AccountResponse accountResponse, Response response) {
        Log.d(tag, "Authentication success");
        if (accountResponse.success) {
            AuthTokenStore.getInstance().setAuthToken(accountResponse.authentication_token);
            EventBus.getDefault().post(new AuthenticationSuccess());
        } else {
            EventBus.getDefault().post(new AuthenticationFailure(accountResponse.error));
        }
    }

    @Override
    public void failure(RetrofitError error) {
        Log.d(tag, "Authentication failure");
        Response response = error.getResponse();
        // Status stays 0 when there was no HTTP response, e.g. a network error, so it falls to the
        // default branch with an empty message.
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
                EventBus.getDefault().post(new AuthenticationFailure(""));
                break;
        }
    }
}
