/*
 * Static helpers for a video player's file cache: deleting files and directory trees, finding an
 * app storage directory through several fallbacks, and grabbing a video frame at a given
 * millisecond, then scaling it to a requested size. For a directory, deletion walks the children
 * synchronously through deleteFiles and then hands the directory itself to a background thread, so
 * the call can return before the directory is gone. Both frame grabbers share scaleBitmap, which
 * replaces the decoded frame with a resized copy. The copy and cleanup helpers each start a new
 * thread per call, with no ordering between those threads.
 */
package com.dortefen.wplayer.cache;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.io.FileDescriptor;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class VideoFileUtil {

    public static String pathRoot = null;
    private static final String TAG = "VideoFileUtil";
    private static MediaPlayer gMediaPlayer;

    /**
     * Recurses depth first, passing deleteDir true for every child so plain files inside are
     * removed at once, while directories are deleted by a background thread after their contents
     * are handled. A plain file given at the top level is deleted only when deleteDir is true, and
     * null input does nothing.
     */
    public static void deleteFiles(String fileName, boolean deleteDir) {
        LogUtils.d(TAG, "delete files: " + fileName);
        try {
            if (fileName != null) {
                File file = new File(fileName);
                if (file.isDirectory()) {
                    File[] files = file.listFiles();
                    if (files != null) {
                        for (File child : files) {
                            deleteFiles(child.toString(), true);
                        }
                    }
                    cleanupFileAsync(fileName);
                } else if (deleteDir) {
                    LogUtils.d(TAG, "Delete result: " + file.delete() + " for file: " + fileName);
                }
            }
        } catch (NullPointerException e) {
            LogUtils.e("FileUtil", "NullPointerException: " + e);
        }
    }

    /**
     * Returns true only when the path is non-empty, exists and File.delete succeeds; null, empty
     * or missing paths give false.
     */
    public static boolean deleteFile(String file) {
        if (TextUtils.isEmpty(file)) {
            return false;
        }
        File f = new File(file);
        if (f.exists()) {
            return f.delete();
        }
        return false;
    }

    @SuppressLint("SimpleDateFormat")
    private static String createName(long dateTaken,Context context) {
        Date date = new java.util.Date(dateTaken);
        return new SimpleDateFormat("'VID'_yyyyMMdd_HHmmssSSS")
                .format(date);

    }

    private static boolean isExternalStorageRemovable() {
        return Environment.isExternalStorageRemovable();
    }

    /**
     * True when external storage is mounted, or when it is built in rather than removable, even if
     * it is not reported as mounted.
     */
    public static boolean sdCardValid() {
        return Environment.MEDIA_MOUNTED.equals(Environment
                .getExternalStorageState()) || !isExternalStorageRemovable();
    }

    /**
     * 获取SDCard的目录路径功能
     */
    public static File getExternalFilesDir(Context context) {
        // Tries the app's external files directory, then its external cache directory, then a
        // fixed subfolder of the shared external storage root that is created on demand; returns
        // null only when the first two are null and sdCardValid fails.
        File appFilesDir = context.getExternalFilesDir(null);
        if (appFilesDir == null) {
            appFilesDir = context.getExternalCacheDir();
            if (appFilesDir == null) {
                if (sdCardValid()) {
                    appFilesDir = new File(Environment.getExternalStorageDirectory(),
                            "wuba");
                    if (!appFilesDir.exists()) {
                        appFilesDir.mkdirs();
                    }
                } else {
                    return null;
                }
            }
        }
        return appFilesDir;
    }

    /**
     * 截图视频
     *
     * @param fd            文件描述
     * @param timeMs        截图时间
     * @param bitmapWidth   bitmap宽
     * @param bitmapHeight  bitmap高
     */
    public static Bitmap getFrameAtTime(FileDescriptor fd, long timeMs, int bitmapWidth, int bitmapHeight) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(fd);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            LogUtils.d(TAG, "duration:" + duration);
            // timeMs is compared in milliseconds against the container duration, so a request past
            // the end returns null instead of a frame.
            if(timeMs > Long.parseLong(duration)){
                LogUtils.d(TAG, "time is over duration");
                return null;
            }
            // MediaMetadataRetriever takes microseconds, so 2500 ms becomes 2,500,000.
            Bitmap bitmap = retriever.getFrameAtTime(1000*timeMs);
            return scaleBitmap(bitmap,bitmapWidth,bitmapHeight);
        } finally {
            try {
                // Runs from the finally block, so the retriever is released on the early null
                // return as well as after a frame is produced.
                retriever.release();
            } catch (IOException e) {
                LogUtils.e(TAG, "IOException: " + e);
            }
        }
    }

    /**
     * 截图视频
     *
     * @param path          文件路径
     * @param timeMs        截图时间
     * @param bitmapWidth   bitmap宽
     * @param bitmapHeight  bitmap高
     */
    public static Bitmap getFrameAtTime(String path, long timeMs, int bitmapWidth, int bitmapHeight) {
        // Checks existence first, so a missing path returns null before any retriever is created.
        File file = new File(path);
        if (!file.exists()) {
            LogUtils.d(TAG, "file not exist");
            return null;
        }
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);

            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            if (timeMs > Long.parseLong(duration)) {
                LogUtils.d(TAG, "time is over duration");
                return null;
            }
            // A zero width or height keeps that dimension at the video's own size, read from
            // metadata; for a 1280x720 clip with a requested 640x0, the result is 640x720.
            int bitmapHeight1 = bitmapHeight;
            if (bitmapWidth == 0) {
                bitmapWidth = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            }
            if (bitmapHeight == 0) {
                bitmapHeight1 = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            }
            Bitmap frameAtTime = retriever.getFrameAtTime(timeMs * 1000);

            return scaleBitmap(frameAtTime,bitmapWidth,bitmapHeight1);
        } finally {
            try {
                retriever.release();
            } catch (IOException e) {
                LogUtils.e(TAG, "IOException: " + e);
            }
        }
    }

    /**
     * Scales each axis on its own, so the aspect ratio is kept only when the target matches it: a
     * 1920x1080 frame sent to 480x270 uses factors 0.25 and 0.25. The decoded frame is recycled
     * once the scaled copy has been made.
     */
    private static Bitmap scaleBitmap(Bitmap bitmap, int bitmapWidth, int bitmapHeight) {
        if (bitmap == null) return null;
        int bmpHeight = bitmap.getHeight();
        int bmpWidth = bitmap.getWidth();
        Matrix matrix = new Matrix();
        matrix.postScale(bitmapWidth/(float)bmpWidth, bitmapHeight/(float)bmpHeight);
        Bitmap result = Bitmap.createBitmap(bitmap, 0, 0, bmpWidth, bmpHeight, matrix, false);
        if (!bitmap.isRecycled()) {
            bitmap.recycle();
        }
        return result;
    }

    /**
     * Each async helper starts its own thread and returns at once, giving the caller no result and
     * no sign of completion.
     */
    public static void cleanupFileAsync(String fileName) {
        Thread t = new Thread(new CleanupFileRunnable(fileName));
        t.start();
    }

    public static void copyFileAsync(String fromFile, String toFile) {
        Thread t = new Thread(new CopyFileRunnable(fromFile, toFile));
        t.start();
    }

    public static void cleanupFileRoundAsync(String path) {
        Thread t = new Thread(new CleanupFileRoundRunnable(path));
        t.start();
    }

    /**
     * Deletes the tree at the path, including a plain file at the top level, away from the calling
     * thread.
     */
    private static class CleanupFileRoundRunnable implements Runnable {
        private String fileName;

        public void run() {
            deleteFiles(fileName, true);
        }

        public CleanupFileRoundRunnable(String fileName) {
            this.fileName = fileName;
        }
    }

    private static class CopyFileRunnable implements Runnable {
        private String fromFile;
        private String toFile;

        public void run() {
            FileUtils.copyFile(fromFile, toFile);
        }

        public CopyFileRunnable(String fromFile, String toFile) {
            this.fromFile = fromFile;
            this.toFile = toFile;
        }
    }

    private static class CleanupFileRunnable implements Runnable {
        private String fileName;

        public void run() {
            // File.delete removes only files and empty directories; success is logged and failure
            // is silent.
            if (fileName != null) {
                File file = new File(fileName);
                if (file.delete()) {
                    LogUtils.v(TAG, "file deleted: " + fileName);
                }
            }
        }

        public CleanupFileRunnable(String fileName) {
            this.fileName = fileName;
        }
    }
    /**
     * android.resource URIs pointing to raw resources of the com.dortefen package.
     */
    public static final String SOUND_DELAY = "android.resource://com.dortefen/raw/delaying";

    public static final String SOUND_FOCUS = "android.resource://com.dortefen/raw/focusing";
}
