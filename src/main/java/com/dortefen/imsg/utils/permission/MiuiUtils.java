package com.dortefen.imsg.utils.permission;

import android.content.Context;

/**
 * Floating-window permission check and settings screen on this vendor's ROM.
 */
public class MiuiUtils {

    public static boolean checkFloatWindowPermission(Context context) {
        return RomUtils.canDrawOverlays(context);
    }

    public static void applyMiuiPermission(Context context) {
        RomUtils.openOverlaySettings(context);
    }
}
