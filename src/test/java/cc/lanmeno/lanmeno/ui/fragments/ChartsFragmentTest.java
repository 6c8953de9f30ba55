package cc.lanmeno.lanmeno.ui.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.WebView;

import cc.lanmeno.lanmeno.AppTestSupport;
import cc.lanmeno.lanmeno.R;
import cc.lanmeno.lanmeno.ui.activities.MainActivity_;
import cc.lanmeno.lanmeno.util.AppPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class ChartsFragmentTest extends AppTestSupport {

    private int position;

    /** Clicks the page's tab, which also asks the server for the page's data. */
    private MainActivity_ tab(ActivityController<MainActivity_> controller) {
        controller.get().findViewById(position == 1 ? R.id.tab1 : R.id.tab2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    private ShadowWebView chart(ActivityController<MainActivity_> controller) {
        MainActivity_ main = tab(controller);
        Class<?> type = position == 1 ? ChartsFragmentBinder.class : CompetitionFragmentBinder.class;
        return shadowOf((WebView) main.getSupportFragmentManager().getFragments().stream()
                .filter(type::isInstance).findFirst().get().getView().findViewById(R.id.web_view));
    }

    /** Calls the bridge's onReady as the loaded page does. */
    private static void ready(ShadowWebView page) throws Exception {
        Object bridge = page.getJavascriptInterface("AndroidInterface");
        bridge.getClass().getMethod("onReady").invoke(bridge);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void checkPage(int page, String url, String key, String function) throws Exception {
        position = page;
        logIn();
        // Offline, one main screen's page gets ready with nothing cached and is left; another opens.
        pointApiAt("http://127.0.0.1:1/mobile_api/v1");
        ActivityController<MainActivity_> left = Robolectric.buildActivity(MainActivity_.class).setup();
        ShadowWebView leftChart = chart(left);
        assertEquals(url, leftChart.getLastLoadedUrl());
        ready(leftChart);
        left.pause().stop();
        ActivityController<MainActivity_> open = Robolectric.buildActivity(MainActivity_.class).setup();
        ShadowWebView shown = chart(open);

        // Online, the data fetched by the tab reaches the open page before it is ready.
        pointApiAt(endpoint);
        tab(open);
        waitFor(() -> shown.getLastEvaluatedJavascript() != null);
        String push = "charts_api." + function + "(" + AppPreferences.getString(key) + ");";
        assertEquals(push, shown.getLastEvaluatedJavascript());

        // The left page gets the cached data when it comes back.
        assertNull(leftChart.getLastEvaluatedJavascript());
        left.start().resume();
        assertEquals(push, leftChart.getLastEvaluatedJavascript());

        // A page opened with the data already cached gets it once it is ready.
        ShadowWebView opened = chart(Robolectric.buildActivity(MainActivity_.class).setup());
        assertNull(opened.getLastEvaluatedJavascript());
        ready(opened);
        assertEquals(push, opened.getLastEvaluatedJavascript());
    }

    @Test
    public void brainProfilePageGetsProfileData() throws Exception {
        checkPage(1, "file:///android_asset/www/charts/profile.html", "brain_profile_charts_data", "setProfileData");
    }

    @Test
    public void comparePageGetsOverviewData() throws Exception {
        checkPage(2, "file:///android_asset/www/charts/overview.html", "compare_charts_data_key", "setOverviewData");
    }
}
