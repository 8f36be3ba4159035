/*
 * Resolves app storage locations and works with files there: it picks a base directory, saves a
 * bitmap as PNG, reports free space in megabytes and sums directory sizes. getFileDir and
 * createFile choose the base the same way: the external cache directory when external storage is
 * mounted, and the internal files directory otherwise. Both create the subdirectory before
 * returning. The size helpers return 0 for missing input instead of throwing.
 */
package com.dortefen.newcar.base.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.StatFs;

import com.dortefen.newcar.base.logger.LOGGER;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class FileUtils {
    /**
     * 获取文件存储路径
     */
    public static String getFileDir(Context mContext, String fileName) {
        // Starts as removed so that, if querying the storage state throws, the code falls back to
        // the internal files directory.
        String state = Environment.MEDIA_REMOVED;
        try {
            state = Environment.getExternalStorageState();
        } catch (Exception e) {
        }
        File baseDir;
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            baseDir = mContext.getExternalCacheDir();
        } else {
            baseDir = mContext.getFilesDir();
        }

        // mkdirs also creates missing parents, so a nested name such as "a/b" works; its result is
        // ignored, so the path is returned even if creation failed.
        File returnDir = new File(baseDir, fileName);
        if (!returnDir.exists()) {
            returnDir.mkdirs();
        }
        return returnDir.getAbsolutePath();
    }

    public static File createFile(Context mContext, String dirName, String fileName) {
        String state = Environment.MEDIA_REMOVED;
        try {
            state = Environment.getExternalStorageState();
        } catch (Exception e) {
        }
        File baseDir;
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            baseDir = mContext.getExternalCacheDir();
        } else {
            baseDir = mContext.getFilesDir();
        }

        File dir = new File(baseDir, dirName);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // Only the directory is created here; the file itself is not, so callers must open or
        // write it.
        return new File(dir, fileName);
    }

    /**
     * Returns the given path on success and an empty string if creating directories or opening the
     * stream throws; with a null bitmap the file is still created empty and its path is returned.
     */
    public static String saveImage(String filePathName, Bitmap bitmap) {
        File file = new File(filePathName);
        OutputStream out = null;
        try {
            File dirs = file.getParentFile();
            if (!dirs.exists()) {
                dirs.mkdirs();
            }
            out = new FileOutputStream(file);
            if (bitmap != null) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 80, out);
            }
        } catch (Exception e) {
            filePathName = "";
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                }
            }
        }
        return filePathName;
    }

    /**
     * Free space on the file system holding path, in whole megabytes rounded down; e.g. 2,000,000
     * available blocks of 4096 bytes give 8,192,000,000 / 1024 / 1024 = 7812 MB. Returns 0 when
     * path is null or does not exist.
     */
    public static long getCapability(File path) {
        long availableMB = 0L;
        if (path != null && path.exists()) {
            StatFs stat = new StatFs(path.getPath());
            long blockSize = stat.getBlockSize();
            long totalBlocks = stat.getBlockCount();
            long availableBlocks = stat.getAvailableBlocks();
            String tip = path + "";
            LOGGER.d(tip, "block大小:" + blockSize + ",block数目:" + totalBlocks + ",总大小:" + totalBlocks * blockSize / 1024 / 1024 + "MB");
            availableMB = availableBlocks * blockSize / 1024 / 1024;
            LOGGER.d(tip, "可用的block数目：:" + availableBlocks + ",可用大小:" + availableMB + "MB");
        }
        return availableMB;
    }

    /**
     * Files directly inside f count by their length; a null f, or one that cannot be listed such
     * as a plain file, gives 0.
     */
    public static double getFileSizes(File f) {
        double size = 0;
        if (f == null) {
            return size;
        }
        File flist[] = f.listFiles();
        if (flist == null) {
            return size;
        }
        for (int i = 0; i < flist.length; i++) {
            if (flist[i].isDirectory()) {
                // The recursive call returns megabytes, so multiplying by 1024 * 1024 turns it
                // back into bytes before adding; the total is converted to MB once, at the end.
                size = size + getFileSizes(flist[i]) * 1024 * 1024;
            } else {
                size = size + flist[i].length();
            }
        }
        return (double) size / 1024 / 1024;
    }
}
