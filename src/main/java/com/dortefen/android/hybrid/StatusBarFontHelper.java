/*
 * Switches status bar icons between dark and light by toggling one bit in the decor view's system
 * UI flags.
 */
package com.dortefen.android.hybrid;

import android.app.Activity;
import android.os.Build;
import android.view.View;

/**
 * Dark or light status bar icons through the system UI flag (Android 6+).
 */
public final class StatusBarFontHelper {

    private StatusBarFontHelper() {
    }

    public static void setDarkFont(Activity activity, boolean dark) {
        // Before Android 6 this flag does not exist, so nothing changes.
        if (activity == null || activity.getWindow() == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        View decor = activity.getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        // Only the light-status-bar bit changes; every other flag keeps its value.
        flags = dark ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        decor.setSystemUiVisibility(flags);
    }
}
