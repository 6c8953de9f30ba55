package cc.lanmeno.lanmeno.games;

/**
 * One performance category: its key, its icons, colour, name and description strings, and the
 * GameRegistry names of its games. Performances builds one of these per category.
 */
public class Performance {
    private final String name;
    private final int iconResId;
    private final int bigIconResId;
    private final int colorResId;
    private final int nameResId;
    private final int descriptionResId;
    private final String[] games;

    public Performance(String name, int iconResId, int bigIconResId, int colorResId, int nameResId,
                       int descriptionResId, String[] games) {
        this.name = name;
        this.iconResId = iconResId;
        this.bigIconResId = bigIconResId;
        this.colorResId = colorResId;
        this.nameResId = nameResId;
        this.descriptionResId = descriptionResId;
        this.games = games;
    }

    public String getName() {
        return name;
    }

    public int getIconResId() {
        return iconResId;
    }

    public int getColorResId() {
        return colorResId;
    }

    public int getNameResId() {
        return nameResId;
    }

    public int getDescriptionResId() {
        return descriptionResId;
    }

    public String[] getGames() {
        return games;
    }
}
