/*
 * Decodes base64 image data from the share action, writes it as a JPEG to one fixed file in the
 * image cache directory and returns that path. A single lazily created instance holds the path,
 * and every call overwrites the same file, so a second share replaces the first image. On the main
 * thread the decode and write run in a ConcurrentAsyncTask and the path is returned at once,
 * before the file exists. Off the main thread the work is done inline before returning.
 */
package com.dortefen.newcar.share;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;

import com.dortefen.newcar.base.utils.picture.ImageLoaderUtils;
import com.dortefen.commons.sysextention.asynctask.ConcurrentAsyncTask;
import com.dortefen.newcar.base.logger.LOGGER;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class ShareImage {

    public static final String TAG = ShareImage.class.getSimpleName();

    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    public volatile static ShareImage sInstance;

    public String mShareImagePath;

    /**
     * The path is fixed here as the cache directory plus "/imageshare.share"; the file holds JPEG
     * data despite its extension.
     */
    public ShareImage() {
        // 获取分享缓存图片的路径
        mShareImagePath = ImageLoaderUtils.getInstance().getImgCachDir() + "/imageshare.share";
    }

    public static ShareImage getInstance() {
        if (sInstance == null) {
            synchronized (ShareImage.class) {
                if (sInstance == null) {
                    sInstance = new ShareImage();
                }
            }
        }
        return sInstance;
    }

    public String saveImageByBase64InSubThread(String image) {
        ShareSaveImgTask shareSaveImgTask = new ShareSaveImgTask();
        // params[0] is the base64 data and params[1] the target path, the order doInBackground
        // reads them in.
        shareSaveImgTask.execute(image, mShareImagePath);
        return mShareImagePath;
    }

    public String saveImageByBase64(String image) {
        // On the main thread the decode and write are moved to a background task so they do not
        // block the UI.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            return saveImageByBase64InSubThread(image);
        }
        if (!TextUtils.isEmpty(mShareImagePath)) {
            File file = new File(mShareImagePath);
            if (file.exists()) {
                // The old file is removed first, so a failed decode leaves no stale image at the
                // path.
                file.delete();
            }
        }
        if (!TextUtils.isEmpty(image)) {
            saveAsFileWriter(image, mShareImagePath);
        }
        return mShareImagePath;
    }

    public boolean saveAsFileWriter(String base64Data, String path) {
        // Base64.decode throws IllegalArgumentException on malformed input; only the background
        // task catches it.
        byte[] bytes = Base64.decode(base64Data, Base64.DEFAULT);
        Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        return saveBitmap(bitmap, path);
    }

    public boolean saveBitmap(Bitmap bitmap, String path) {
        // data that does not decode to an image yields no bitmap
        if (bitmap == null) {
            return false;
        }
        try {
            OutputStream out = new FileOutputStream(path);
            // Quality 100 is the highest JPEG quality; the bitmap is recycled after writing, so
            // callers must not use it again.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.close();
            if (null != bitmap) {
                bitmap.recycle();
            }
            return true;
        } catch (IOException e) {
            LOGGER.e(TAG,"saveBitmap",e);
            return false;
        }
    }

    public class ShareSaveImgTask extends ConcurrentAsyncTask<String, Void, Boolean> {

        private final String TAG = ShareSaveImgTask.class.getSimpleName();

        @Override
        protected Boolean doInBackground(String... params) {
            try {
                if (!TextUtils.isEmpty(params[1])) {
                    File file = new File(params[1]);
                    if (file.exists()) {
                        file.delete();
                    }
                }
                if (!TextUtils.isEmpty(params[0])) {
                    return saveAsFileWriter(params[0], params[1]);
                }
            } catch (Exception e) {
                LOGGER.e(TAG,"doInBackground",e);
            }
            // Also reached when the data is empty, which leaves no file at the path.
            return false;
        }

    }
}
