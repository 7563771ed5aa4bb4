/*
 * Converts dp to px and px to sp using the system display metrics. dpToPx rounds to the nearest
 * pixel, while pxToSp keeps the fraction.
 */
package kevin.le.smartlamp.model;

import android.content.res.Resources;

/**
 * Unit conversions against the system display metrics.
 */
public class Utils {
    public static int dpToPx(int dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    public static float pxToSp(float px) {
        return px / Resources.getSystem().getDisplayMetrics().scaledDensity;
    }
}
