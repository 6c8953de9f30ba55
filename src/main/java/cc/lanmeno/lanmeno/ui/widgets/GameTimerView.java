/*
 * Countdown display showing the remaining seconds as text and a circular bar filled in proportion
 * to the time already used. setTime needs both child views assigned; resetTime shows the full
 * totalTime again.
 */
package cc.lanmeno.lanmeno.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.lanmeno.lanmeno.ui.activities.GameActivity;

import com.mikhaellopez.circularprogressbar.CircularProgressBar;

@SuppressWarnings("unused")
public class GameTimerView extends RelativeLayout {

    CircularProgressBar progressBar;

    TextView timeText;

    int totalTime = GameActivity.GAME_TIME;
    int remainingTime = GameActivity.GAME_TIME;

    public GameTimerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTime(int time) {
        remainingTime = time;
        timeText.setText(String.valueOf(time));
        // Below 25 the bar takes the warning colour; at 25 and above it keeps the normal colour.
        if (time < 25) {
            progressBar.setProgressBarColor(0xffda3b65);
        } else {
            progressBar.setProgressBarColor(0xff00bad5);
        }
        // Progress is the used share as a percentage, rounded up: with a totalTime of 60, time 45
        // gives (60-45)/60*100 = 25, and time 44 gives 26.67, shown as 27.
        progressBar.setProgress((float) Math.ceil(((float)(totalTime-time)/totalTime)*100.0f));
    }

    public void resetTime() {
        setTime(totalTime);
    }
}
