/*
 * Plain holder of a list of WorkoutGame entries, with no logic.
 */
package cc.lanmeno.lanmeno.api.responses;

import java.util.List;

public class CurrentWorkoutResponse {
    public List<WorkoutGame> games;

}
