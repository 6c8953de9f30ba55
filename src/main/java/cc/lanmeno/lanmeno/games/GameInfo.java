/*
 * Plain holder for one game's fixed description: its key, its gradient color resource ids, its
 * icon, name and description resources, and two category keys that GameRegistry sets to keys found
 * in Performances.
 */
package cc.lanmeno.lanmeno.games;

public class GameInfo {
    public String name;
    public int[] colorResIds;
    public int iconResId;
    public int nameResId;
    public int descriptionResId;
    public String firstCategory;
    public String secondCategory;

        public GameInfo(String gameName, int[] gameColorRes, int iconResId, int nameResId, int descriptionId, String firstCategory, String secondCategory) {
            this.name = gameName;
            this.colorResIds = gameColorRes;
            this.iconResId = iconResId;
            this.nameResId = nameResId;
            this.firstCategory = firstCategory;
            this.secondCategory = secondCategory;
            this.descriptionResId = descriptionId;
        }
    }
