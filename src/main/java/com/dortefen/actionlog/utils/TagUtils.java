package com.dortefen.actionlog.utils;

/**
 * Log tags of the action log SDK.
 */
public class TagUtils {
    public static String getTag(Class<?> clazz) {
        return "ActionLog_" + clazz.getSimpleName();
    }
}
