/*
 * Reports whether the app can show overlay windows. Before Android M it always returns true.
 * Otherwise the platform permission check is tried first, and if that says no, it falls back to
 * actually adding a tiny overlay view and removing it again. Any failure in that trial counts as
 * no permission.
 */
package com.dortefen.commons.utils;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;

import com.dortefen.commons.log.CommonSDKLog;

public class CommonCompatUtils {

    public static boolean canDrawOverlays(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        } else if (Settings.canDrawOverlays(context)) {
            return true;
        } else {
            try {
                WindowManager windowManager = (WindowManager) context
                        .getSystemService(Context.WINDOW_SERVICE);
                if (windowManager == null) {
                    return false;
                }
                // The probe view is zero by zero, untouchable and unfocusable, so even a
                // successful add has no visible or input effect.
                View toast = new View(context);
                    int type ;
                    // From Android O the overlay must use TYPE_APPLICATION_OVERLAY; older versions
                    // use TYPE_SYSTEM_ALERT.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        type = (WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
                    }else{
                        type = (WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
                    }
                WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams(
                        0, 0,
                        type ,
                        WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                        | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                        PixelFormat.TRANSPARENT);
                toast.setLayoutParams(layoutParams);
                // If addView succeeds, overlays work, and the view is removed at once. A refusal
                // throws and is caught below as false.
                windowManager.addView(toast, layoutParams);
                windowManager.removeView(toast);
                return true;
            } catch (Exception e) {
                CommonSDKLog.e("CommonCompatUtils", e.getMessage());
                return false;
            }
        }
    }
}
