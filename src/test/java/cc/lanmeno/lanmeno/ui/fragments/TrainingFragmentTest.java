/*
 * Tests the TrainingFragment on the main screen. The API data is seeded beforehand through logIn,
 * request and post. start() builds MainActivity_, stores the fragment in page and returns adapter
 * row 0, the personal-training header. Every test calls start() before it reads page, because only
 * start() sets it. The tests cover a fully played workout, the session started by each row, the
 * dialog shown when offline, and the direction of the improvement arrow around zero.
 */
package cc.lanmeno.lanmeno.ui.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cc.lanmeno.lanmeno.AppTestSupport;
import cc.lanmeno.lanmeno.R;
import cc.lanmeno.lanmeno.api.callbacks.OverviewCallback;
import cc.lanmeno.lanmeno.api.responses.OverviewResponse;
import cc.lanmeno.lanmeno.auth.AuthTokenStore;
import cc.lanmeno.lanmeno.games.Performances;
import cc.lanmeno.lanmeno.ui.activities.MainActivity_;
import cc.lanmeno.lanmeno.ui.activities.SessionActivity_;

import java.util.Arrays;
import java.util.function.Supplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TrainingFragmentTest extends AppTestSupport {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set by start() and null until then; later helpers and assertions read the fragment's views
     * through it.
     */
    private TrainingFragment page;

    /** Starts the main screen and returns its header (the personal training entry). */
    private View start() {
        MainActivity_ main = Robolectric.buildActivity(MainActivity_.class).setup().get();
        page = (TrainingFragment) main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof TrainingFragment).findFirst().get();
        // Position 0 is the header; the category rows start at position 1.
        return page.trainingList.getAdapter().getView(0, null, page.trainingList);
    }

    private static int resId(Drawable drawable) {
        return shadowOf(drawable).getCreatedFromResId();
    }

    /**
     * Asserts that the next started activity is SessionActivity_ and returns its "session_name"
     * extra, which is null when the intent has none.
     */
    private String started() {
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(SessionActivity_.class.getName(), next.getComponent().getClassName());
        return next.getStringExtra("session_name");
    }

    @Test
    public void playedWorkoutShowsServerStatsTickAndCompleteToast() throws Exception {
        String token = logIn();
        // Finds every "id":N in the workout JSON and posts a round-1 play scoring 40 for each one,
        // so every game in the current workout counts as played.
        Matcher id = Pattern.compile("\"id\":(\\d+)").matcher(request("GET", "/current_workout", token));
        while (id.find()) {
            post("/gameplays", "{\"gameplay\":{\"game_id\":" + id.group(1) + ",\"round\":1,\"score\":40}}", token);
        }
        String overview = request("GET", "/overview", token);
        // The leading and trailing .* make replaceAll reduce the whole body to the captured
        // number, e.g. {"bci":40,"percentage_increase":0} gives "40"; if the key is absent the
        // body comes back unchanged, and parseInt on the next line would throw.
        String bci = overview.replaceAll(".*\"bci\":(-?\\d+).*", "$1");
        int increase = Integer.parseInt(overview.replaceAll(".*\"percentage_increase\":(-?\\d+).*", "$1"));
        View header = start();
        ImageView icon = header.findViewById(R.id.personal_icon);
        LayerDrawable segment = (LayerDrawable) page.progressBar.findViewById(R.id.view4).getBackground();
        // Personal icon, BCI, improvement, its arrow and the last activity segment's colour.
        String expected = Arrays.asList(R.drawable.tick, bci, increase + "%",
                increase < 0 ? R.drawable.arrow_down : R.drawable.arrow_up, app.getColor(R.color.activity80)).toString();
        // Reads the same five values from the views on each call, so the check can be repeated
        // while the fragment updates asynchronously; both sides are compared as list strings, so
        // resource ids, text and colours mix in one comparison.
        Supplier<String> shown = () -> Arrays.asList(resId(icon.getDrawable()), page.bciText.getText().toString(),
                page.finishPointsText.getText().toString(), resId(page.finishPointsText.getCompoundDrawables()[0]),
                ((GradientDrawable) segment.findDrawableByLayerId(R.id.shape)).getColor().getDefaultColor()).toString();
        // Polls until the screen matches the overview fetched above; the assertEquals after it
        // shows expected and shown side by side if they differ.
        waitFor(() -> expected.equals(shown.get()));
        assertEquals(expected, shown.get());

        shadowOf(app).clearNextStartedActivities();
        header.performClick();
        // Clicking the header of a finished workout shows the "training complete" toast and opens
        // no session.
        assertEquals(app.getString(R.string.users_overview_show_splash_training_complete), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void headerOpensPersonalSessionAndRowsTheirCategory() throws Exception {
        // Starts from a cleared workout, so the header shows the glowa icon rather than the tick.
        request("DELETE", "/current_workout", logIn());
        View header = start();
        shadowOf(app).clearNextStartedActivities();
        assertEquals(R.drawable.glowa, resId(((ImageView) header.findViewById(R.id.personal_icon)).getDrawable()));
        header.performClick();
        // The header opens the session named "personal".
        assertEquals("personal", started());
        ListView list = page.trainingList;
        // Row i opens the performance at index i - 1 of the ordered list, e.g. row 1 opens the
        // first performance.
        for (int i = 1; i < list.getCount(); i++) {
            list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
            assertEquals(Performances.getOrderedPerformances().get(i - 1).getName(), started());
        }
        // One header plus six category rows.
        assertEquals(7, list.getCount());
    }

    @Test
    public void offlineHeaderShowsNoInternetDialog() throws Exception {
        logIn();
        View header = start();
        ConnectivityManager manager = app.getSystemService(ConnectivityManager.class);
        // Marks both Wi-Fi and mobile as DISCONNECTED (subtype 0, available true), so the fragment
        // sees no connection of either type.
        for (int type : new int[]{ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE}) {
            shadowOf(manager).setNetworkInfo(type, ShadowNetworkInfo.newInstance(
                    NetworkInfo.DetailedState.DISCONNECTED, type, 0, true, NetworkInfo.State.DISCONNECTED));
        }
        shadowOf(app).clearNextStartedActivities();
        header.performClick();
        // getLatestDialog returns null if no dialog was shown, so a missing dialog fails here with
        // a NullPointerException.
        TextView text = ShadowDialog.getLatestDialog().findViewById(R.id.error_text);
        assertEquals(app.getString(R.string.devise_failure_no_internet), text.getText().toString());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void improvementArrowPointsDownOnlyBelowZero() throws Exception {
        // Points the API at loopback port 1, where nothing normally listens, so the text checked
        // below comes from the hand-built responses rather than a served overview.
        pointApiAt("http://127.0.0.1:1/mobile_api/v1");
        start();
        // -1 and 0 are the two sides of the boundary: zero still gets arrow_up, and only a
        // negative value gets arrow_down.
        for (int value : new int[]{-1, 0}) {
            OverviewResponse response = new OverviewResponse();
            response.percentage_increase = value;
            new OverviewCallback().handleOverview(response, null);
            // Runs the main-thread work queued by handleOverview before the text and drawable are
            // read.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(value + "%", page.finishPointsText.getText().toString());
            assertEquals(value < 0 ? R.drawable.arrow_down : R.drawable.arrow_up,
                    resId(page.finishPointsText.getCompoundDrawables()[0]));
        }
    }
}
