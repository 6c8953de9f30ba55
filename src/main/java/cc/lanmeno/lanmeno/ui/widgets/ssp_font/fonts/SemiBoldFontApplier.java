/*
 * Holds the one lazily created applier for the semibold font file. The synchronized getInstance
 * makes concurrent first calls share a single load.
 */
package cc.lanmeno.lanmeno.ui.widgets.ssp_font.fonts;

public class SemiBoldFontApplier extends FontApplier {
    private static SemiBoldFontApplier instance;

    private SemiBoldFontApplier() {
        super("SourceSansPro-Semibold.ttf");
    }

    public static synchronized SemiBoldFontApplier getInstance() {
        if (instance == null) {
            instance = new SemiBoldFontApplier();
        }
        return instance;
    }
}
