/*
 * Forwards strings and string resources to ToastUtils, so it shows the same short toasts under the
 * same conditions.
 */
package com.dortefen.loginsdk.utils;

/**
 * Same toasts as ToastUtils.
 */
public final class ToastUtil {

    private ToastUtil() {
    }

    public static void show(String msg) {
        ToastUtils.showToast(msg);
    }

    public static void showResource(int resId) {
        ToastUtils.showToastRes(resId);
    }
}
