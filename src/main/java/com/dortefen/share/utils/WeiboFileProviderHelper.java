package com.dortefen.share.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * Hands an image to the Weibo app through the share FileProvider.
 */
public final class WeiboFileProviderHelper {

    private WeiboFileProviderHelper() {
    }

    /**
     * Copies the file to the share folder and lets the package read its content uri.
     */
    public static Uri getShareFileUri(Context context, String path, String packageName) {
        File file = new File(FileProviderHelper.copyFileToShareDir(context, path));
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".sharesdkfileprovider", file);
        context.grantUriPermission(packageName, uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return uri;
    }

    /**
     * Takes back the read permission and deletes the copy.
     */
    public static void deleteChaheFile(Context context, Uri uri) {
        if (uri == null) {
            return;
        }
        context.revokeUriPermission(uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
        String name = uri.getLastPathSegment();
        if (name != null) {
            File file = new File(StoragePathUtils.getShareDir(context), name);
            if (file.exists()) {
                file.delete();
            }
        }
    }
}
