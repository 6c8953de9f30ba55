/*
 * Declares the HTTP calls the client makes, as a Retrofit interface that LanmenoApi turns into a
 * working implementation with restAdapter.create. Each method returns void and takes a typed
 * Callback as its last argument, so Retrofit runs the request off the calling thread and hands the
 * parsed body or a RetrofitError to that callback. Request bodies are serialized from the request
 * objects, and replies are parsed into the named response types except for the two chart calls.
 */
package cc.lanmeno.lanmeno.api;

import cc.lanmeno.lanmeno.api.requests.AuthenticationRequest;
import cc.lanmeno.lanmeno.api.requests.GameResultRequest;
import cc.lanmeno.lanmeno.api.responses.AccountResponse;
import cc.lanmeno.lanmeno.api.responses.CurrentWorkoutResponse;
import cc.lanmeno.lanmeno.api.responses.GamePlaysCountResponse;
import cc.lanmeno.lanmeno.api.responses.ImprovementStatusResponse;
import cc.lanmeno.lanmeno.api.responses.NewGameResponse;
import cc.lanmeno.lanmeno.api.responses.OverviewResponse;
import cc.lanmeno.lanmeno.api.responses.UserProgressLevelResponse;

import retrofit.Callback;
import retrofit.client.Response;
import retrofit.http.Body;
import retrofit.http.DELETE;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Query;

//All requests in this interface must have callback argument.

public interface ApiRequests {

    /**
     * The reply body is typed as Object; PostGameResultCallback looks only at the HTTP status.
     */
    @POST("/gameplays")
    void postGameResult(@Body GameResultRequest gameResultRequest, Callback<Object> callback);

    @GET("/current_workout")
    void getCurrentWorkout(@Query("performance_type") String performanceType, Callback<CurrentWorkoutResponse> callback);

    @DELETE("/current_workout")
    void clearCurrentWorkout(Callback<CurrentWorkoutResponse> callback);

    @GET("/improvement")
    void requestImprovementStatus(Callback<ImprovementStatusResponse> callback);

    @POST("/session")
    void authentication(@Body AuthenticationRequest authenticationRequest, Callback<AccountResponse> callback);

    @GET("/gameplays/new")
    void requestNewGame(Callback<NewGameResponse> callback);

    @GET("/gameplays_count")
    void requestGamePlaysCount(Callback<GamePlaysCountResponse> callback);

    @GET("/activity_level")
    void getUserProgressLevel(Callback<UserProgressLevelResponse> callback);

    /**
     * Callback<Response> keeps the raw HTTP response, so the chart callbacks read the JSON body
     * bytes themselves.
     */
    @GET("/compare")
    void requestCompareChartsData(Callback<Response> callback);

    @GET("/brain_profile")
    void requestBrainProfileChartsData(Callback<Response> callback);

    /**
     * Paths are relative to the endpoint set in LanmenoApi.createRestAdapter.
     */
    @GET("/overview")
    void requestOverview(Callback<OverviewResponse> callback);

}
