/*
 * Prints the SDK's own messages to logcat. debug prints only while ActionLogSetting's dump flag is
 * on and checks the flag on each call. log and error always print.
 */
package com.dortefen.actionlog.utils;

import android.util.Log;

/**
 * The action log SDK's own log: debug lines only while dumping is on, errors always.
 */
public class ActionLogger {

    public static void debug(String tag, String msg) {
        if (ActionLogSetting.isDumpActionLog()) {
            Log.d(tag, msg);
        }
    }

    public static void debug(String tag, String msg, Throwable throwable) {
        if (ActionLogSetting.isDumpActionLog()) {
            Log.d(tag, msg, throwable);
        }
    }

    /**
     * Writes at info level, not checked against the dump flag.
     */
    public static void log(String tag, String msg, Throwable throwable) {
        Log.i(tag, msg, throwable);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void error(String tag, String msg, Throwable throwable) {
        Log.e(tag, msg, throwable);
    }
}
