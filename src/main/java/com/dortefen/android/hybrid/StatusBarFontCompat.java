package com.dortefen.android.hybrid;

import android.app.Activity;

import androidx.core.view.WindowInsetsControllerCompat;

/**
 * Dark or light status bar icons through the window insets controller, which newer systems read
 * instead of the system UI flag.
 */
public final class StatusBarFontCompat {

    private StatusBarFontCompat() {
    }

    public static void setDarkFont(Activity activity, boolean dark) {
        if (activity == null || activity.getWindow() == null) {
            return;
        }
        new WindowInsetsControllerCompat(activity.getWindow(), activity.getWindow().getDecorView())
                .setAppearanceLightStatusBars(dark);
    }
}
