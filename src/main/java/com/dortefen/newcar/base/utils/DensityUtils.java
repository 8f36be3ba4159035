/*
 * Converts between dp and pixels, rounding to the nearest whole unit; for example, 30 px at
 * density 2.0 gives 15 dp.
 */
package com.dortefen.newcar.base.utils;

import android.content.Context;

/**
 * Conversions between dp and pixels.
 */
public class DensityUtils {

    public static int dip2px(Context context, float dpValue) {
        return ScreenUtils.dip2px(context, dpValue);
    }

    public static int pxToDp(Context context, float pxValue) {
        return (int) (pxValue / context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
