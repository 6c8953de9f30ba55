/*
 * Plain holder of a single int count, with no logic or methods.
 */
package cc.lanmeno.lanmeno.api.responses;

public class GamePlaysCountResponse {
    public int games_left;
}
