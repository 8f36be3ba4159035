package com.dortefen.commons.utils;

/**
 * String helpers.
 */
public class StringUtils {

    /**
     * True for null, "" and text that is only whitespace, or the text "null".
     */
    public static boolean isEmpty(String str) {
        return str == null || str.trim().length() == 0 || "null".equalsIgnoreCase(str.trim());
    }

    /**
     * Null becomes "".
     */
    public static String nvl(String str) {
        return str == null ? "" : str;
    }

    /**
     * The first len characters of str; all of it when it is shorter or len is negative.
     */
    public static String getStr(String str, int len) {
        if (str == null) {
            return "";
        }
        if (len < 0 || len >= str.length()) {
            return str;
        }
        return str.substring(0, len);
    }
}
