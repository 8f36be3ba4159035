package com.dortefen.wplayer.cache;

/**
 * String helpers.
 */
public class StringUtils {
    /**
     * True for null, "" and the text "null".
     */
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0 || "null".equalsIgnoreCase(str);
    }
}
