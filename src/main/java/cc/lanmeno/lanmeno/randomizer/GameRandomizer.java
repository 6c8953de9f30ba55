/*
 * Tracks a per-category play count for each game in the "games_randomizer" SharedPreferences file
 * and uses it to choose which games to offer. The first getInstance call in a process resets every
 * count to zero for all categories except "personal". After that, incrementPoints bumps one game's
 * count and getTopGames returns up to three games with the lowest counts. Keys have the form
 * category_game and are built by buildKey, which all reads and writes share.
 */
package cc.lanmeno.lanmeno.randomizer;

import android.content.Context;
import android.content.SharedPreferences;

import cc.lanmeno.lanmeno.LanmenoApplication;
import cc.lanmeno.lanmeno.games.Performance;
import cc.lanmeno.lanmeno.games.Performances;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class GameRandomizer {

    private static GameRandomizer instance;

    private GameRandomizer() {}

    /**
     * initCategories runs inside the lock right after construction, so the zeroing of counts
     * happens once per process before the instance is returned.
     */
    public static GameRandomizer getInstance() {
        if (instance == null) {
            synchronized (GameRandomizer.class) {
                if (instance == null) {
                    instance = new GameRandomizer();
                    instance.initCategories();
                }
            }
        }
        return instance;
    }

    /**
     * Skips "personal", so counts stored under that category are never reset here.
     */
    private void initCategories() {
        String[] performanceNames = Performances.getPerformanceNames();
        for (int i = 0; i < performanceNames.length; ++i) {
            if (!performanceNames[i].equals("personal")) {
                initCategory(performanceNames[i]);
            }
        }
    }

    /**
     * Writes 0 for each game, which discards counts saved by an earlier process.
     */
    private void initCategory(String cat) {
        Performance performance = Performances.getPerformance(cat);
        String[] games = performance.getGames();
        for (int i = 0; i < games.length; ++i) {
            saveCount(buildKey(cat, games[i]), 0);
        }
    }

    /**
     * Counts missing from preferences read as 0. The sort is ascending, so the least-incremented
     * games come first. For example, counts {a:2, b:0, c:1, d:0} sort to b, d, c, a and return [b,
     * d, c]. Arrays.sort on objects is stable, so ties keep the order from getGames. A category
     * with fewer than three games returns all of them.
     */
    public List<String> getTopGames(String cat) {
        Performance performance = Performances.getPerformance(cat);
        String[] games = performance.getGames();
        GamePoints[] gamePoints = new GamePoints[games.length];
        for (int i = 0; i < games.length; ++i) {
            gamePoints[i] = new GamePoints(games[i], readCount(buildKey(cat, games[i])));
        }
        Arrays.sort(gamePoints);
        List<String> topGames = new ArrayList<String>();
        for (int i = 0; i < gamePoints.length && i < 3; ++i) {
            topGames.add(gamePoints[i].gameName);
        }
        return topGames;
    }

    /**
     * Takes the same class lock as getInstance so that concurrent read-increment-write sequences
     * cannot lose an update.
     */
    public void incrementPoints(String cat, String game) {
        synchronized (GameRandomizer.class) {
            int points = readCount(buildKey(cat, game));
            ++points;
            saveCount(buildKey(cat, game), points);
        }
    }

    /**
     * For example, category "memory" and game "pairs" give the key "memory_pairs".
     */
    private String buildKey(String cat, String game) {
        return cat + "_" + game;
    }

    private class GamePoints implements Comparable<GamePoints> {
        int points;
        String gameName;

        /**
         * Orders by ascending points: a negative result puts this entry before one with more
         * points.
         */
        @Override
        public int compareTo(GamePoints another) {
            return diff(another);
        }

        public GamePoints(String gameName, int points) {
            this.gameName = gameName;
            this.points = points;
        }

        public int diff(GamePoints other) {
            return points - other.points;
        }
    }

    // Persistence

    private static void saveCount(String key, int value) {
        // commit writes synchronously before returning; its boolean result is ignored.
        SharedPreferences sharedPrefs = LanmenoApplication.getAppContext().getSharedPreferences("games_randomizer",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor sharedPrefsEditor = sharedPrefs.edit();
        sharedPrefsEditor.putInt(key, value);
        sharedPrefsEditor.commit();
    }

    /**
     * A key that was never saved yields the default 0.
     */
    private static int readCount(String key) {
        SharedPreferences sharedPrefs = LanmenoApplication.getAppContext().getSharedPreferences("games_randomizer",
                Context.MODE_PRIVATE);
        return sharedPrefs.getInt(key, 0);
    }
}
