package com.dortefen.imsg.utils.permission;

import android.content.Context;

/**
 * Floating-window permission check and settings screen on this vendor's ROM.
 */
public class OppoUtils {

    public static boolean checkFloatWindowPermission(Context context) {
        return RomUtils.canDrawOverlays(context);
    }

    public static void applyOppoPermission(Context context) {
        RomUtils.openOverlaySettings(context);
    }
}
