/*
 * Checks arguments and throws at the first bad value. checkNotNull returns its argument so it can
 * wrap an assignment, and checkArgument uses the message as the exception text.
 */
package com.dortefen.imsg.utils;

/**
 * 参数检查
 */
public class Preconditions {
    public static <T> T checkNotNull(T reference) {
        if (reference == null) {
            throw new NullPointerException();
        }
        return reference;
    }

    public static void checkArgument(boolean expression, Object errorMessage) {
        if (!expression) {
            throw new IllegalArgumentException(String.valueOf(errorMessage));
        }
    }
}
