package com.dortefen.imsg.utils.permission;

import android.content.Context;

/**
 * Floating-window permission check and settings screen on this vendor's ROM.
 */
public class MeizuUtils {

    public static boolean checkFloatWindowPermission(Context context) {
        return RomUtils.canDrawOverlays(context);
    }

    public static void applyPermission(Context context) {
        RomUtils.openOverlaySettings(context);
    }
}
