/*
 * Shows or hides the soft keyboard through the InputMethodManager system service. It does nothing
 * when the context is null or the service is unavailable. Both calls pass 0 as flags, so no forced
 * or implicit mode is requested.
 */
package com.dortefen.loginsdk.utils;

import android.content.Context;
import android.os.IBinder;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public final class DeviceUtils {

    private DeviceUtils() {
    }

    public static void showSoftInput(Context context, View view) {
        InputMethodManager imm = context == null ? null
                : (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(view, 0);
        }
    }

    public static void hideSoftInputFromWindow(Context context, IBinder windowToken) {
        InputMethodManager imm = context == null ? null
                : (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(windowToken, 0);
        }
    }
}
