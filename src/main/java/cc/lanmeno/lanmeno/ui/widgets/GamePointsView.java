/*
 * A points display whose setPoints writes the number as text into pointsText, doing nothing while
 * that field is unset.
 */
package cc.lanmeno.lanmeno.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

@SuppressWarnings("unused")
public class GamePointsView extends RelativeLayout {

    TextView pointsText;

    public GamePointsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPoints(int points) {
        if (pointsText != null) {
            // Concatenating with an empty string formats the int in decimal, so 1250 shows as
            // "1250".
            pointsText.setText("" + points);
        }
    }
}
