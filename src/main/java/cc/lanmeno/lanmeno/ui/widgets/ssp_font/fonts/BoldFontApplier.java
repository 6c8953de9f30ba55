/*
 * Lazily creates one shared applier for the bold font file. Because getInstance is synchronized,
 * concurrent first calls create and load it only once.
 */
package cc.lanmeno.lanmeno.ui.widgets.ssp_font.fonts;

public class BoldFontApplier extends FontApplier {
    private static BoldFontApplier instance;

    private BoldFontApplier() {
        super("SourceSansPro-Bold.ttf");
    }

    public static synchronized BoldFontApplier getInstance() {
        if (instance == null) {
            instance = new BoldFontApplier();
        }
        return instance;
    }
}
