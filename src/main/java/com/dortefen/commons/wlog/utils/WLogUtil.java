package com.dortefen.commons.wlog.utils;

/**
 * Text helpers for log output.
 */
public class WLogUtil {
    private static final String LINE_SEPARATOR = System.getProperty("line.separator", "\n");

    public static String newLine() {
        return LINE_SEPARATOR;
    }
}
