/*
 * Loads one typeface from the app's assets under fonts/ when constructed, and sets it on each
 * TextView given to apply. Each subclass picks the file and keeps a single instance.
 */
package cc.lanmeno.lanmeno.ui.widgets.ssp_font.fonts;

import android.graphics.Typeface;
import android.widget.TextView;

import cc.lanmeno.lanmeno.LanmenoApplication;

/**
 * Sets one SSP typeface, loaded once from the app's assets/fonts.
 */
public class FontApplier {
    private final Typeface typeface;

    FontApplier(String fontFile) {
        typeface = Typeface.createFromAsset(LanmenoApplication.getAppContext().getAssets(), "fonts/" + fontFile);
    }

    public void apply(TextView textView) {
        textView.setTypeface(typeface);
    }
}
