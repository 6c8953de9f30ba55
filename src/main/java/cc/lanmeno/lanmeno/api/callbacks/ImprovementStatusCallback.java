/*
 * Stores the improvement value and whether it is a percentage in AppPreferences, then posts the
 * ImprovementStatusResponse itself, on every successful reply whether or not the values changed.
 */
package cc.lanmeno.lanmeno.api.callbacks;

import cc.lanmeno.lanmeno.api.events.RetrofitFailure;
import cc.lanmeno.lanmeno.api.events.UnauthorizedEvent;
import cc.lanmeno.lanmeno.api.responses.ImprovementStatusResponse;
import cc.lanmeno.lanmeno.util.AppPreferences;

import org.greenrobot.eventbus.EventBus;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ImprovementStatusCallback implements Callback{
    @Override
    public void success(Object o, Response response) {
        ImprovementStatusResponse improvementStatusResponse = (ImprovementStatusResponse) o;
        handleImprovementStatus(improvementStatusResponse, response);
    }

    /**
     * There is no null or status check here, so a body must be present whenever success is called.
     */
    public void handleImprovementStatus(ImprovementStatusResponse improvementStatusResponse, Response response) {
        AppPreferences.putInt("improvement_value", improvementStatusResponse.value);
        AppPreferences.putBoolean("improvement_is_percent", improvementStatusResponse.percent);
        EventBus.getDefault().post(improvementStatusResponse);
    }

    @Override
    public void failure(RetrofitError error) {
        Response response = error.getResponse();
        // Status 0 stands for no HTTP response and, like every other non-auth status, ends in
        // RetrofitFailure.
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
