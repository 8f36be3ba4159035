/*
 * Decides whether an activity was reached from the launcher: it must be the root of its task, and
 * its intent must carry the is_from_launchactivity extra set to true.
 */
package com.dortefen.android.hybrid;

import android.app.Activity;
import android.content.Context;

public class LaunchActivityChecker {

    /**
     * 判断是否是通过app launcher icon启动
     * 1、判断当前activity是不是taskroot（顶层activity）
     * 2、判断当前相对应的task中的第一个activity是不是app的launchactivity
     *
     * @param context Activity context
     * @return true of false
     */
    public static boolean isLaunchedFromLauncher(Context context) {
        if (context == null) {
            return false;
        }
        // A non-null Context that is not an Activity makes this cast throw ClassCastException.
        Activity activity = (Activity) context;
        if (activity.getIntent() == null) {
            return false;
        }

        if (activity.isTaskRoot() == false) {
            return false;
        }

        // A missing extra counts as false.
        if (activity.getIntent().getBooleanExtra("is_from_launchactivity", false) == false) {
            return false;
        }

        return true;
    }

}
