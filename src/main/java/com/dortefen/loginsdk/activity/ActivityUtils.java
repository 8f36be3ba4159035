/*
 * Finishes a login page with a slide-down exit animation.
 */
package com.dortefen.loginsdk.activity;

import android.app.Activity;

import com.dortefen.loginsdk.R;

public final class ActivityUtils {

    private ActivityUtils() {
    }

    /**
     * Closes a login page with its slide-down transition.
     */
    public static void closeDialogAcitvityTrans(Activity activity) {
        if (activity == null) {
            return;
        }
        activity.finish();
        // Set right after finish so it replaces the default close transition; 0 gives the page
        // below no entry animation.
        activity.overridePendingTransition(0, R.anim.loginsdk_slide_out_bottom);
    }
}
