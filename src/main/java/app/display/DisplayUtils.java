package app.display;

import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * Unit helper to convert dp and sp to px
 */
public final class DisplayUtils {

    /**
     * Uses scaledDensity, so the result follows the user's font-size setting as well as screen
     * density. For example, 14sp at 3.0 gives 42px. No rounding offset is added here.
     */
    public static float spToPx(Resources res, float sp) {
        return sp * res.getDisplayMetrics().scaledDensity;
    }

    /**
     * The 0.5 added to the product makes a later int cast round to nearest. For example, 10dp at
     * density 2.625 gives 26.25, plus 0.5 is 26.75, which casts to 26.
     */
    public static float dpToPx(Resources res, float dp) {
        DisplayMetrics metrics = res.getDisplayMetrics();
        return dp * metrics.density + 0.5f;
    }
}
