/*
 * Converts a pixel length to density-independent pixels, rounded to the nearest whole value.
 */
package com.dortefen.android.hybrid;

import android.content.Context;

public final class DensityUtils {

    private DensityUtils() {
    }

    public static int pxToDp(Context context, float px) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds: 45 px at density 2.0 gives 22.5 + 0.5, so 23.
        return (int) (px / density + 0.5f);
    }
}
