/*
 * Saves the overview bci and percentage_increase values in AppPreferences as overview_bci and
 * overview_percentage_progress, then posts the OverviewResponse; a null body stores and posts
 * nothing.
 */
package cc.lanmeno.lanmeno.api.callbacks;

import cc.lanmeno.lanmeno.api.events.RetrofitFailure;
import cc.lanmeno.lanmeno.api.events.UnauthorizedEvent;
import cc.lanmeno.lanmeno.api.responses.OverviewResponse;
import cc.lanmeno.lanmeno.util.AppPreferences;

import org.greenrobot.eventbus.EventBus;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class OverviewCallback implements Callback {

    @Override
    public void success(Object o, Response response) {
        handleOverview((OverviewResponse) o, response);
    }

    public void handleOverview(OverviewResponse overviewResponse, Response response) {
        if (overviewResponse != null) {
            // The preferences are written before the event is posted, so a subscriber that reads
            // them sees the new values.
            AppPreferences.putInt("overview_bci", overviewResponse.bci);
            AppPreferences.putInt("overview_percentage_progress", overviewResponse.percentage_increase);
            EventBus.getDefault().post(overviewResponse);
        }
    }

    @Override
    public void failure(RetrofitError error) {
        Response response = error.getResponse();
        // No HTTP response leaves status 0, which, like any status other than 401 or 403, is
        // posted as RetrofitFailure.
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
