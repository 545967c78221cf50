/*
 * One static helper that converts a size in dp to whole pixels using the given context's display
 * density.
 */
package com.fenvelor.tesla.map;

import android.content.Context;
import android.util.TypedValue;

public class MapUtil {

    /**
     * Converts density-independent pixels to pixels for this device's screen.
     */
    public static int dp2px(Context context, int dp) {
        // The cast drops the fraction: at density 1.5, 3 dp gives 4.5 and returns 4.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics());
    }
}
