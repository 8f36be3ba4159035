/*
 * Null checks that throw a message-less NullPointerException; checkNotNull returns its argument so
 * it can be used inline.
 */
package com.dortefen.zenvelor.utils;

public class Preconditions {
    public static <T> T checkNotNull(T reference) {
        if (reference == null) {
            throw new NullPointerException();
        }
        return reference;
    }

    public static void checkAllNotNull(Object... args) {
        for (Object o : args) {
            if (o == null) {
                throw new NullPointerException();
            }
        }

    }

}
