/*
 * Converts density-independent pixels to physical pixels using the display metrics given at
 * construction.
 */
package com.mirolor.android.rte.util;

import android.util.DisplayMetrics;

public class DisplayUtils {

    private DisplayMetrics metrics;

    public DisplayUtils(DisplayMetrics metrics) {
        this.metrics = metrics;
    }

    public int dpToPx(double dp) {
        // Adding 0.5 before the int cast rounds to nearest for positive values; 3 dp at density
        // 1.5 gives 4.5 + 0.5 = 5.0, so 5 px.
        return (int) (metrics.density * dp + 0.5);
    }

}
