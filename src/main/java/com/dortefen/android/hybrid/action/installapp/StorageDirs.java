/*
 * Supplies the APK cache root path from the hybrid_MP3_DIRPATH string resource; ApkInstaller
 * appends /apkfile to it.
 */
package com.dortefen.android.hybrid.action.installapp;

import android.content.Context;

import com.dortefen.android.hybrid.R;

final class StorageDirs {
    public static String getApkDirPath(Context context) {
        return context.getResources().getString(R.string.hybrid_MP3_DIRPATH);
    }
}
