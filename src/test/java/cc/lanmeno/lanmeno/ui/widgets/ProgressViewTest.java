/*
 * Sets each progress value from the table and compares the four segment views' background colours
 * with the expected colour resources. The table pairs values on either side of each colour change,
 * e.g. 56 gives a57,a57,e,e and 57 gives a57,a57,a70,e, and 99 versus 100 shows that all four
 * segments turn a80 only at 100.
 */
package cc.lanmeno.lanmeno.ui.widgets;

import static org.junit.Assert.assertArrayEquals;

import android.app.Application;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;

import cc.lanmeno.lanmeno.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ProgressViewTest {

    @Test
    public void segmentsFillAndColourByProgressBand() {
        Application app = RuntimeEnvironment.getApplication();
        ProgressView view = new ProgressView(app);
        int e = R.color.activity_empty;
        int a25 = R.color.activity25, a45 = R.color.activity45, a57 = R.color.activity57;
        int a70 = R.color.activity70, a80 = R.color.activity80, a90 = R.color.activity90;
        // Each row holds the progress first, then the colour resources of segments view1 to view4;
        // activity_empty marks an unfilled segment.
        int[][] table = {
            // progress, then the colours of the four segments
            {27, a25, e, e, e},
            {28, a25, a45, e, e},
            {29, a57, a70, e, e},
            {41, a57, a70, e, e},
            {42, a57, a57, e, e},
            {56, a57, a57, e, e},
            {57, a57, a57, a70, e},
            {58, a80, a80, a90, e},
            {70, a80, a80, a90, e},
            {71, a80, a80, a80, e},
            {84, a80, a80, a80, e},
            {85, a80, a80, a80, a90},
            {99, a80, a80, a80, a90},
            {100, a80, a80, a80, a80},
        };
        int[] segments = {R.id.view1, R.id.view2, R.id.view3, R.id.view4};
        for (int[] row : table) {
            view.setProgress(row[0]);
            int[] expected = new int[4];
            int[] shown = new int[4];
            for (int i = 0; i < 4; i++) {
                expected[i] = app.getColor(row[i + 1]);
                LayerDrawable background = (LayerDrawable) view.findViewById(segments[i]).getBackground();
                // Reads the default colour of the ColorStateList on the GradientDrawable in the
                // "shape" layer of each segment's LayerDrawable background.
                shown[i] = ((GradientDrawable) background.findDrawableByLayerId(R.id.shape)).getColor().getDefaultColor();
            }
            // The message names the progress value, so a failing row can be told apart from the
            // others.
            assertArrayEquals("progress " + row[0], expected, shown);
        }
    }
}
