/*
 * Builds log tags from a class's simple name, using the prefix "58_" for normal tags and "wb+" for
 * key tags.
 */
package com.dortefen.commons.log;

public class LogUtil {
    public static String makeLogTag(Class<?> cls) {
        return "58_" + cls.getSimpleName();
    }

    public static String makeKeyLogTag(Class<?> cls) {
        return "wb+" + cls.getSimpleName();
    }
}
