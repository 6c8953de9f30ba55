/*
 * Checks how each API callback turns server answers into EventBus events and stored preferences.
 * The test instance subscribes to every event and collects them. await starts a real call against
 * the test server and runs the main looper until an event arrives. direct invokes a callback's
 * success or failure by hand on the test thread, where delivery happens before the call returns.
 * Events are compared by simple class name, with the status or error text appended for the two
 * failure types that carry one.
 */
package cc.lanmeno.lanmeno.api.callbacks;

import static org.junit.Assert.assertEquals;

import cc.lanmeno.lanmeno.AppTestSupport;
import cc.lanmeno.lanmeno.api.LanmenoApi;
import cc.lanmeno.lanmeno.api.events.AuthenticationFailure;
import cc.lanmeno.lanmeno.api.events.CurrentWorkoutFailure;
import cc.lanmeno.lanmeno.api.responses.GamePlaysCountResponse;
import cc.lanmeno.lanmeno.api.responses.UserProgressLevelResponse;
import cc.lanmeno.lanmeno.auth.AuthTokenStore;
import cc.lanmeno.lanmeno.util.AppPreferences;

import java.io.IOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedByteArray;

@RunWith(RobolectricTestRunner.class)
public class CallbacksTest extends AppTestSupport {
    /**
     * Only labels the hand-made responses and errors; no request is ever sent to it.
     */
    private static final String URL = "http://127.0.0.1/mobile_api/v1/x";
    /**
     * A thread-safe list, so an event added while names or waitFor reads the list does not break
     * that read.
     */
    private final List<Object> events = new CopyOnWriteArrayList<>();

    @Before
    public void collectEvents() {
        // JUnit runs the superclass's @Before first, and that method has just replaced the default
        // EventBus, so this registration lands on the fresh bus.
        EventBus.getDefault().register(this);
    }

    @Subscribe
    public void onEvent(Object event) {
        events.add(event);
    }

    /**
     * For example, a CurrentWorkoutFailure with status 500 becomes CurrentWorkoutFailure500, and
     * an AuthenticationFailure with an empty error becomes AuthenticationFailure''.
     */
    private List<String> names() {
        List<String> names = new ArrayList<>();
        for (Object e : events) {
            String name = e.getClass().getSimpleName();
            if (e instanceof CurrentWorkoutFailure) {
                name += ((CurrentWorkoutFailure) e).status;
            } else if (e instanceof AuthenticationFailure) {
                name += "'" + ((AuthenticationFailure) e).error + "'";
            }
            names.add(name);
        }
        return names;
    }

    /** Starts the API call and waits for the one event its callback posts. */
    private List<String> await(Runnable call) throws InterruptedException {
        // Clearing first means the result holds only what this call posts. waitFor returns at the
        // first event or after five seconds, so an event arriving later is not seen.
        events.clear();
        call.run();
        waitFor(() -> !events.isEmpty());
        return names();
    }

    /**
     * No waiting here: the callback is invoked by hand, so its events are already in the list when
     * it returns.
     */
    private List<String> direct(Runnable call) {
        events.clear();
        call.run();
        return names();
    }

    private static Response response(int status, String body) {
        return new Response(URL, status, "reason", new ArrayList<>(),
                new TypedByteArray("application/json", body.getBytes(StandardCharsets.UTF_8)));
    }

    /** The API calls whose callbacks post, except authenticate (its server never answers 401). */
    private static List<Runnable> tokenCalls() {
        // Nine calls that all send the stored token. Their order fixes the indexes of the expected
        // arrays below.
        LanmenoApi api = LanmenoApi.getInstance();
        return List.of(api::requestNewGame, () -> api.postGameResult(1, 5, 1),
                () -> api.getCurrentWorkout("memory"), api::requestImprovementStatus,
                api::requestGamePlaysCount, api::getUserProgressLevel, api::requestCompareChartsData,
                api::requestBrainProfileChartsData, api::requestOverview);
    }

    /**
     * One of each of the ten callbacks. The expected names in
     * otherHttpFailuresPostTheCallbacksFailureEvent follow this order.
     */
    @SuppressWarnings("rawtypes")
    private static final Callback[] CALLBACKS = {new AuthenticationCallback(),
            new BrainProfileChartsCallback(), new CompareChartsCallback(), new CurrentWorkoutCallback(),
            new GamePlaysCountCallback(), new ImprovementStatusCallback(), new NewGameCallback(),
            new OverviewCallback(), new PostGameResultCallback(), new UserProgressLevelCallback()};

    @Test
    public void unauthorizedRepliesPostUnauthorizedEvent() throws Exception {
        // A token the server does not know, so the real calls below get the 401 replies named in
        // the messages.
        AuthTokenStore.getInstance().setAuthToken("unknown");
        List<Runnable> calls = tokenCalls();
        for (int i = 0; i < calls.size(); i++) {
            assertEquals("call " + i + " on 401", List.of("UnauthorizedEvent"), await(calls.get(i)));
        }
        // A hand-made 403 is then fed to all ten callbacks, authentication included, and each must
        // also post UnauthorizedEvent.
        for (Callback<?> callback : CALLBACKS) {
            RetrofitError error = RetrofitError.httpError(URL, response(403, "{}"), null, Object.class);
            assertEquals(callback.getClass().getSimpleName() + " on 403", List.of("UnauthorizedEvent"),
                    direct(() -> callback.failure(error)));
        }
    }

    @Test
    public void otherHttpFailuresPostTheCallbacksFailureEvent() {
        // Index-aligned with CALLBACKS. Only authentication, current workout, plays count and new
        // game post failure events of their own; the other six post RetrofitFailure. The workout
        // failure carries the HTTP status, here 500.
        String[] expected = {"AuthenticationFailure''", "RetrofitFailure", "RetrofitFailure",
                "CurrentWorkoutFailure500", "GamePlaysFailEvent", "RetrofitFailure", "NewGameFailedEvent",
                "RetrofitFailure", "RetrofitFailure", "RetrofitFailure"};
        for (int i = 0; i < CALLBACKS.length; i++) {
            Callback<?> callback = CALLBACKS[i];
            RetrofitError error = RetrofitError.httpError(URL, response(500, "{}"), null, Object.class);
            assertEquals(callback.getClass().getSimpleName(), List.of(expected[i]),
                    direct(() -> callback.failure(error)));
        }
    }

    @Test
    public void noResponsePostsStatusZeroFailures() throws Exception {
        // Port 1 on the loopback, so the calls get no HTTP response at all.
        pointApiAt("http://127.0.0.1:1/mobile_api/v1");
        assertEquals(List.of("AuthenticationFailure''"),
                await(() -> LanmenoApi.getInstance().authenticate("demo@lanmeno.cc", "brain123")));
        List<Runnable> calls = tokenCalls();
        // Aligned with tokenCalls. The workout failure now carries status 0, since there is no
        // response. The null entry at index 7, the brain profile request, is skipped because its
        // callback posts nothing.
        String[] expected = {"NewGameFailedEvent", "RetrofitFailure", "CurrentWorkoutFailure0",
                "RetrofitFailure", "GamePlaysFailEvent", "RetrofitFailure", "RetrofitFailure", null,
                "RetrofitFailure"};
        for (int i = 0; i < calls.size(); i++) {
            if (expected[i] != null) {
                assertEquals("call " + i, List.of(expected[i]), await(calls.get(i)));
            }
        }
        // The brain profile posts nothing; an event that never comes can't be awaited, so directly.
        RetrofitError error = RetrofitError.networkError(URL, new IOException());
        assertEquals(List.of(), direct(() -> new BrainProfileChartsCallback().failure(error)));
    }

    @Test
    public void chartsAreStoredAndPostedOnlyOn200WithNewText() throws Exception {
        // Real fetches for a logged-in user must post success and store the raw body under each
        // preference key. The stored text is compared with what the server returns for the same
        // paths.
        String token = logIn();
        LanmenoApi api = LanmenoApi.getInstance();
        assertEquals(List.of("BrainProfileChartsDataSuccess"), await(api::requestBrainProfileChartsData));
        assertEquals(List.of("CompareChartDataSuccess"), await(api::requestCompareChartsData));
        String profile = request("GET", "/brain_profile", token);
        String compare = request("GET", "/compare", token);
        assertEquals(profile, AppPreferences.getString("brain_profile_charts_data"));
        assertEquals(compare, AppPreferences.getString("compare_charts_data_key"));

        // Fresh callbacks fed by hand get a 200 carrying the already stored text and a 201
        // carrying new text. Both must post nothing and leave the stored text as it was.
        BrainProfileChartsCallback profileCallback = new BrainProfileChartsCallback();
        CompareChartsCallback compareCallback = new CompareChartsCallback();
        for (Response r : new Response[]{response(200, profile), response(201, "{\"new\":1}")}) {
            assertEquals(List.of(), direct(() -> profileCallback.success(r, r)));
        }
        for (Response r : new Response[]{response(200, compare), response(201, "{\"new\":1}")}) {
            assertEquals(List.of(), direct(() -> compareCallback.success(r, r)));
        }
        assertEquals(profile, AppPreferences.getString("brain_profile_charts_data"));
        assertEquals(compare, AppPreferences.getString("compare_charts_data_key"));
    }

    @Test
    public void levelAndPlaysCountArePostedOnlyOnChange() throws Exception {
        String token = logIn();
        LanmenoApi api = LanmenoApi.getInstance();
        // The server's level is never the default -1, so the first fetch stores and posts it.
        assertEquals(List.of("UserProgressLevelResponse"), await(api::getUserProgressLevel));
        // The level the server sent, read from the posted event, is the reference for the checks
        // below.
        int level = ((UserProgressLevelResponse) events.get(0)).activity_level;
        assertEquals(level, AppPreferences.getInt("user_progress_level", -1));
        UserProgressLevelCallback levelCallback = new UserProgressLevelCallback();
        UserProgressLevelResponse same = new UserProgressLevelResponse();
        same.activity_level = level;
        UserProgressLevelResponse other = new UserProgressLevelResponse();
        other.activity_level = level + 1;
        // The same level with 200 and a different level with 201 must both post nothing and keep
        // the stored level.
        assertEquals(List.of(), direct(() -> levelCallback.success(same, response(200, "{}"))));
        assertEquals(List.of(), direct(() -> levelCallback.success(other, response(201, "{}"))));
        assertEquals(level, AppPreferences.getInt("user_progress_level", -1));

        // The flag is stored opposite to the server's answer, so the fetch changes it and posts.
        boolean played = request("GET", "/gameplays_count", token).contains("\"games_left\":0}");
        AppPreferences.putBoolean("is_personal_played", !played);
        assertEquals(List.of("GamePlaysCountResponse"), await(api::requestGamePlaysCount));
        // The default passed is also the opposite value, so a missing key would fail this check
        // instead of passing it.
        assertEquals(played, AppPreferences.getBoolean("is_personal_played", !played));
        GamePlaysCountCallback countCallback = new GamePlaysCountCallback();
        GamePlaysCountResponse unchanged = (GamePlaysCountResponse) events.get(0);
        // Feeding back the response just posted changes nothing, so nothing is posted. A null body
        // posts GamePlaysFailEvent instead, and the stored flag stays.
        assertEquals(List.of(), direct(() -> countCallback.success(unchanged, response(200, "{}"))));
        assertEquals(List.of("GamePlaysFailEvent"), direct(() -> countCallback.success(null, response(200, "{}"))));
        assertEquals(played, AppPreferences.getBoolean("is_personal_played", !played));

        // A null overview body posts nothing, and overview_bci still reads back as the -1 default.
        assertEquals(List.of(), direct(() -> new OverviewCallback().success(null, response(200, "{}"))));
        assertEquals(-1, AppPreferences.getInt("overview_bci", -1));
    }
}
