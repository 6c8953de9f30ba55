/*
 * Checks GameRandomizer's choice of top games. incrementPoints keeps play counts per category, and
 * getTopGames must return the three least-played games of that category, breaking ties in listing
 * order.
 */
package cc.lanmeno.lanmeno.randomizer;

import static org.junit.Assert.assertEquals;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GameRandomizerTest {

    private static void play(String category, String game, int times) {
        for (int i = 0; i < times; i++) {
            GameRandomizer.getInstance().incrementPoints(category, game);
        }
    }

    @Test
    public void topGamesAreThreeLeastPlayedOfTheCategoryTiesInPerformanceOrder() {
        // memory's games: memory, patterns, speed, sequence, pairs, visualize
        play("memory", "memory", 2);
        play("memory", "patterns", 1);
        play("memory", "speed", 1);
        play("memory", "sequence", 1);
        play("memory", "pairs", 1);
        // Plays under reflex leave the memory counts alone. Under memory, visualize stays at 0 and
        // leads, then patterns and speed, tied at 1, come before sequence and pairs.
        play("reflex", "visualize", 3);
        play("reflex", "speed", 5);
        assertEquals(List.of("visualize", "patterns", "speed"), GameRandomizer.getInstance().getTopGames("memory"));
        // reflex's games: cars, cups, speed, quantities, ...; memory's counts do not count here
        play("reflex", "cars", 1);
        assertEquals(List.of("cups", "quantities", "pairs"), GameRandomizer.getInstance().getTopGames("reflex"));
    }
}
