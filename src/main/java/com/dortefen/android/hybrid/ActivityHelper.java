package com.dortefen.android.hybrid;

import android.app.Activity;
import android.content.Intent;

/**
 * Leaving a web page that is the root of its task.
 */
public final class ActivityHelper {

    private ActivityHelper() {
    }

    /**
     * Before a task-root page finishes, the app's launch screen is started in a fresh stack, so
     * going back lands in the app rather than on the home screen.
     */
    public static void clearStack(Activity activity) {
        if (activity == null) {
            return;
        }
        Intent intent = activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
        if (intent == null) {
            return;
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        try {
            activity.startActivity(intent);
        } catch (Exception e) {
            HybridLog.log("ActivityHelper", "start launch activity failed", e);
        }
    }

    public static void overridePendingTransition(Activity activity, int enterAnim, int exitAnim) {
        if (activity != null) {
            activity.overridePendingTransition(enterAnim, exitAnim);
        }
    }
}
