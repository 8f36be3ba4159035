package com.dortefen.newcar.base.utils;

import java.security.SecureRandom;
import java.util.UUID;

public class UUIDUtils {

    private static final char[] DIGITS = "0123456789".toCharArray();

    /**
     * A random string of the given length made of digits, used as a device id stand-in.
     */
    public static String getUUID(int length) {
        SecureRandom random = new SecureRandom();
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            sb.append(DIGITS[random.nextInt(DIGITS.length)]);
        }
        return sb.toString();
    }

    /**
     * A random UUID without dashes.
     */
    public static String getSourceID() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
