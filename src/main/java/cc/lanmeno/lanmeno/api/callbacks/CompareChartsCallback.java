/*
 * Caches the comparison chart JSON in AppPreferences under compare_charts_data_key and posts
 * CompareChartDataSuccess only when the new text differs from the cached copy, leaving subscribers
 * to read the data from preferences.
 */
package cc.lanmeno.lanmeno.api.callbacks;

import cc.lanmeno.lanmeno.api.events.CompareChartDataSuccess;
import cc.lanmeno.lanmeno.api.events.RetrofitFailure;
import cc.lanmeno.lanmeno.api.events.UnauthorizedEvent;
import cc.lanmeno.lanmeno.util.AppPreferences;

import org.greenrobot.eventbus.EventBus;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedByteArray;

public class CompareChartsCallback implements Callback {
    @Override
    public void success(Object o, Response response) {
        Response resp = (Response) o;
        handleCompareChartsData(resp, response);
    }

    public void handleCompareChartsData(Response o, Response response) {
        // The raw body bytes are decoded with the default charset before the status check; only a
        // 200 reply is compared and written.
        String json = new String(((TypedByteArray)response.getBody()).getBytes());
        if(response.getStatus() == 200) {
            String localData = AppPreferences.getString("compare_charts_data_key");
            if(!json.equals(localData)){
                AppPreferences.putString("compare_charts_data_key", json);
                EventBus.getDefault().post(new CompareChartDataSuccess());
            }
        }
    }

    @Override
    public void failure(RetrofitError error) {
        Response response = error.getResponse();
        // A missing response, as on a network error, leaves status 0 and is reported as
        // RetrofitFailure; only 401 and 403 produce UnauthorizedEvent.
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
