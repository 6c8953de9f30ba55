/*
 * Builds a fixed table of twenty games once, when the class is first loaded, and answers lookups
 * by game key. Each entry is a GameInfo holding one of three shared color arrays, resource ids and
 * two category keys, and every category key used here is also a key in Performances. No method
 * changes the table after the static block, so the accessors only read it. Lookups of an unknown
 * key fall back to the dark gradient, to 0 or to null, depending on the method.
 */
package cc.lanmeno.lanmeno.games;

import cc.lanmeno.lanmeno.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class GameRegistry {

    /**
     * Keyed by the same string stored in each GameInfo.name. All twenty keys are distinct, so no
     * put in the static block overwrites another.
     */
    private static Map<String, GameInfo> games = new HashMap<>();

    /**
     * These arrays are shared by reference among every game that uses them, so writing into one
     * array changes the colors of all those games.
     */
    private static int[] gradientDarkColors = new int[]{R.color.gradient_dark1, R.color.gradient_dark2};
    private static int[] gradientBlueColors = new int[]{R.color.gradient_blue};
    private static int[] gradientVioletColors = new int[]{R.color.gradient_violet};

    /**
     * Category pairs must stay in step with the game lists in Performances, where each game
     * appears in exactly the lists of its two categories. For example, "cars" (reflex,
     * divided_attention) is in both of those lists and in no other.
     */
    static
    {
        games.put("cars", new GameInfo("cars", gradientBlueColors, R.drawable.cars, R.string.games_names_cars,
                R.string.games_start_game_game_descriptions_cars, "reflex", "divided_attention"));
        games.put("cups", new GameInfo("cups", gradientVioletColors, R.drawable.cups, R.string.games_names_cups,
                R.string.games_start_game_game_descriptions_cups, "reflex", "perceptivity"));
        games.put("quantities", new GameInfo("quantities", gradientVioletColors, R.drawable.quantities, R.string.games_names_quantities,
                R.string.games_start_game_game_descriptions_quantities, "reflex", "calculating"));
        games.put("similize", new GameInfo("similize", gradientBlueColors, R.drawable.similize, R.string.games_names_similize,
                R.string.games_start_game_game_descriptions_similize, "calculating", "divided_attention"));
        games.put("visualize", new GameInfo("visualize", gradientDarkColors, R.drawable.visualize, R.string.games_names_visualize,
                R.string.games_start_game_game_descriptions_visualize, "memory", "perceptivity"));
        games.put("equations", new GameInfo("equations", gradientVioletColors, R.drawable.equations, R.string.games_names_equations,
                R.string.games_start_game_game_descriptions_equations, "calculating", "logical_thinking"));
        games.put("pairs", new GameInfo("pairs", gradientDarkColors, R.drawable.pairs, R.string.games_names_pairs,
                R.string.games_start_game_game_descriptions_pairs, "memory", "reflex"));
        games.put("sequence", new GameInfo("sequence", gradientBlueColors, R.drawable.sequence, R.string.games_names_sequence,
                R.string.games_start_game_game_descriptions_sequence, "memory", "logical_thinking"));
        games.put("speed", new GameInfo("speed", gradientVioletColors, R.drawable.speed, R.string.games_names_speed,
                R.string.games_start_game_game_descriptions_speed, "memory", "reflex"));
        games.put("whirl", new GameInfo("whirl", gradientVioletColors, R.drawable.whirl, R.string.games_names_whirl,
                R.string.games_start_game_game_descriptions_whirl, "perceptivity", "logical_thinking"));
        games.put("counting", new GameInfo("counting", gradientBlueColors, R.drawable.counting, R.string.games_names_counting,
                R.string.games_start_game_game_descriptions_counting, "perceptivity", "calculating"));
        games.put("estimate", new GameInfo("estimate", gradientDarkColors, R.drawable.estimate, R.string.games_names_estimate,
                R.string.games_start_game_game_descriptions_estimate, "calculating", "logical_thinking"));
        games.put("match", new GameInfo("match", gradientDarkColors, R.drawable.match, R.string.games_names_match,
                R.string.games_start_game_game_descriptions_match, "perceptivity", "reflex"));
        games.put("patterns", new GameInfo("patterns", gradientDarkColors, R.drawable.patterns, R.string.games_names_patterns,
                R.string.games_start_game_game_descriptions_patterns, "perceptivity", "memory"));
        games.put("sets", new GameInfo("sets", gradientDarkColors, R.drawable.sets, R.string.games_names_sets,
                R.string.games_start_game_game_descriptions_sets, "divided_attention", "perceptivity"));
        games.put("switch", new GameInfo("switch", gradientDarkColors, R.drawable.switch_game, R.string.games_names_switch,
                R.string.games_start_game_game_descriptions_switch, "divided_attention", "reflex"));
        games.put("crush", new GameInfo("crush", gradientBlueColors, R.drawable.crush, R.string.games_names_crush,
                R.string.games_start_game_game_descriptions_crush, "calculating", "logical_thinking"));
        // The key "memory" is both a game and a performance name. The game uses its own drawable,
        // memory_game, while the performance uses memory_performance.
        games.put("memory", new GameInfo("memory", gradientDarkColors, R.drawable.memory_game, R.string.games_names_memory,
                R.string.games_start_game_game_descriptions_memory, "memory", "divided_attention"));
        games.put("pipes", new GameInfo("pipes", gradientDarkColors, R.drawable.pipes, R.string.games_names_pipes,
                R.string.games_start_game_game_descriptions_pipes, "divided_attention", "logical_thinking"));
        games.put("trace", new GameInfo("trace", gradientVioletColors, R.drawable.trace, R.string.games_names_trace,
                R.string.games_start_game_game_descriptions_trace, "divided_attention", "reflex"));
    }

    /**
     * Returns the shared array itself, not a copy. For example, "cars" gives gradientBlueColors
     * with one id, and an unknown key such as "nope" gives gradientDarkColors with two.
     */
    public static int[] getGameColors(String gameName) {
        // Unknown games fall back to the dark gradient
        int[] color = gradientDarkColors;
        synchronized (GameRegistry.class) {
            GameInfo gameInfo = games.get(gameName);
            if (gameInfo != null) {
                color = gameInfo.colorResIds;
            }
            return color;
        }
    }

    /**
     * Copies the keys into a String array and sorts them lexicographically, which gives a stable
     * order that the HashMap does not, e.g. "cars", "counting", "crush", "cups". A new array is
     * built on each call.
     */
    public static String[] getGameNames() {
        Object[] elements = games.keySet().toArray();
        String[] array = Arrays.copyOf(elements, elements.length, String[].class);
        Arrays.sort(array);
        return array;
    }

    /**
     * Returns a fresh list on each call, so callers may reorder or trim it, but the GameInfo
     * objects inside are the registry's own and their public fields are shared. The list follows
     * the HashMap order and is not sorted.
     */
    public static ArrayList<GameInfo> getGameInfos() {
        return new ArrayList<>(games.values());
    }

    /**
     * Returns 0 for an unknown key, which is never a valid Android resource id, so callers must
     * check before loading the drawable.
     */
    public static int getGameIconResId(String gameName) {
        int id = 0;
        synchronized (GameRegistry.class) {
            GameInfo gameInfo = games.get(gameName);
            if (gameInfo != null) {
                id = gameInfo.iconResId;
            }
            return id;
        }
    }

    /**
     * Returns null for an unknown key rather than a default entry.
     */
    public static GameInfo getGameInfo(String gameName) {
        return games.get(gameName);
    }
}
