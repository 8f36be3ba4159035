/*
 * Compares dotted version strings numerically and reads the installed app's version name. Each
 * input is first cut down by getRealVer to its leading numeric part, and both comparison methods
 * work on that part, returning false instead of throwing when a version is malformed.
 * getVersionName uses the same trimming, so a malformed installed version name surfaces as a
 * VersionException.
 */
package com.dortefen.commons.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.dortefen.commons.log.CommonSDKLog;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AppVersionUtil {

    private static final String TAG = "AppVersionUtil";

    /**
     * 判断是否是新版（version1:当前版本，version2:被比较版本）
     *
     * @param version1 version1
     * @param version2 version2
     * @return 被比较版本是否是新版
     */
    public static boolean isNewerVersion(String version1, String version2) {
        // The loop walks the components left to right and stops at the first difference. For
        // example, "1.2.3" against "1.10.0" gives 1=1, then 2<10, so the result is true. Equal
        // strings, or a version2 that is older, give false.
        try {
            String ver1 = getRealVer(version1);
            String ver2 = getRealVer(version2);
            String[] a1 = ver1.split("\\.");
            String[] a2 = ver2.split("\\.");
            int l1 = a1.length;
            int l2 = a2.length;
            int l = Math.max(l1, l2);
            for (int i = 0; i < l; i++) {
                int v1 = (i <= l1 - 1 ? Integer.parseInt(a1[i]) : 0);
                int v2 = (i <= l2 - 1 ? Integer.parseInt(a2[i]) : 0);
                if (v1 < v2) {
                    CommonSDKLog.d(TAG, version2 + " > " + version1);
                    return true;
                }
                if (v1 > v2) {
                    CommonSDKLog.d(TAG, version2 + " < " + version1);
                    return false;
                }
            }
            CommonSDKLog.d(TAG, version2 + " = " + version1);
            return false;
        } catch (VersionException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 判断是否是同一个版本
     *
     * @param version1 version1
     * @param version2 version2
     * @return version1是否等于version2
     */
    public static boolean isEqualVersion(String version1, String version2) {
        try {
            String ver1 = getRealVer(version1);
            String ver2 = getRealVer(version2);
            String[] a1 = ver1.split("\\.");
            String[] a2 = ver2.split("\\.");
            int l1 = a1.length;
            int l2 = a2.length;
            int l = Math.max(l1, l2);
            for (int i = 0; i < l; i++) {
                int v1 = (i <= l1 - 1 ? Integer.parseInt(a1[i]) : 0);
                int v2 = (i <= l2 - 1 ? Integer.parseInt(a2[i]) : 0);
                if (v1 != v2) {
                    CommonSDKLog.e(TAG, version1 + " & " + version2 + "is not the same version !");
                    return false;
                }
            }
            CommonSDKLog.e(TAG, version1 + " & " + version2 + "is the same version !");
            return true;
        } catch (VersionException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * The pattern is anchored at the start and needs at least three dot-separated groups of one or
     * two digits. Anything after the match is dropped, so "10.2.3-beta" becomes "10.2.3". Inputs
     * such as "1.2" or "100.1.1" find no match and throw.
     */
    private static String getRealVer(String version) throws VersionException {
        Pattern p = Pattern.compile("^(\\d{1,2}\\.){2,}(\\d{1,2})");
        Matcher m = p.matcher(version);
        if (!m.find()) {
            CommonSDKLog.e(TAG, "The version " + version + "'s format is invalid !");
            throw new VersionException("The version " + version + "'s format is invalid !");
        } else {
            return m.group();
        }

    }

    public static String getVersionName(Context context) throws VersionException {
        String packageName = context.getPackageName();
        PackageManager pm = context.getPackageManager();
        PackageInfo packageInfo;
        try {
            packageInfo = pm.getPackageInfo(packageName, 0);
            // The installed versionName must pass the same format check, so a two-part name like
            // "3.1" throws VersionException here. A package that cannot be found is wrapped in
            // VersionException with its cause kept.
            return getRealVer(packageInfo.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            throw new VersionException(e);
        }
    }

    /**
     * A checked exception, so callers of getVersionName must handle it; the comparison methods
     * catch it themselves.
     */
    public static class VersionException extends Exception {
        public VersionException() {
            super();
        }

        public VersionException(String message) {
            super(message);
        }

        public VersionException(String message, Throwable cause) {
            super(message, cause);
        }

        public VersionException(Throwable cause) {
            super(cause);
        }
    }
}
