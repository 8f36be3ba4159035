package com.dortefen.android.hybrid;

import android.util.Log;

import com.dortefen.android.web.utils.WebLogger;

/**
 * Logging of the hybrid layer; output goes through WebLogger, so it follows Config#debugEnabled.
 */
public final class HybridLog {

    private HybridLog() {
    }

    /**
     * Joins the parts with spaces. A Throwable among them is logged with its stack trace.
     */
    public static void log(String tag, Object... parts) {
        StringBuilder msg = new StringBuilder();
        Throwable error = null;
        if (parts != null) {
            for (Object part : parts) {
                if (part instanceof Throwable) {
                    error = (Throwable) part;
                    continue;
                }
                if (msg.length() > 0) {
                    msg.append(' ');
                }
                msg.append(part);
            }
        }
        if (error != null) {
            WebLogger.INSTANCE.e(tag, msg.toString(), error);
        } else {
            WebLogger.INSTANCE.d(tag, msg.toString());
        }
    }

    public static void d(String tag, String msg) {
        WebLogger.INSTANCE.d(tag, msg);
    }

    public static void d(String tag, String msg, Throwable error) {
        WebLogger.INSTANCE.d(tag, msg, error);
    }

    public static void w(String tag, String msg) {
        WebLogger.INSTANCE.w(tag, msg);
    }

    public static void e(String tag, String msg) {
        WebLogger.INSTANCE.e(tag, msg, null);
    }

    /**
     * Always written, whatever the debug switch says.
     */
    public static void warnAlways(String tag, String msg) {
        Log.w(tag, msg);
    }
}
