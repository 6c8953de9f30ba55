/*
 * Groups the in-game panel, made of a timer, a level dial, points and a level label, plus an
 * opacity overlay, and forwards updates to those children. Nothing here assigns the child fields:
 * the level, points and time setters need them set, while both visibility methods return early
 * while any of the four panel children is still null.
 */
package cc.lanmeno.lanmeno.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

@SuppressWarnings("unused")
public class GamePanelView extends RelativeLayout {

    GameTimerView timerView;

    LevelView levelView;

    GamePointsView pointsView;

    View levelLabel;

    View opacityView;

    public GamePanelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLevel(int level, int progress) {
        levelView.setLevel(level, progress);
    }

    public void setPoints(int points) {
        pointsView.setPoints(points);
    }

    public void setTime(int time) {
        timerView.setTime(time);
    }

    public void resetLevel() {
        levelView.reset();
    }

    public void setPanelHidden(boolean hide) {
        // INVISIBLE rather than GONE keeps each hidden child's space in the layout, so the panel's
        // arrangement does not shift when it is hidden.
        int visibility = VISIBLE;
        if(hide) {
            visibility = INVISIBLE;
        }
        if (timerView == null || levelView == null || pointsView == null || levelLabel == null) {
            return;
        }
        timerView.setVisibility(visibility);
        levelView.setVisibility(visibility);
        pointsView.setVisibility(visibility);
        levelLabel.setVisibility(visibility);
    }

    public void setOpacityHidden(boolean hide) {
        int visibility = VISIBLE;
        if (hide) {
            visibility = INVISIBLE;
        }
        if (timerView == null || levelView == null || pointsView == null || levelLabel == null) {
            return;
        }
        opacityView.setVisibility(visibility);
    }
}
