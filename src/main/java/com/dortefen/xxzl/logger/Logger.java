package com.dortefen.xxzl.logger;

import android.util.Log;

/**
 * The security SDK's log; silent until enabled.
 */
public class Logger {
    private static volatile boolean sEnabled;

    public static void enable() {
        sEnabled = true;
    }

    public static void disable() {
        sEnabled = false;
    }

    public static void d(String tag, String msg) {
        if (sEnabled) {
            Log.d(tag, String.valueOf(msg));
        }
    }
}
