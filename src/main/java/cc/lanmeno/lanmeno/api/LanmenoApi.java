/*
 * Provides one process-wide entry point for the server API: it builds a single Retrofit
 * RestAdapter over OkHttp, creates the ApiRequests implementation from it, and exposes one method
 * per request that pairs the call with its callback class. Every request passes through
 * requestInterceptor, which adds the JSON content type and, once AuthTokenStore holds a token, the
 * Brain-Token header. Outcomes never come back as return values; the callbacks and the catch
 * blocks here post events on the default EventBus, so callers subscribe there.
 */
package cc.lanmeno.lanmeno.api;

import cc.lanmeno.lanmeno.api.callbacks.AuthenticationCallback;
import cc.lanmeno.lanmeno.api.callbacks.BrainProfileChartsCallback;
import cc.lanmeno.lanmeno.api.callbacks.ClearCurrentWorkoutCallback;
import cc.lanmeno.lanmeno.api.callbacks.CompareChartsCallback;
import cc.lanmeno.lanmeno.api.callbacks.CurrentWorkoutCallback;
import cc.lanmeno.lanmeno.api.callbacks.GamePlaysCountCallback;
import cc.lanmeno.lanmeno.api.callbacks.ImprovementStatusCallback;
import cc.lanmeno.lanmeno.api.callbacks.NewGameCallback;
import cc.lanmeno.lanmeno.api.callbacks.OverviewCallback;
import cc.lanmeno.lanmeno.api.callbacks.PostGameResultCallback;
import cc.lanmeno.lanmeno.api.callbacks.UserProgressLevelCallback;
import cc.lanmeno.lanmeno.api.events.CurrentWorkoutFailure;
import cc.lanmeno.lanmeno.api.events.RetrofitFailure;
import cc.lanmeno.lanmeno.api.requests.AuthenticationRequest;
import cc.lanmeno.lanmeno.api.requests.GameResultRequest;
import cc.lanmeno.lanmeno.auth.AuthTokenStore;

import com.squareup.okhttp.OkHttpClient;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;

import retrofit.RequestInterceptor;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.OkClient;

public class LanmenoApi {

    public static  String tag = LanmenoApi.class.getSimpleName();
    private static LanmenoApi                instance;
    private RestAdapter restAdapter;
    private ApiRequests apiRequests;
    /**
     * Runs as each request is sent, so a token stored by AuthenticationCallback after sign-in is
     * picked up by later calls without rebuilding the adapter; with no token, requests go out
     * without the Brain-Token header.
     */
    RequestInterceptor requestInterceptor = new RequestInterceptor() {
        @Override
        public void intercept(RequestFacade requestFacade) {
            requestFacade.addHeader("Content-Type", "application/json; charset=utf-8");
            String authToken = AuthTokenStore.getInstance().getAuthToken();
            if (authToken != null) {
                requestFacade.addHeader("Brain-Token", authToken);
            }
        }
    };

    /**
     * Lazily creates the single instance on first call; the second null check inside the lock
     * keeps two threads that both passed the first check from building two adapters.
     */
    public static LanmenoApi getInstance() {
        if (instance == null) {
            synchronized (LanmenoApi.class) {
                if (instance == null) {
                    instance = new LanmenoApi();
                }
            }
        }
        return instance;
    }

    private LanmenoApi() {
        restAdapter = createRestAdapter();
        apiRequests = restAdapter.create(ApiRequests.class);
    }

    /**
     * The endpoint comes from the lanmeno.endpoint system property, falling back to the built-in
     * URL, and ApiRequests paths are appended to it.
     */
    private RestAdapter createRestAdapter() {
        Executor executor = Executors.newCachedThreadPool();
        RestAdapter.Builder builder = new RestAdapter.Builder();
        builder.setClient(new OkClient(new OkHttpClient()))
                .setEndpoint(System.getProperty("lanmeno.endpoint", "https://api.example/mobile_api/v1"))
                .setRequestInterceptor(requestInterceptor);
        // Headers and bodies carry the auth token and password, so they are not logged
        builder.setLogLevel(RestAdapter.LogLevel.BASIC);
        // One cached thread pool serves as both the HTTP executor and the callback executor, so
        // success and failure run on pool threads rather than the Android main thread.
        builder.setExecutors(executor, executor);
        return builder.build();
    }

    /**
     * Login and password go in the session body; the outcome arrives as AuthenticationSuccess,
     * AuthenticationFailure or UnauthorizedEvent from AuthenticationCallback. A RetrofitError
     * thrown while issuing the call becomes a RetrofitFailure event instead.
     */
    public void authenticate(String login, String password) {
        try {
            apiRequests.authentication(new AuthenticationRequest(login, password), new AuthenticationCallback());
        } catch (RetrofitError retrofitError) {
            EventBus.getDefault().post(new RetrofitFailure());
        }
    }

    public void requestNewGame() {
        try {
            apiRequests.requestNewGame(new NewGameCallback());
        } catch (RetrofitError retrofitError) {
            EventBus.getDefault().post(new RetrofitFailure());
        }
    }

    /**
     * The three values are packed into a GameResultRequest body; success is reported as
     * PostGameResultSuccess only for a 200 reply.
     */
    public void postGameResult(int gameID, int correctMoves, int roundNumber) {
        try {
            apiRequests.postGameResult(new GameResultRequest(gameID, correctMoves, roundNumber), new PostGameResultCallback());
        } catch (RetrofitError retrofitError) {
            EventBus.getDefault().post(new RetrofitFailure());
        }
    }

    /**
     * Unlike the other methods, an error thrown here is posted as CurrentWorkoutFailure with
     * status 0, the same event CurrentWorkoutCallback uses for non-auth failures, so subscribers
     * handle both paths alike.
     */
    public void getCurrentWorkout(String performance_type) {
        try {
            apiRequests.getCurrentWorkout(performance_type, new CurrentWorkoutCallback());
        } catch (RetrofitError retrofitError) {
            EventBus.getDefault().post(new CurrentWorkoutFailure(0));
        }
    }

    public void clearCurrentWorkout() {
        try {
            apiRequests.clearCurrentWorkout(new ClearCurrentWorkoutCallback());
        } catch (RetrofitError retrofitError) {
            EventBus.getDefault().post(new RetrofitFailure());
        }
    }

    public void requestImprovementStatus(){
        try {
            apiRequests.requestImprovementStatus(new ImprovementStatusCallback());
        } catch (RetrofitError retrofitError) {
            EventBus.getDefault().post(new RetrofitFailure());
        }
    }

    public void requestGamePlaysCount(){
        try {
            apiRequests.requestGamePlaysCount(new GamePlaysCountCallback());
        } catch (RetrofitError retrofitError) {
            EventBus.getDefault().post(new RetrofitFailure());
        }
    }

    public void getUserProgressLevel(){
        try {
            apiRequests.getUserProgressLevel(new UserProgressLevelCallback());
        } catch (RetrofitError retrofitError) {
            EventBus.getDefault().post(new RetrofitFailure());
        }
    }

    /**
     * The chart callbacks store the raw JSON in AppPreferences instead of passing it in their
     * events.
     */
    public void requestCompareChartsData(){
        try {
            apiRequests.requestCompareChartsData(new CompareChartsCallback());
        } catch (RetrofitError retrofitError) {
            EventBus.getDefault().post(new RetrofitFailure());
        }
    }

    public void requestBrainProfileChartsData(){
        try {
            apiRequests.requestBrainProfileChartsData(new BrainProfileChartsCallback());
        } catch (RetrofitError retrofitError) {
            EventBus.getDefault().post(new RetrofitFailure());
        }
    }

    public void requestOverview(){
        try {
            apiRequests.requestOverview(new OverviewCallback());
        } catch (RetrofitError retrofitError) {
            EventBus.getDefault().post(new RetrofitFailure());
        }
    }
}
