/*
 * Thin static wrappers over android.util.Log, so loader code logs with one call per level.
 */
package com.dortefen.certify.pluginloader.utils;

import android.util.Log;

public final class PluginLogger {

    private PluginLogger() {
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void warn(String tag, String format, Object... args) {
        // The message is a String.format pattern, so a literal % must be written as %%.
        Log.w(tag, String.format(format, args));
    }

    public static void error(String tag, String msg, Throwable e) {
        Log.e(tag, msg, e);
    }
}
