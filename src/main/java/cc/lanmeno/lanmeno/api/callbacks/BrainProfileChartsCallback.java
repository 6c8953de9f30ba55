/*
 * Caches the brain profile chart JSON from the raw response in AppPreferences under
 * brain_profile_charts_data and posts BrainProfileChartsDataSuccess only when the stored text
 * changed, so subscribers reload the chart data from preferences rather than from the event.
 */
package cc.lanmeno.lanmeno.api.callbacks;

import cc.lanmeno.lanmeno.api.events.BrainProfileChartsDataSuccess;
import cc.lanmeno.lanmeno.api.events.RetrofitFailure;
import cc.lanmeno.lanmeno.api.events.UnauthorizedEvent;
import cc.lanmeno.lanmeno.util.AppPreferences;

import org.greenrobot.eventbus.EventBus;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedByteArray;

public class BrainProfileChartsCallback implements Callback {
    @Override
    public void success(Object o, Response response) {
        Response resp = (Response) o;
        handleBrainProfileChartsData(resp, response);
    }

    public void handleBrainProfileChartsData(Response o, Response response) {
        // The body is the byte array Retrofit buffered, decoded with the platform default charset;
        // comparing it with the cached string skips both the write and the event when the data is
        // unchanged, such as on a second identical reply.
        String json = new String(((TypedByteArray) response.getBody()).getBytes());
        if(response.getStatus() == 200) {
            String localData = AppPreferences.getString("brain_profile_charts_data");
            if(!json.equals(localData)){
                AppPreferences.putString("brain_profile_charts_data", json);
                EventBus.getDefault().post(new BrainProfileChartsDataSuccess());
            }
        }
    }

    @Override
    public void failure(RetrofitError error) {
        Response response = error.getResponse();
        if (response != null) {
            int status = response.getStatus();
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
}
