/*
 * Helpers to bring the app's home screen forward and to decide when an activity should do so.
 */
package com.dortefen.baseui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class BaseActivityUtils {
    public static final String ACTION_HOME = "com.dortefen.home.ACTION_HOME";

    /**
     * The action is restricted to this app's package; CLEAR_TOP with SINGLE_TOP reuses a running
     * home instance, and any launch exception is swallowed.
     */
    public static void startHomeActivity(Context context) {
        try {
            Intent intent = new Intent(ACTION_HOME);
            intent.setPackage(context.getPackageName());
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            context.startActivity(intent);
        } catch (Exception e) {
        }
    }

    /**
     * False for a null activity or intent; otherwise true when it is the task root or its intent
     * carries "is_from_launchactivity" set to true.
     */
    public static boolean isReedToStartHome(Activity activity) {
        return activity != null
                && activity.getIntent() != null
                && (activity.isTaskRoot()
                || activity.getIntent().getBooleanExtra("is_from_launchactivity", false));

    }
}
