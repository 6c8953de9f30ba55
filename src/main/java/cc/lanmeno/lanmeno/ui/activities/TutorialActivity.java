/*
 * Shows a tutorial overlay: a TransparentView ringed around a point, plus a title and a text.
 * setupOverlay reads the point and the string ids from the extras that MainActivity.startTutorial
 * writes, using 0 for any that are missing. The overlay and both text views must be assigned
 * before setupOverlay runs. dismiss just finishes.
 */
package cc.lanmeno.lanmeno.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PointF;
import android.widget.Button;
import android.widget.TextView;

import cc.lanmeno.lanmeno.ui.widgets.TransparentView;
import cc.lanmeno.lanmeno.util.DensityUtils;

public class TutorialActivity extends Activity {

    TransparentView overlay;
    TextView titleView;
    TextView textView;
    Button closeButton;
    float positionX;
    float positionY;
    int titleId;
    int textId;

    /**
     * Starts true, so the first onResume does nothing but clear it. After that, any resume once
     * the screen was left sends the user to MainActivity_ instead.
     */
    boolean handled = true;

    public void setupOverlay() {

        Intent intent = getIntent();
        if (intent != null) {
            positionX = intent.getFloatExtra("position_x", 0);
            positionY = intent.getFloatExtra("position_y", 0);
            titleId = intent.getIntExtra("title_id", 0);
            textId = intent.getIntExtra("text_id", 0);
        }

        overlay.setStrokeWidth(DensityUtils.dpToPx(36, this));
        overlay.setCenter(new PointF(positionX, positionY), DensityUtils.dpToPx(70, this));
        titleView.setText(titleId);
        textView.setText(textId);

    }

    public void dismiss() {
        finish();
    }

    @Override
    protected void onResume() {

        super.onResume();

        // when the tutorial is shown again after being left, go back to the main screen instead
        if(!handled) {
            Intent intent = new Intent(this, MainActivity_.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivity(intent);
            finish();
            handled = true;
        }

        handled = false;
    }

}
