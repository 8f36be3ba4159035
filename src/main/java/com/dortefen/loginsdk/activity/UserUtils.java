package com.dortefen.loginsdk.activity;

import java.util.regex.Pattern;

public final class UserUtils {

    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");
    private static final Pattern ILLEGAL = Pattern.compile("[\\s'\"<>&%\\\\/]");

    private UserUtils() {
    }

    public static boolean isMobileNum(String text) {
        return text != null && MOBILE.matcher(text).matches();
    }

    /**
     * Spaces, quotes, angle brackets, &, % and slashes may not appear in an account name.
     */
    public static boolean hasIllegalCode(String text) {
        return text != null && ILLEGAL.matcher(text).find();
    }
}
