package com.dortefen.android.hybrid.internal;

import android.app.Activity;

import com.dortefen.android.hybrid.StatusBarFontCompat;
import com.dortefen.android.hybrid.StatusBarFontHelper;

/**
 * Applies a page's status bar mode: "dark" means dark icons on a light bar.
 */
public final class StatusBarModeHelper {

    private StatusBarModeHelper() {
    }

    public static void apply(Activity activity, boolean darkMode) {
        StatusBarFontHelper.setDarkFont(activity, darkMode);
        StatusBarFontCompat.setDarkFont(activity, darkMode);
    }
}
