/*
 * Shows short toasts through the SDK's stored application context. Nothing is shown before
 * LoginConfig.appContext is set or for a null or empty message. Resource ids are resolved to
 * strings first, and showToastById does the same as showToastRes.
 */
package com.dortefen.loginsdk.utils;

import android.text.TextUtils;
import android.widget.Toast;

import com.dortefen.loginsdk.login.LoginConfig;

public final class ToastUtils {

    private ToastUtils() {
    }

    public static void showToast(String msg) {
        if (LoginConfig.appContext != null && !TextUtils.isEmpty(msg)) {
            Toast.makeText(LoginConfig.appContext, msg, Toast.LENGTH_SHORT).show();
        }
    }

    public static void showToastRes(int resId) {
        if (LoginConfig.appContext != null) {
            showToast(LoginConfig.appContext.getString(resId));
        }
    }

    public static void showToastById(int resId) {
        showToastRes(resId);
    }
}
