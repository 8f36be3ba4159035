package com.dortefen.commons.utils;

import android.os.Environment;

import com.dortefen.commons.AppEnv;

import java.io.File;

/**
 * Where the app keeps files.
 */
public class StoragePathUtils {

    /**
     * The app's cache folder on external storage, or its internal cache when that is not mounted.
     */
    public static File getExternalCacheDir() {
        if (AppEnv.mAppContext == null) {
            return null;
        }
        File dir = null;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            dir = AppEnv.mAppContext.getExternalCacheDir();
        }
        if (dir == null) {
            dir = AppEnv.mAppContext.getCacheDir();
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }
}
