/*
 * Converts dp to pixels by scaling with densityDpi divided by the 160 dpi baseline.
 */
package cc.lanmeno.lanmeno.util;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

public class DensityUtils {
    public static float dpToPx(float dp, Context context) {
        Resources r = context.getResources();
        DisplayMetrics metrics = r.getDisplayMetrics();
        // The float cast avoids integer division: at 240 dpi, 240/160 would give 1 as an int but
        // 1.5 as a float, so 10dp becomes 15px.
        return dp * (metrics.densityDpi / (float) DisplayMetrics.DENSITY_DEFAULT);
    }
}
