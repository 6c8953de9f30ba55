package cc.lanmeno.lanmeno;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import cc.lanmeno.lanmeno.api.LanmenoApi;
import cc.lanmeno.lanmeno.auth.AuthTokenStore;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;

import retrofit.RestAdapter;

import server.ApiServer;

/**
 * Shared by the app's tests: one API stand-in per test JVM, the app pointed at it, a fresh
 * EventBus and no token before each test, and a wait that runs the main looper until the
 * asynchronous server answers have arrived.
 */
public abstract class AppTestSupport {
    protected static ApiServer server;
    protected static String endpoint;

    @Before
    public void startServerAndReset() throws Exception {
        if (server == null) {
            server = ApiServer.start(0, "stubs/server");
            endpoint = "http://127.0.0.1:" + server.port() + "/mobile_api/v1";
        }
        pointApiAt(endpoint);
        // Activities of earlier tests are never stopped, so their subscriptions are dropped here.
        field(EventBus.class, "defaultInstance").set(null, null);
        AuthTokenStore.getInstance().setAuthToken(null);
    }

    /** Ends the test's API calls, so no late answer posts into the next test. */
    @After
    public void stopApiCalls() throws Exception {
        Object api = field(LanmenoApi.class, "instance").get(null);
        if (api != null) {
            Object adapter = field(LanmenoApi.class, "restAdapter").get(api);
            ThreadPoolExecutor executor = (ThreadPoolExecutor) field(RestAdapter.class, "httpExecutor").get(adapter);
            executor.setRejectedExecutionHandler(new ThreadPoolExecutor.DiscardPolicy());
            executor.shutdown();
            executor.awaitTermination(10, TimeUnit.SECONDS);
        }
    }

    private static Field field(Class<?> type, String name) throws NoSuchFieldException {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    /** Points the app's API at another endpoint, e.g. a closed port for "no server". */
    protected static void pointApiAt(String url) throws Exception {
        System.setProperty("lanmeno.endpoint", url);
        field(LanmenoApi.class, "instance").set(null, null);
    }

    /** Logs the shipped user in on the server directly and stores the token as the app would. */
    protected static String logIn() throws IOException {
        String body = post("/session", "{\"login\":\"demo@lanmeno.cc\",\"password\":\"brain123\"}", null);
        String token = body.replaceAll(".*\"authentication_token\":\"([0-9a-f]+)\".*", "$1");
        AuthTokenStore.getInstance().setAuthToken(token);
        return token;
    }

    protected static String post(String path, String json, String token) throws IOException {
        return request("POST", path, json, token);
    }

    protected static String request(String method, String path, String token) throws IOException {
        return request(method, path, null, token);
    }

    private static String request(String method, String path, String json, String token) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(endpoint + path).openConnection();
        connection.setRequestMethod(method);
        if (token != null) {
            connection.setRequestProperty("Brain-Token", token);
        }
        if (json != null) {
            connection.setDoOutput(true);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(json.getBytes(StandardCharsets.UTF_8));
            }
        }
        try (InputStream in = connection.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** Runs the main looper until the condition holds, for five seconds at most. */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean() || System.currentTimeMillis() > end) {
                return;
            }
            Thread.sleep(20);
        }
    }
}
