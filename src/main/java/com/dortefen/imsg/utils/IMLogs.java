/*
 * Sends messages to the shared LOGGER under one tag. log with a throwable logs at error level, and
 * logE also forwards the error to IMLogger.
 */
package com.dortefen.imsg.utils;

import com.dortefen.commons.log.LOGGER;

/**
 * IM 日志输出
 */
public class IMLogs {
    private static final String TAG = "im_wuba";

    public static void log(String msg) {
        LOGGER.d(TAG, msg);
    }

    public static void log(String msg, Throwable e) {
        LOGGER.e(TAG, msg, e);
    }

    public static void logE(String msg, Throwable e) {
        LOGGER.e(TAG, msg, e);
        IMLogger.logE(msg, e);
    }
}
