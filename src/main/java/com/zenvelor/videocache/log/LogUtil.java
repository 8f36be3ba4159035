package com.zenvelor.videocache.log;

import android.util.Log;

/**
 * Logs the proxy's per-read details at verbose level, since it is called for every buffer.
 */
public class LogUtil {

    public static void d(String tag, String msg) {
        Log.v(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.v(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.w(tag, msg);
    }
}
