/*
 * Checks external storage, finds or creates the camera album under DCIM, and writes bitmaps as
 * JPEG files. A successful save is followed by a media-scanner broadcast through AppEnv's shared
 * app context, so galleries list the file. Failures are logged through IMLogs and reported as
 * false rather than thrown.
 */
package com.dortefen.imsg.utils;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;

import com.dortefen.commons.AppEnv;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 文件与相册工具
 */
public class FileUtils {

    public static boolean sdcardAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * 系统相册目录，不存在时创建
     */
    public static String getSystemAlbumDir() {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    public static boolean isFileExist(String path) {
        return path != null && new File(path).exists();
    }

    /**
     * 以 JPEG 保存图片并通知相册扫描
     */
    public static boolean saveImageToSdCard(Bitmap bitmap, String path) {
        if (bitmap == null || path == null) {
            return false;
        }
        File file = new File(path);
        File parent = file.getParentFile();
        // Missing parent folders are created first so that FileOutputStream can open the file.
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Quality 100 is the highest JPEG quality. When compress returns false, no scan is
            // requested and false is returned.
            boolean ok = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            if (ok) {
                notifyMediaScanFile(path);
            }
            return ok;
        } catch (IOException e) {
            IMLogs.logE("FileUtils#saveImageToSdCard", e);
            return false;
        }
    }

    public static void notifyMediaScanFile(String path) {
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        intent.setData(Uri.fromFile(new File(path)));
        // The broadcast goes through AppEnv.mAppContext, so that field must be set before any
        // save.
        AppEnv.mAppContext.sendBroadcast(intent);
    }
}
