package com.dortefen.share.utils;

import android.content.Context;

import java.io.File;

/**
 * The application context of the share component and the folder where shared files are copied.
 */
public final class StoragePathUtils {

    private static Context sApplicationContext;

    private StoragePathUtils() {
    }

    public static void setApplicationContext(Context context) {
        if (context != null) {
            sApplicationContext = context.getApplicationContext();
        }
    }

    public static Context getApplicationContext() {
        return sApplicationContext;
    }

    /**
     * A folder that other apps may read through the share FileProvider.
     */
    public static File getShareDir(Context context) {
        File base = context.getExternalFilesDir(null);
        File dir = new File(base != null ? base : context.getFilesDir(), "share");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }
}
