package com.dortefen.android.hybrid;

import android.app.Activity;

public final class StatusBarHelper {

    private StatusBarHelper() {
    }

    /**
     * The status bar height in pixels, 0 when the system does not say.
     */
    public static int getStatusBarHeight(Activity activity) {
        int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
    }
}
