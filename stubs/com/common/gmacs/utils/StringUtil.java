// Stand-in for the IM client SDK (com.common.gmacs), which is not served: string helpers.
package com.common.gmacs.utils;

public class StringUtil {
    /** 65 -> "01:05", 3725 -> "01:02:05". */
    public static String secondsToClockTime(long seconds) {
        if (seconds < 0) seconds = 0;
        long h = seconds / 3600, m = (seconds % 3600) / 60, s = seconds % 60;
        if (h > 0) {
            return String.format(java.util.Locale.US, "%02d:%02d:%02d", h, m, s);
        }
        return String.format(java.util.Locale.US, "%02d:%02d", m, s);
    }
}
