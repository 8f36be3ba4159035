/*
 * String helpers for chat text: null-or-"null" checks, a call-duration formatter, and lazily
 * compiled regex patterns for emails, links, long digit runs and phone numbers. Each pattern
 * getter is synchronized on the class, so each pattern is compiled once and then shared.
 */
package com.dortefen.imsg.utils;

import android.text.TextUtils;

import java.util.regex.Pattern;

/**
 * 字符串工具
 */
public class StrUtils {
    private static Pattern sEmailPattern;
    private static Pattern sUrlPattern;
    private static Pattern sNumberPattern;
    private static Pattern sRichPattern;

    public static boolean isEmpty(String s) {
        // The literal string "null" also counts as empty, and convertNull relies on this to turn
        // it into "".
        return TextUtils.isEmpty(s) || "null".equals(s);
    }

    /**
     * null 与 "null" 转为空串
     */
    public static String convertNull(String s) {
        return isEmpty(s) ? "" : s;
    }

    /**
     * 新值非空且与旧值不同
     */
    public static boolean equalsChange(String oldValue, String newValue) {
        // An empty new value never counts as a change, even when the old value was set.
        return !TextUtils.isEmpty(newValue) && !TextUtils.equals(oldValue, newValue);
    }

    /**
     * 秒数转为 mm:ss，超过一小时为 hh:mm:ss
     */
    public static String secondsToChattime(long seconds) {
        if (seconds < 0) {
            seconds = 0;
        }
        // 3725 seconds gives h 1, m 2, s 5 and prints 01:02:05, while 125 prints 02:05. Locale.US
        // keeps the digits ASCII.
        long h = seconds / 3600, m = seconds % 3600 / 60, s = seconds % 60;
        if (h > 0) {
            return String.format(java.util.Locale.US, "%02d:%02d:%02d", h, m, s);
        }
        return String.format(java.util.Locale.US, "%02d:%02d", m, s);
    }

    public static synchronized Pattern getEmailPattern() {
        if (sEmailPattern == null) {
            sEmailPattern = Pattern.compile("[a-zA-Z0-9_.+-]+@[a-zA-Z0-9-]+(\\.[a-zA-Z0-9-]+)+");
        }
        return sEmailPattern;
    }

    public static synchronized Pattern getUrlPattern() {
        if (sUrlPattern == null) {
            sUrlPattern = Pattern.compile("((https?|ftp)://|www\\.)[a-zA-Z0-9\\-._~:/?#\\[\\]@!$&'()*+,;=%]+");
        }
        return sUrlPattern;
    }

    public static synchronized Pattern getNumberPattern() {
        if (sNumberPattern == null) {
            // Matches any run of five or more digits.
            sNumberPattern = Pattern.compile("\\d{5,}");
        }
        return sNumberPattern;
    }

    /**
     * 富文本里的电话号码
     */
    public static synchronized Pattern getRichPattern() {
        if (sRichPattern == null) {
            // Matches a landline number with an optional 3 or 4 digit area code and hyphen, or an
            // 11-digit number starting with 1.
            sRichPattern = Pattern.compile("(\\d{3,4}-?)?\\d{7,8}|1\\d{10}");
        }
        return sRichPattern;
    }
}
