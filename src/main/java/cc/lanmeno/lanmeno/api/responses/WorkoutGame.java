/*
 * Holds one game's id, name, scores and performance names as public fields.
 */
package cc.lanmeno.lanmeno.api.responses;

import java.util.List;

public class WorkoutGame {
    public int id;
    public String name;
    public int max_score;
    public List<String> performances;
    public int user_score;

    /**
     * Sets only name and performances, so id, max_score and user_score stay 0.
     */
    public WorkoutGame(String name, List<String> performances) {
        this.name = name;
        this.performances = performances;
    }
}
