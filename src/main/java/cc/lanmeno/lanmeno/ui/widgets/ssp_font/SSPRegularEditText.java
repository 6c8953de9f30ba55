/*
 * An EditText that applies the shared regular font from RegularFontApplier's single instance in
 * every constructor, so fields built in code and fields inflated from XML look the same.
 */
package cc.lanmeno.lanmeno.ui.widgets.ssp_font;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

import cc.lanmeno.lanmeno.ui.widgets.ssp_font.fonts.RegularFontApplier;

public class SSPRegularEditText extends EditText {
    public SSPRegularEditText(Context context) {
        super(context);
        // Runs after super, so it overrides any typeface that the XML attributes set.
        RegularFontApplier.getInstance().apply(this);
    }

    public SSPRegularEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        RegularFontApplier.getInstance().apply(this);
    }

    public SSPRegularEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        RegularFontApplier.getInstance().apply(this);
    }
}
