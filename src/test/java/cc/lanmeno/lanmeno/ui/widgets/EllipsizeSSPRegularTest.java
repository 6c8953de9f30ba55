/*
 * Builds an EllipsizeSSPRegular with maxLines 2 given as a layout attribute and gives it three
 * lines of text at a width of 40 px. It then measures, lays out and draws the view before reading
 * its text, so truncation made in any of those passes is seen. The third line is dropped, "..." is
 * appended to the second, and two lines remain.
 */
package cc.lanmeno.lanmeno.ui.widgets;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;

import cc.lanmeno.lanmeno.ui.widgets.ssp_font.EllipsizeSSPRegular;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EllipsizeSSPRegularTest {

    @Test
    public void lineLimitFromLayoutAttributeEllipsizes() {
        EllipsizeSSPRegular view = new EllipsizeSSPRegular(RuntimeEnvironment.getApplication(),
                Robolectric.buildAttributeSet().addAttribute(android.R.attr.maxLines, "2").build());
        String text = "Remember the order\nof the cards\nand repeat it";
        view.setText(text);
        view.setLayoutParams(new ViewGroup.LayoutParams(40, ViewGroup.LayoutParams.WRAP_CONTENT));
        // The width is fixed at 40 and the height is unspecified, so only the two-line limit can
        // cut the text, not the available height.
        view.measure(View.MeasureSpec.makeMeasureSpec(40, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, 40, view.getMeasuredHeight());
        view.draw(new Canvas(Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888)));

        // From "Remember the order\nof the cards\nand repeat it" the first two lines stay and
        // "..." replaces the rest.
        assertEquals("Remember the order\nof the cards...", view.getText().toString());
        assertEquals(2, view.getLineCount());
    }
}
