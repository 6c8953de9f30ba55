/*
 * A TextView that applies the shared semi-bold font from SemiBoldFontApplier's single instance in
 * every constructor, whether it is built in code or inflated from XML with or without a style.
 */
package cc.lanmeno.lanmeno.ui.widgets.ssp_font;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import cc.lanmeno.lanmeno.ui.widgets.ssp_font.fonts.SemiBoldFontApplier;

public class SSPSemiBoldFontTextView extends TextView {

    public SSPSemiBoldFontTextView(Context context) {
        super(context);
        // Runs after super, so it overrides any typeface that the XML attributes set.
        SemiBoldFontApplier.getInstance().apply(this);
    }

    public SSPSemiBoldFontTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        SemiBoldFontApplier.getInstance().apply(this);
    }

    public SSPSemiBoldFontTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        SemiBoldFontApplier.getInstance().apply(this);
    }
}
