package com.dortefen.newcar.base.utils;

import android.content.res.Resources;

/**
 * dp to pixel conversion by the system display, for code that holds no context.
 */
public class UIUtil {

    public static int dp2px(float dpValue) {
        return (int) (dpValue * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
