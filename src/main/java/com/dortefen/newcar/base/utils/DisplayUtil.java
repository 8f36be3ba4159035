package com.dortefen.newcar.base.utils;

import android.content.Context;

/**
 * dp to pixel conversion for the given context's display.
 */
public class DisplayUtil {

    public static int dip2px(Context context, float dipValue) {
        return ScreenUtils.dip2px(context, dipValue);
    }
}
