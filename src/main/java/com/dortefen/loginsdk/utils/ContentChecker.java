/*
 * Checks registration passwords and shows the reason for the first failed rule as a toast through
 * ToastUtils. Each check returns true when the text is rejected, so a caller stops on true. The
 * rules in isPasswordTooSimple are tried in order (length, one repeated character, a running
 * sequence), and only the first failure is toasted.
 */
package com.dortefen.loginsdk.utils;

import android.content.Context;

import java.util.regex.Pattern;

/**
 * Password rules of registration; a failed rule is toasted.
 */
public final class ContentChecker {

    /**
     * Matches any single character in the CJK Unified Ideographs range U+4E00 to U+9FA5.
     */
    private static final Pattern CHINESE = Pattern.compile("[\\u4e00-\\u9fa5]");

    private ContentChecker() {
    }

    /**
     * Too simple: shorter than 6, longer than 16, one repeated character, or only digits in a row
     * such as 123456.
     */
    public static boolean isPasswordTooSimple(Context context, String password) {
        String msg = null;
        if (password == null || password.length() < 6 || password.length() > 16) {
            msg = "密码长度应为6-16位";
        } else if (password.replace(String.valueOf(password.charAt(0)), "").isEmpty()) {
            msg = "密码不能为同一字符";
        } else if (isSequence(password)) {
            msg = "密码不能为连续字符";
        }
        if (msg != null) {
            ToastUtils.showToast(msg);
            return true;
        }
        return false;
    }

    public static boolean checkIsStrContainCHI(Context context, String text) {
        // find() rejects the text if a single Chinese character appears anywhere in it; null text
        // passes.
        if (text != null && CHINESE.matcher(text).find()) {
            ToastUtils.showToast("密码不能包含中文");
            return true;
        }
        return false;
    }

    private static boolean isSequence(String text) {
        // The first two characters fix a step of +1 or -1, and every later pair must repeat it.
        // For example, "123456" and "fedcba" pass, while "123457" fails at its last pair. Letters
        // count as well as digits.
        int step = text.charAt(1) - text.charAt(0);
        if (step != 1 && step != -1) {
            return false;
        }
        for (int i = 2; i < text.length(); i++) {
            if (text.charAt(i) - text.charAt(i - 1) != step) {
                return false;
            }
        }
        return true;
    }
}
