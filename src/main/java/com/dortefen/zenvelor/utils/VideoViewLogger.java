package com.dortefen.zenvelor.utils;

import android.util.Log;

/**
 * Debug log of the video view widgets.
 */
public class VideoViewLogger {

    public static void debug(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }
}
