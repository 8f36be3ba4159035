/*
 * Holds process-wide app facts in static fields: channel ids, package name, data and cache paths,
 * version strings and a log session id. onCreate must run with a Context before the path and
 * version fields are read. setupLibSettings copies resource strings into Constant. getChannelId
 * expects setHasReadPresetChannel to have been called first.
 */
package com.dortefen.commons;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.res.Resources;

import com.tencent.bugly.crashreport.CrashReport;
import com.dortefen.android.lib.util.R;
import com.dortefen.commons.log.CommonSDKLog;
import com.dortefen.commons.utils.AppVersionUtil;

import java.io.File;
import java.util.UUID;

public class AppCommonInfo {
    private static final String TAG = AppCommonInfo.class.getSimpleName();
    public static volatile String sApkBuiltChannelId = ""; // 包自带的渠道号
    private static volatile String sChannelId = ""; // 上报的渠道号
    /**
     * Set once and never reset; it gates the check in getChannelId.
     */
    private static volatile boolean hasReadPresetChannel = false;

    public static void setHasReadPresetChannel() {
        AppCommonInfo.hasReadPresetChannel = true;
    }

    /**
     * In non-release builds a call before setHasReadPresetChannel throws ChannelException. In
     * release builds the exception is only posted to the crash reporter, and the current value,
     * initially empty, is still returned.
     */
    public static String getChannelId() {
        if (!hasReadPresetChannel) {
            if (!WubaSettingCommon.IS_RELEASE_PACKAGE) {
                // 调试版本直接抛出异常，强制开发在调用前确保预置渠道号的读取逻辑已执行完毕
                throw new ChannelException("has not read preset channel");
            } else {
                // 线上版本只上报异常，不中断调用
                CrashReport.postCatchedException(new ChannelException("has not read preset channel"));
            }
        }
        return sChannelId;
    }

    public static void setChannelId(String sChannelId) {
        AppCommonInfo.sChannelId = sChannelId;
    }

    public static String sPackageName;

    public static String sVersionNameStr;

    public static String sDatadir;

    public static String sInternalCachePath;

    public static String sProcessName;

    public static String sVersionCodeStr;

    public static String sSDCardCachePath;

    public AppCommonInfo() {
    }

    public static void onCreate(Context context) {
        // With a null context every field set below keeps its previous value, null on first use.
        if (context == null) {
            return;
        }
        sPackageName = context.getPackageName();

        ApplicationInfo applicationInfo = context.getApplicationInfo();
        sDatadir = applicationInfo.dataDir;

        File cacheDir = context.getCacheDir();
        if (cacheDir != null) {
            sInternalCachePath = cacheDir.getPath();
        }

        File extCacheDir = context.getExternalCacheDir();
        // Falls back to the internal cache path when there is no external cache dir; if neither is
        // available the field stays null.
        sSDCardCachePath = extCacheDir != null ? extCacheDir.getPath() : sInternalCachePath;

        try {
            // The version name fills both version fields, so they always end up equal; if reading
            // it throws, the bundled version_code_str resource is used instead.
            sVersionCodeStr = AppVersionUtil.getVersionName(context);
        } catch (Exception e) {
            sVersionCodeStr = context.getResources().getString(R.string.version_code_str);
        }
        sVersionNameStr = sVersionCodeStr;
    }

    private static String sLogSession;

    /**
     * Created lazily once per process and then reused. On failure it becomes empty, which is
     * non-null, so later calls don't retry.
     */
    public static String getLogSession() {
        if (null == sLogSession) {
            try {
                sLogSession = UUID.randomUUID().toString();
            } catch (Exception e) {
                sLogSession = "";
                CommonSDKLog.e(TAG, e.getMessage(), e);
            }
        }
        return sLogSession;
    }

    public static void setupLibSettings(Resources resources) {
        Constant.AF = resources.getString(R.string.AF);
        Constant.MP3_DIRPATH = resources.getString(R.string.MP3_DIRPATH);
        Constant.MP3_NAME = resources.getString(R.string.MP3_NAME);
        Constant.HTTP_API_DOMAIN = resources.getString(R.string.http_api_domain);
        // Rebuilt here because the initializer in Constant ran earlier with the default directory
        // and name.
        Constant.MP3_STORAGE = Constant.MP3_DIRPATH + "/" + Constant.MP3_NAME;
    }

    private static class ChannelException extends RuntimeException {

        public ChannelException(String message) {
            super(message);
        }
    }
}
