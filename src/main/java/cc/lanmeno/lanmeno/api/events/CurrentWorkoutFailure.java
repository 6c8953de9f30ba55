/*
 * Carries one public int status, set at construction and mutable afterwards.
 */
package cc.lanmeno.lanmeno.api.events;

public class CurrentWorkoutFailure {
    public int status;

    public CurrentWorkoutFailure(int status) {
        this.status = status;
    }
}
