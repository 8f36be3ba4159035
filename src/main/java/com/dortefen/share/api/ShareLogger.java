/*
 * Static wrapper over android.util.Log. It stays silent until enableDebug(true) is called, drops
 * empty messages, and falls back to the module tag when the caller passes no tag.
 */
package com.dortefen.share.api;

import android.text.TextUtils;
import android.util.Log;

/**
 * log通用方法类,支持debug模式是否输出日志功能
 */

public class ShareLogger {

    private static final String TAG = "[WBShare]";
    /**
     * Static and false by default, so the setting is shared by every caller and nothing logs
     * before enableDebug is called.
     */
    private static boolean logEnable;

    private ShareLogger() {
    }

    public static void enableDebug(boolean logEnable){
        ShareLogger.logEnable = logEnable;
    }

    public static void info(String tag, String msg) {
        if (logEnable) {
            if (TextUtils.isEmpty(msg)) {
                return;
            }
            if (!TextUtils.isEmpty(tag)) {
                Log.i(tag, msg);
            } else {
                Log.i(TAG, msg);
            }
        }
    }

    public static void debug(String tag, String msg) {
        if (logEnable) {
            if (TextUtils.isEmpty(msg)) {
                return;
            }
            if (!TextUtils.isEmpty(tag)) {
                Log.d(tag, msg);
            } else {
                Log.d(TAG, msg);
            }
        }
    }

    public static void error(String tag, String msg) {
        if (logEnable) {
            if (TextUtils.isEmpty(msg)) {
                return;
            }
            if (!TextUtils.isEmpty(tag)) {
                Log.e(tag, msg);
            } else {
                Log.e(TAG, msg);
            }
        }
    }

    /**
     * Unlike the two-argument overloads, a non-empty tag is prefixed as "[WBShare]-tag", and a
     * null throwable suppresses the line entirely.
     */
    public static void error(String tag, String msg, Throwable tr) {
        if (logEnable) {
            if (TextUtils.isEmpty(msg) || null == tr) {
                return;
            }
            if (!TextUtils.isEmpty(tag)) {
                Log.e(TAG + "-" + tag, msg, tr);
            } else {
                Log.e(TAG, msg, tr);
            }
        }
    }

    /**
     * Writes the trace to standard error, then logs its message under the module tag; a null or
     * empty message skips that second log line.
     */
    public static void printStackTrace(Throwable throwable) {
        if (logEnable) {
            if (null != throwable) {
                throwable.printStackTrace();
                error(TAG, throwable.getMessage());
            }
        }
    }

}
