/*
 * Holds the one lazily created applier for the regular font file. The synchronized getInstance
 * makes concurrent first calls share a single load.
 */
package cc.lanmeno.lanmeno.ui.widgets.ssp_font.fonts;

public class RegularFontApplier extends FontApplier {
    private static RegularFontApplier instance;

    private RegularFontApplier() {
        super("SourceSansPro-Regular.ttf");
    }

    public static synchronized RegularFontApplier getInstance() {
        if (instance == null) {
            instance = new RegularFontApplier();
        }
        return instance;
    }
}
