package com.dortefen.imsg.utils.permission;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import com.dortefen.imsg.utils.IMLogs;

/**
 * Tells which vendor ROM the device runs, from the build's manufacturer, and holds the overlay
 * permission check and settings screen that the vendor helpers share.
 */
public class RomUtils {

    private static boolean isManufacturer(String... names) {
        String m = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.toLowerCase();
        for (String name : names) {
            if (m.contains(name)) {
                return true;
            }
        }
        return false;
    }

    public static boolean checkIsMiuiRom() {
        return isManufacturer("xiaomi");
    }

    public static boolean checkIsMeizuRom() {
        return isManufacturer("meizu");
    }

    public static boolean checkIsHuaweiRom() {
        return isManufacturer("huawei", "honor");
    }

    public static boolean checkIs360Rom() {
        return isManufacturer("qiku", "360");
    }

    public static boolean checkIsOppoRom() {
        return isManufacturer("oppo");
    }

    public static boolean checkIsVivoRom() {
        return isManufacturer("vivo");
    }

    static boolean canDrawOverlays(Context context) {
        return Settings.canDrawOverlays(context);
    }

    /**
     * Opens the system screen that grants this app the floating-window permission.
     */
    static void openOverlaySettings(Context context) {
        try {
            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.parse("package:" + context.getPackageName()));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            IMLogs.logE("RomUtils#openOverlaySettings", e);
        }
    }
}
