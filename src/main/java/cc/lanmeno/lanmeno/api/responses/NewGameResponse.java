/*
 * Plain holder of an error flag plus game id, name and scores.
 */
package cc.lanmeno.lanmeno.api.responses;

public class NewGameResponse {
    public boolean error;
    public int game_id;
    public String game_name;
    public int high_score;
    public int last_round;
}
