package com.dortefen.zenvelor.utils;

import android.util.Log;

/**
 * Log helper of the video and live pages; every line goes under the "WubaVideo" tag or a tag made
 * by {@link #richTag(String)}.
 */
public class VideoLogs {

    private static final String TAG = "WubaVideo";

    public static String richTag(String name) {
        return TAG + "-" + name;
    }

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void e(String msg, Throwable throwable) {
        Log.e(TAG, String.valueOf(msg), throwable);
    }
}
