package com.dortefen.imsg.av.permissions;

import android.app.AppOpsManager;
import android.content.Context;
import android.os.Binder;
import android.os.Build;
import android.provider.Settings;

import com.dortefen.commons.AppEnv;
import com.dortefen.imsg.utils.IMLogs;
import com.dortefen.imsg.utils.permission.RomUtils;

import java.lang.reflect.Method;

/**
 * Checks of the float-window (overlay) and background-start permissions, read from the AppOps
 * service where the vendor ROMs keep them.
 */
public class PermissionsCheck {

    /** AppOpsManager.OP_SYSTEM_ALERT_WINDOW. */
    private static final int OP_SYSTEM_ALERT_WINDOW = 24;
    /** The MIUI op that allows opening pages while the app is in the background. */
    private static final int OP_MIUI_BACKGROUND_START_ACTIVITY = 10021;

    /**
     * Whether the app may show a float window, as the AppOps service of MIUI and Flyme report it.
     * Falls back to the system overlay setting where that op cannot be read.
     */
    public static boolean isMiuiOrMeiziFloatWindowOpAllowed() {
        Context context = AppEnv.mAppContext;
        Integer mode = checkOp(context, OP_SYSTEM_ALERT_WINDOW);
        if (mode != null) {
            return mode == AppOpsManager.MODE_ALLOWED;
        }
        return Build.VERSION.SDK_INT < 23 || Settings.canDrawOverlays(context);
    }

    /**
     * Whether a page can be opened from the background (needed by a click on the float window).
     * Only MIUI has this switch; elsewhere it is always allowed.
     */
    public static boolean checkBackgroundOpenPage() {
        if (!RomUtils.checkIsMiuiRom()) {
            return true;
        }
        Integer mode = checkOp(AppEnv.mAppContext, OP_MIUI_BACKGROUND_START_ACTIVITY);
        return mode == null || mode == AppOpsManager.MODE_ALLOWED;
    }

    /**
     * The mode of an app op for this app, or null when the service cannot be asked.
     */
    private static Integer checkOp(Context context, int op) {
        if (context == null) {
            return null;
        }
        try {
            AppOpsManager manager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            Method method = AppOpsManager.class.getDeclaredMethod("checkOp", int.class, int.class, String.class);
            return (Integer) method.invoke(manager, op, Binder.getCallingUid(), context.getPackageName());
        } catch (Exception e) {
            IMLogs.log("PermissionsCheck", e);
            return null;
        }
    }
}
