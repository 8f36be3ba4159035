package com.dortefen.android.hybrid.utils;

import android.view.View;

/**
 * Lets a page's content reach under a transparent status bar.
 */
public final class ImmersiveHelper {

    private ImmersiveHelper() {
    }

    public static void adjust(View view) {
        if (view == null) {
            return;
        }
        view.setFitsSystemWindows(false);
        view.requestApplyInsets();
    }
}
