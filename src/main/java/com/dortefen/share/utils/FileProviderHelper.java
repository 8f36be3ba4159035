/*
 * Copies a file into the share folder from StoragePathUtils so a FileProvider can hand it to other
 * apps. Whenever no copy can or need be made, the original path comes back unchanged. closeQuietly
 * closes both streams whatever the outcome.
 */
package com.dortefen.share.utils;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Puts files where the share FileProvider can hand them to other apps.
 */
public final class FileProviderHelper {

    private FileProviderHelper() {
    }

    /**
     * @return the path of the copy in the share folder, or the given path when it can't be copied
     */
    public static String copyFileToShareDir(Context context, String path) {
        // Null or empty paths are returned as they are.
        if (TextUtils.isEmpty(path)) {
            return path;
        }
        File source = new File(path);
        if (!source.isFile()) {
            return path;
        }
        File dir = StoragePathUtils.getShareDir(context);
        // A file already in the share folder is used in place, with no copy.
        if (source.getParentFile() != null && source.getParentFile().equals(dir)) {
            return path;
        }
        // The copy keeps the source file name, so an earlier copy with the same name is
        // overwritten.
        File target = new File(dir, source.getName());
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(source);
            out = new FileOutputStream(target);
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            // The finally block still closes both streams after this return.
            return target.getAbsolutePath();
        } catch (Exception e) {
            return path;
        } finally {
            closeQuietly(in);
            closeQuietly(out);
        }
    }

    /**
     * Errors on close are swallowed so they cannot hide the result of the copy.
     */
    static void closeQuietly(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception ignored) {
            }
        }
    }
}
