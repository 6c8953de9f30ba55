/*
 * Checks the static game catalogue for consistency as a plain JUnit test without Robolectric.
 * Performances must give six categories in a fixed order. Each of the twenty registered games must
 * appear under exactly the two categories its GameInfo names.
 */
package cc.lanmeno.lanmeno.games;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.junit.Test;

public class GamesTest {

    @Test
    public void orderedPerformancesAreTheSixCategories() {
        List<String> names = new ArrayList<>();
        for (Performance performance : Performances.getOrderedPerformances()) {
            names.add(performance.getName());
        }
        assertEquals(List.of("divided_attention", "perceptivity", "calculating", "memory",
                "logical_thinking", "reflex"), names);
        // Compared as sorted sets, so the order of the name array and any repeats in it don't
        // matter, only that it names the same categories.
        assertEquals(new TreeSet<>(names), new TreeSet<>(Arrays.asList(Performances.getPerformanceNames())));
    }

    @Test
    public void everyGameIsListedUnderExactlyItsTwoCategories() {
        String[] games = GameRegistry.getGameNames();
        assertEquals(20, games.length);
        int listed = 0;
        for (Performance performance : Performances.getOrderedPerformances()) {
            for (String game : performance.getGames()) {
                // Each listed name must resolve in GameRegistry, so a misspelt entry fails here
                // with the category and game in the message.
                assertNotNull(performance.getName() + " lists " + game, GameRegistry.getGameInfo(game));
                listed++;
            }
        }
        // Two entries a game in all: with the check below, no game is listed twice in one category.
        assertEquals(2 * games.length, listed);
        for (String game : games) {
            GameInfo info = GameRegistry.getGameInfo(game);
            assertEquals(game, info.name);
            assertNotEquals(game, info.firstCategory, info.secondCategory);
            Set<String> listing = new TreeSet<>();
            for (Performance performance : Performances.getOrderedPerformances()) {
                if (Arrays.asList(performance.getGames()).contains(game)) {
                    listing.add(performance.getName());
                }
            }
            // For example, a game whose info names memory and reflex must be found in exactly
            // those two lists.
            assertEquals(game, new TreeSet<>(List.of(info.firstCategory, info.secondCategory)), listing);
        }
    }
}
