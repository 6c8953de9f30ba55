/*
 * A TextView that applies the shared bold font from BoldFontApplier's single instance in each
 * constructor, whether it is built in code or inflated from XML with or without a style.
 */
package cc.lanmeno.lanmeno.ui.widgets.ssp_font;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import cc.lanmeno.lanmeno.ui.widgets.ssp_font.fonts.BoldFontApplier;

public class SSPBoldFontTextView extends TextView {

    public SSPBoldFontTextView(Context context) {
        super(context);
        // Runs after super, so it overrides any typeface that the XML attributes set.
        BoldFontApplier.getInstance().apply(this);
    }

    public SSPBoldFontTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        BoldFontApplier.getInstance().apply(this);
    }

    public SSPBoldFontTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        BoldFontApplier.getInstance().apply(this);
    }
}
