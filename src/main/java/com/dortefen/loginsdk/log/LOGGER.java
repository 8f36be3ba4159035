package com.dortefen.loginsdk.log;

import android.util.Log;

/**
 * Log of the login SDK; quiet unless LoginSdk was registered with a log level above 0.
 */
public final class LOGGER {

    public static int logLevel = 0;

    private LOGGER() {
    }

    public static void d(String tag, String msg) {
        if (logLevel > 0) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void d(String tag, String msg, Throwable e) {
        if (logLevel > 0) {
            Log.d(tag, String.valueOf(msg), e);
        }
    }
}
