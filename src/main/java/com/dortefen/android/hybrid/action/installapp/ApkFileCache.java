/*
 * Maps a download URL to a file path inside a named directory under the app's file directory.
 * getInstance keeps one instance per directory name. The constructor creates that directory if it
 * is absent. getFilePath joins the directory with a name built from the URL's last path segment.
 */
package com.dortefen.android.hybrid.action.installapp;

import android.net.Uri;

import com.dortefen.android.hybrid.internal.ContextHolder;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

class ApkFileCache {
    /**
     * Shared by all callers and never emptied, so each directory name keeps a single instance for
     * the life of the process.
     */
    private static final Map<String, ApkFileCache> INSTANCES = new HashMap<>();

    public static ApkFileCache getInstance(String uniqueName) {
        ApkFileCache instance = INSTANCES.get(uniqueName);
        if (instance == null) {
            instance = new ApkFileCache(uniqueName);
            INSTANCES.put(uniqueName, instance);
        }
        return instance;
    }

    private File dir;

    /**
     * 以这个名字为目录创建缓存目录并使用它
     */
    private ApkFileCache(String uniqueName) {
        this(ContextHolder.getFileDir().getPath(), uniqueName);
    }

    private ApkFileCache(String cacheRoot, String uniqueName) {
        // The directory is created when a name is first used, before any path is handed out.
        final File cache = new File(cacheRoot, uniqueName);
        ensureDir(cache);
        this.dir = cache;
    }

    public String getFilePath(Uri uri) {
        return dir.toString() + File.separator + getFileName(uri);
    }

    /**
     * 返回URL相应的文件名。
     */
    public String extractFileName(String uri) {
        int cut = uri.indexOf("?");
        if (cut != -1) {
            uri = uri.substring(0, cut);
        }
        cut = uri.lastIndexOf("/");
        if (cut > 0 && cut < uri.length() - 1) {
            uri = uri.substring(cut + 1);
        }
        return Uri.encode(uri);
    }

    /**
     * 返回URL相应的文件名。
     */
    public String getFileName(Uri uri) {
        return extractFileName(uri.toString());
    }

    private static void ensureDir(File dir) {
        if (!dir.exists()) {
            dir.mkdirs();
        }
    }
}
