/*
 * Opens the main screen on pager page 3, finds the list inside the GamesListFragment and clicks
 * every row in turn. Each click must start GameActivity_ with a "game_name" extra, and the row
 * must show that game's GameRegistry entry: title, description, icon resource and gradient
 * colours. The started names go into a sorted set and are compared with
 * GameRegistry.getGameNames(), so the test needs that array to hold 20 distinct names in natural
 * String order, each started by exactly one row.
 */
package cc.lanmeno.lanmeno.ui.fragments;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cc.lanmeno.lanmeno.AppTestSupport;
import cc.lanmeno.lanmeno.R;
import cc.lanmeno.lanmeno.games.GameInfo;
import cc.lanmeno.lanmeno.games.GameRegistry;
import cc.lanmeno.lanmeno.ui.activities.GameActivity_;
import cc.lanmeno.lanmeno.ui.activities.MainActivity_;

import java.util.Set;
import java.util.TreeSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GamesListFragmentTest extends AppTestSupport {

    /**
     * Casts the found view to TextView, so it throws if the id is missing from the row or names
     * some other kind of view.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void listsEveryGameAndTapStartsTheGameShown() throws Exception {
        logIn();
        Application app = RuntimeEnvironment.getApplication();
        MainActivity_ main = Robolectric.buildActivity(MainActivity_.class).setup().get();
        ((ViewPager) main.findViewById(R.id.pager)).setCurrentItem(3);
        // Runs the pending main-thread work so the page change takes effect before the fragments
        // are searched; findFirst().get() throws NoSuchElementException if no GamesListFragment is
        // attached.
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof GamesListFragment).findFirst().get().getView().findViewById(R.id.trainings_listview);
        // Drops activities started during setup, so each getNextStartedActivity in the loop
        // returns only the intent from that row's click.
        shadowOf(app).clearNextStartedActivities();
        // The TreeSet sorts the names and drops duplicates, so two rows starting the same game
        // leave fewer than 20 names at the end.
        Set<String> started = new TreeSet<>();
        for (int i = 0; i < list.getCount(); i++) {
            // Passing null as the convert view asks the adapter for a new row at position i, and
            // that row is used both for the click and for the checks below.
            View row = list.getAdapter().getView(i, null, list);
            list.performItemClick(row, i, i);
            // Returns null when the click started nothing, and the next line then fails with a
            // NullPointerException.
            Intent next = shadowOf(app).getNextStartedActivity();
            assertEquals(GameActivity_.class.getName(), next.getComponent().getClassName());
            String name = next.getStringExtra("game_name");
            started.add(name);
            GameInfo game = GameRegistry.getGameInfo(name);
            assertEquals(app.getString(game.nameResId), text(row, R.id.game_title));
            assertEquals(app.getString(game.descriptionResId), text(row, R.id.game_description));
            assertEquals(game.iconResId, shadowOf(((ImageView) row.findViewById(R.id.games_icon)).getDrawable()).getCreatedFromResId());
            int first = app.getColor(game.colorResIds[0]);
            // A game with a single colour expects a flat gradient of that colour twice, e.g.
            // colorResIds {c} gives {c, c}.
            int second = game.colorResIds.length > 1 ? app.getColor(game.colorResIds[1]) : first;
            GradientDrawable gradient = (GradientDrawable) ((LayerDrawable) row.findViewById(R.id.left_pane).getBackground())
                    .findDrawableByLayerId(R.id.shape);
            // The game name is the assertion message, so a colour mismatch names the game that
            // failed.
            assertArrayEquals(name, new int[]{first, second}, gradient.getColors());
        }
        assertEquals(20, started.size());
        // Passes only if the registry's array is sorted the same way as the TreeSet.
        assertArrayEquals(GameRegistry.getGameNames(), started.toArray());
    }
}
