package com.zenvelor.videocache.log;

import android.util.Log;

/**
 * Logs the proxy's main events: requests, connections and errors.
 */
public class CacheLogger {

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
