package com.dortefen.commons.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.dortefen.commons.AppEnv;

/**
 * Questions about installed packages.
 */
public class CheckPackageUtil {
    /**
     * The package name of the sister client built from the same code (a placeholder, as its IM app ids are).
     */
    public static final String GANJI_PACKAGE_NAME = "YOUR_GANJI_PACKAGE_NAME";

    /**
     * Whether this app is the sister client.
     */
    public static boolean isGanjiPackage() {
        return AppEnv.mAppContext != null && GANJI_PACKAGE_NAME.equals(AppEnv.mAppContext.getPackageName());
    }

    /**
     * Whether a package is installed.
     */
    public static boolean checkApkExist(Context context, String packageName) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            return false;
        }
        try {
            context.getPackageManager().getApplicationInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
