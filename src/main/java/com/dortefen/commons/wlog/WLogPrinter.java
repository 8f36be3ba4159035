/*
 * Sends a log item's toString to logcat at the chosen level, with "wuba" as the tag when none is
 * given.
 */
package com.dortefen.commons.wlog;

import android.util.Log;

import com.dortefen.commons.wlog.atom.base.WLogBaseLogItem;

/**
 * Writes log entries to logcat.
 */
class WLogPrinter {
    private static final String DEFAULT_TAG = "wuba";

    /**
     * Null or empty tags fall back to DEFAULT_TAG.
     */
    private static String tag(String tag) {
        return tag == null || tag.isEmpty() ? DEFAULT_TAG : tag;
    }

    static void i(String tag, WLogBaseLogItem item) {
        // item must not be null, since its toString is called.
        Log.i(tag(tag), item.toString());
    }

    static void d(String tag, WLogBaseLogItem item) {
        Log.d(tag(tag), item.toString());
    }

    static void w(String tag, WLogBaseLogItem item) {
        Log.w(tag(tag), item.toString());
    }

    static void e(String tag, WLogBaseLogItem item) {
        Log.e(tag(tag), item.toString());
    }
}
