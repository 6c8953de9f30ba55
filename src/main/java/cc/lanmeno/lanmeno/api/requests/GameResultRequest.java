/*
 * Holds a game result whose id, score and round sit inside a nested gameplay object rather than at
 * the top level.
 */
package cc.lanmeno.lanmeno.api.requests;

public class GameResultRequest {
    /**
     * Created eagerly so the constructor can write straight into it.
     */
    public GamePlay gameplay = new GamePlay();

    public GameResultRequest(int game_id, int score, int round) {
        this.gameplay.game_id = game_id;
        this.gameplay.score = score;
        this.gameplay.round = round;
    }

    class GamePlay {
        public int game_id;
        public int round;
        public int score;
    }
}
