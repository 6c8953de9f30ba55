/*
 * Holds the six performance categories, each created once at class load as a Performance with its
 * key, two drawables, a color, name and description strings, and the keys of the games that train
 * it. The game lists mirror GameRegistry: a game is listed under a performance exactly when that
 * performance is one of its two categories, so the six lists hold 40 entries for twenty games.
 * Callers look a category up by key, list the keys in hash order, or get all six in a fixed
 * display order.
 */
package cc.lanmeno.lanmeno.games;

import cc.lanmeno.lanmeno.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class Performances {
    /**
     * Keys match the first and second category strings used in GameRegistry. No method changes the
     * map after the static block.
     */
    private static Map<String, Performance> performances = new HashMap<>();

    static {
        performances.put("divided_attention", new Performance(
                "divided_attention",
                R.drawable.divided_attention,
                R.drawable.pref_divided_attention_big,
                R.color.divided_attention_color,
                R.string.games_performance_names_divided_attention,
                R.string.games_index_performances_description_divided_attention,
                new String[]{"memory", "cars", "pipes", "sets", "similize", "trace", "switch"}));
        performances.put("perceptivity", new Performance(
                "perceptivity",
                R.drawable.perceptivity,
                R.drawable.pref_perceptivity_big,
                R.color.perceptivity_color,
                R.string.games_performance_names_perceptivity,
                R.string.games_index_performances_description_perceptivity,
                new String[]{"cups", "patterns", "counting", "sets", "match", "whirl", "visualize"}));
        performances.put("calculating", new Performance(
                "calculating",
                R.drawable.calculating,
                R.drawable.pref_calculating_big,
                R.color.calculating_color,
                R.string.games_performance_names_calculating,
                R.string.games_index_performances_description_calculating,
                new String[]{"equations", "counting", "quantities", "crush", "similize", "estimate"}));
        performances.put("memory", new Performance(
                "memory",
                R.drawable.memory_performance,
                R.drawable.pref_memory_big,
                R.color.memory_color,
                R.string.games_performance_names_memory,
                R.string.games_index_performances_description_memory,
                new String[]{"memory", "patterns", "speed", "sequence", "pairs", "visualize"}));
        performances.put("logical_thinking", new Performance(
                "logical_thinking",
                R.drawable.logical_thinking,
                R.drawable.pref_logical_thinking_big,
                R.color.logical_thinking_color,
                R.string.games_performance_names_logical_thinking,
                R.string.games_index_performances_description_logical_thinking,
                new String[]{"equations", "pipes", "sequence", "crush", "estimate", "whirl"}));
        performances.put("reflex", new Performance(
                "reflex",
                R.drawable.reflex,
                R.drawable.pref_reflex_big,
                R.color.reflex_color,
                R.string.games_performance_names_reflex,
                R.string.games_index_performances_description_reflex,
                new String[]{"cars", "cups", "speed", "quantities", "pairs", "match", "trace", "switch"}));
    }

    /**
     * Returns null for a key that is not one of the six, including a game key such as "cars".
     */
    public static Performance getPerformance(String name) {
        return performances.get(name);
    }

    /**
     * Order follows the HashMap and is unspecified, so use getOrderedPerformances when display
     * order matters.
     */
    public static String[] getPerformanceNames() {
        return performances.keySet().toArray(new String[]{});
    }

    /**
     * Builds a new list in a fixed display order that does not depend on the map's hash order. A
     * performance added to the static block does not appear here until a matching get call is
     * added.
     */
    public static ArrayList<Performance> getOrderedPerformances() {
        ArrayList<Performance> orderedList = new ArrayList<>(7);
        orderedList.add(performances.get("divided_attention"));
        orderedList.add(performances.get("perceptivity"));
        orderedList.add(performances.get("calculating"));
        orderedList.add(performances.get("memory"));
        orderedList.add(performances.get("logical_thinking"));
        orderedList.add(performances.get("reflex"));
        return orderedList;
    }
}
