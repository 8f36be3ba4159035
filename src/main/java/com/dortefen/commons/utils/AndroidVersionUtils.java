/*
 * Answers whether the device runs Android 10 (API level 29) or later.
 */
package com.dortefen.commons.utils;

import android.os.Build;

/**
 * Android version checks.
 */
public class AndroidVersionUtils {
    public static boolean isAtLeastAndroidQ() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }
}
