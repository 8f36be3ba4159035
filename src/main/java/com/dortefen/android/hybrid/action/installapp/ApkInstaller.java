/*
 * Installs a previously downloaded APK and reports whether a download is in progress.
 * installFromUrl resolves the URL to a file through ApkFileCache, under a root from StorageDirs
 * plus /apkfile, and hands it to installFile, which launches the system package installer.
 * isDownloading reads a per-URL boolean from the install_app preferences.
 */
package com.dortefen.android.hybrid.action.installapp;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.dortefen.android.hybrid.HybridLog;

import java.io.File;

final class ApkInstaller {
    private static final String LOG_TAG = "a";

    /**
     * 安装URL对应的已下载APK文件，文件不存在时返回false
     */
    public static boolean installFromUrl(Context context, String url) {
        File file = new File(ApkFileCache.getInstance(StorageDirs.getApkDirPath(context) + "/apkfile").getFilePath(Uri.parse(url)));
        return installFile(context, file);
    }

    public static boolean isDownloading(Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        // The preference key is the URL itself. A missing key and a stored false both mean the URL
        // is not downloading.
        SharedPreferences pref = context.getSharedPreferences("install_app", Context.MODE_PRIVATE);
        if (!pref.contains(url)) {
            return false;
        }
        return pref.getBoolean(url, false);
    }

    public static boolean installFile(Context context, File file) {
        HybridLog.log(LOG_TAG, "installfilePath " + file + ", exists? " + file.exists());
        // Returns false without launching anything, so InstallAppCtrl can fall back to offering a
        // download.
        if (!file.exists()) {
            return false;
        }
        Intent i = new Intent();
        i.setAction(Intent.ACTION_VIEW);
        Uri data;
        // From Android N a file URI can't be given to another app. Instead, a content URI is built
        // from the FileProvider whose authority is the package name plus .web.fileprovider, and
        // the installer gets a read grant.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            data = FileProvider.getUriForFile(context,
                    context.getApplicationContext().getPackageName() + ".web.fileprovider", file);
        } else {
            data = Uri.fromFile(file);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // The APK MIME type routes the intent to the package installer. NEW_TASK is set in both
        // branches because the context need not be an activity.
        i.setDataAndType(data, "application/vnd.android.package-archive");
        context.startActivity(i);
        return true;
    }
}
