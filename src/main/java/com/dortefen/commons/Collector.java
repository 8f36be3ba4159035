/*
 * Formats a log line as the class's simple name and ": ", followed by the parts appended with no
 * separator. For example, (Foo.class, "code=", 3) gives "Foo: code=3". The Throwable overload logs
 * through LOGGER.e and adds " | " and the throwable's text.
 */
package com.dortefen.commons;

import com.dortefen.commons.log.LOGGER;

/**
 * Writes a diagnostic line made of the given parts, under the caller's class.
 */
public class Collector {

    public static void write(String tag, Class<?> clazz, Object... parts) {
        LOGGER.d(tag, join(clazz, null, parts));
    }

    public static void write(String tag, Class<?> clazz, Throwable throwable, Object... parts) {
        LOGGER.e(tag, join(clazz, throwable, parts), throwable);
    }

    private static String join(Class<?> clazz, Throwable throwable, Object... parts) {
        StringBuilder builder = new StringBuilder();
        if (clazz != null) {
            builder.append(clazz.getSimpleName()).append(": ");
        }
        if (parts != null) {
            for (Object part : parts) {
                // A null part appears as "null".
                builder.append(part);
            }
        }
        if (throwable != null) {
            builder.append(" | ").append(throwable);
        }
        return builder.toString();
    }
}
