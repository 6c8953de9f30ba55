/*
 * Checks the training finish screen in both modes chosen by the is_personal extra. A personal
 * session must fetch the improvement percentage from the test server, show it with its two labels,
 * and request overview, brain profile and compare data again. Otherwise those views are gone and
 * the floating button finishes the activity.
 */
package cc.lanmeno.lanmeno.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import cc.lanmeno.lanmeno.AppTestSupport;
import cc.lanmeno.lanmeno.R;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FinishTrainingActivityTest extends AppTestSupport {

    private static Activity start(boolean personal) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FinishTrainingActivity_.class)
                .putExtra("cc.lanmeno.lanmeno.is_personal", personal);
        return Robolectric.buildActivity(FinishTrainingActivity_.class, intent).setup().get();
    }

    @Test
    public void personalSessionShowsServerImprovementAndRefreshesData() throws Exception {
        String token = logIn();
        // a workout taken while scores exist, then a better score in its first game: a rise
        post("/gameplays", "{\"gameplay\":{\"game_id\":1,\"score\":10,\"round\":1}}", token);
        request("DELETE", "/current_workout", token);
        // Reads the first game's id and user_score from the workout JSON. The lazy .*? keeps both
        // values from that first game.
        Matcher first = Pattern.compile("\"id\":(\\d+).*?\"user_score\":(\\d+)")
                .matcher(request("GET", "/current_workout", token));
        assertTrue(first.find());
        // Posts twice the old score plus 100, for example 210 for an old 55, which is higher even
        // when the old score is 0.
        post("/gameplays", "{\"gameplay\":{\"game_id\":" + first.group(1) + ",\"score\":"
                + (2 * Integer.parseInt(first.group(2)) + 100) + ",\"round\":1}}", token);
        // Taken before anything below runs, so later counts include only requests made from here
        // on.
        int before = server.requests().size();
        // The screen must show the server's own improvement value with a percent sign, for example
        // 12%. 0% is refused so that the check needs a real rise.
        String expected = request("GET", "/improvement", token)
                .replaceAll(".*\"value\":(\\d+).*", "$1") + "%";
        assertNotEquals("0%", expected);
        Activity activity = start(true);
        TextView points = activity.findViewById(R.id.finish_points);
        waitFor(() -> expected.equals(points.getText().toString()));
        assertEquals(expected, points.getText().toString());
        for (int id : new int[]{R.id.finish_points, R.id.improvement_label, R.id.improvement_label2}) {
            assertEquals(View.VISIBLE, activity.findViewById(id).getVisibility());
        }
        // The five include the test's own GET /improvement made after before was taken, so the
        // activity must add at least four; three of their paths are named below.
        waitFor(() -> server.requests().size() >= before + 5);
        List<String> made = server.requests().subList(before, server.requests().size());
        for (String path : new String[]{"overview", "brain_profile", "compare"}) {
            assertTrue(path, made.contains("GET /mobile_api/v1/" + path));
        }
    }

    @Test
    public void otherSessionHidesImprovementAndFloatingButtonCloses() {
        Activity activity = start(false);
        for (int id : new int[]{R.id.finish_points, R.id.improvement_label, R.id.improvement_label2}) {
            // GONE rather than just invisible, so the hidden views also take no space.
            assertEquals(View.GONE, activity.findViewById(id).getVisibility());
        }
        activity.findViewById(R.id.floating_button).performClick();
        // The click finishes the activity; isFinishing reports this before the activity is
        // destroyed.
        assertTrue(activity.isFinishing());
    }
}
