/*
 * Plain holder of a single int activity level, with no logic.
 */
package cc.lanmeno.lanmeno.api.responses;

public class UserProgressLevelResponse {
    public int activity_level;
}
