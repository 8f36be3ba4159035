/*
 * Returns the app's display label as the package manager reports it for this context's application
 * info, or an empty string when the label is null.
 */
package com.dortefen.imsg.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;

/**
 * 应用信息
 */
public class AppUtil {
    public static String getAppName(Context context) {
        ApplicationInfo info = context.getApplicationInfo();
        CharSequence label = context.getPackageManager().getApplicationLabel(info);
        return label == null ? "" : label.toString();
    }
}
