/*
 * Downloads a URL into a named folder under the external cache directory, resuming from a partial
 * ".download" file with HTTP Range requests and renaming it to its final name once a response has
 * been read to the end. Instances are shared per folder name through a static map, and creating
 * one makes the folder and a ".nomedia" marker. requestResources blocks the calling thread, makes
 * up to a given number of attempts, and reports percent progress to a Handler as message 10 and
 * running out of attempts as message 9. exists and getRealPath derive the same file name from the
 * URI as the download does.
 */
package com.dortefen.commons.file;

import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import com.dortefen.commons.log.CommonSDKLog;
import com.dortefen.commons.utils.StoragePathUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class DownBigFileUtils {


    /**
     * 类名,作为log的tag
     **/
    private static final String TAG = "DownBigFileUtils";

    /**
     * Holds one instance per folder name; entries are added on first request and never removed.
     */
    private final static Map<String, DownBigFileUtils> sMap = new HashMap<String, DownBigFileUtils>();

    /**
     * The same dir string always yields the same instance; only the first call builds it, and that
     * call can throw if the folder or ".nomedia" marker cannot be made.
     */
    public static DownBigFileUtils getDefaultInstance (String dir) {
        DownBigFileUtils instance = sMap.get(dir);
        if (null == instance) {
            instance = new DownBigFileUtils(dir);
            sMap.put(dir, instance);
        }
        return instance;
    }

    private DownBigFileUtils(String dir) {
        File file = new File(StoragePathUtils.getExternalCacheDir() + File.separator + dir);
        createDirectory(file);
        mStorageDirectory = file;
    }

    /**
     * 默认下载方法
     *
     * @param uri
     */
    public void requestResources(Uri uri) {
        requestResources(uri, null);
    }

    /**
     * 默认重试次数，使用handler显示下载进度
     *
     * @param uri
     * @param handler
     */
    public void requestResources(Uri uri, Handler handler) {
        // Uses five attempts by default.
        requestResources(uri, handler, 5);
    }

    /**
     * 下载uri、并重试次数
     *
     * @param uri
     * @param maxNum 重试次数
     */
    public void requestResources(Uri uri, Handler handler, int maxNum) {
        File file;
        long fileSize;
        boolean loop = true;
        int i = 0;
        long len = 0;
        int readLen = 0;
        boolean isFinish = false;
        long curSize = 0;
        OutputStream os = null;
        // A zero or negative count still allows one attempt.
        if (maxNum <= 0) {
            maxNum = 1;
        }

        // fileSize is measured once, before any attempt; curSize counts only bytes appended during
        // this call, so each new attempt resumes where the last one stopped.
        file = getFile(getKey(uri) + DOWN_SUFFIX);
        if (file.exists()) {
            //已下载部分的文件大小
            fileSize = file.length();
        } else {
            fileSize = 0;
        }

        // Stops after maxNum attempts, on thread interruption, or once the file has been completed
        // and renamed.
        for (; (i < maxNum) && loop && (!isFinish); i++) {
            CommonSDKLog.w(TAG, "&&&&&&&&&&&&& i=" + i + "; curSize=" + curSize);

            if (Thread.currentThread().isInterrupted()) {
                loop = false;
                break;
            }

            HttpURLConnection urlConnection = null;
            InputStream is = null;
            try {
                URL url = new URL(uri.toString());
                urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setConnectTimeout(5000);
                urlConnection.setReadTimeout(5000);
                urlConnection.setRequestMethod("GET");
                // The range start moves past everything on disk; e.g. 1000 bytes from an earlier
                // call plus 500 written by a failed first attempt make the second attempt request
                // "bytes=1500-".
                urlConnection.setRequestProperty("Range", "bytes=" + (fileSize + curSize) + "-");
                urlConnection.setRequestProperty("Connection", "Keep-Alive");

                int code = urlConnection.getResponseCode();
                CommonSDKLog.w(TAG, "&&&&&&&&&&&&&code = " + code + "; i=" + i + "; curSize=" + curSize);
                // Any status other than 206 Partial Content, including a full 200 reply, uses up
                // an attempt without writing anything.
                if (code != 206) {
                    urlConnection.disconnect();
                    continue;
                }
                // len is the total for this call: bytes already appended by earlier attempts plus
                // the remaining content length; a missing or non-numeric header throws and ends
                // this attempt in the catch block.
                len = curSize + Long.parseLong(urlConnection.getHeaderField("content-length"));

                is = new BufferedInputStream(urlConnection.getInputStream());
                // Opened in append mode so new bytes continue the partial file.
                os = new BufferedOutputStream(new FileOutputStream(file, true));

                byte[] buf = new byte[1024];
                while (true) {
                    if (handler != null) {
                        // Percent is (appended + pre-existing) / (len + pre-existing); e.g.
                        // fileSize 1000, content length 3000 and 1500 bytes read give
                        // 2500*100/4000 = 62. Removing pending message 10 first leaves only the
                        // newest value queued.
                        Message msg = handler.obtainMessage(10, ((curSize+fileSize)*100)/(len+fileSize));
                        handler.removeMessages(10);
                        handler.sendMessage(msg);
                    }

                    readLen = is.read(buf);
                    // End of stream (-1) ends the read loop; a zero-length read also ends it.
                    if (readLen <= 0) {
                        break;
                    }

                    os.write(buf, 0, readLen);
                    curSize = curSize + readLen;

                    // An interrupt leaves the partial file in place, so a later call resumes from
                    // its length.
                    if (Thread.currentThread().isInterrupted()) {
                        loop = false;
                        break;
                    }
                }

                os.close();

                // Only an uninterrupted read to end of stream promotes the ".download" file to the
                // key name and stops further attempts.
                if (loop) {
                    //修改文件名
                    File fileDest = getFile(getKey(uri));
                    file.renameTo(fileDest);

                    isFinish = true;
                }
                urlConnection.disconnect();
            } catch (Exception e) {
                // Timeouts, I/O errors and header parse failures end just this attempt; bytes
                // already appended stay on disk and are already counted in curSize.
                CommonSDKLog.w(TAG, "Exception=" + e.getMessage());
                //关闭文件流
                if (os != null) {
                    try {
                        os.close();
                    } catch (IOException e2) {
                        // Ignore
                    }
                }
            } finally {
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e3) {
                        // Ignore
                    }
                }
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
            }
        }

        // Message 9 is sent only when attempts ran out; neither success nor interruption sends it.
        if (loop && !isFinish && handler != null) {
            handler.sendEmptyMessage(9);
        }
    }

    /**
     * 是否存在这个文件
     *
     * @param uri
     * @return
     */
    public boolean exists(Uri uri) {
        File file = getFile(getKey(uri));
        return file.exists();
    }

    /**
     * 获取缓存文件的路径
     *
     * @param uri
     * @return
     */
    public String getRealPath(Uri uri) {
        return mStorageDirectory.toString() + File.separator + getKey(uri);
    }

    /**
     * 传入源头uri获取Key
     *
     * @param uri
     * @return
     */
    private String getKey(Uri uri) {
        String s = uri.toString();
        int index = s.indexOf("?");
        if (index != -1) {
            s = s.substring(0, index);
        }
        index = s.lastIndexOf("/");
        if ((index > 0) && (index < s.length() - 1)) {
            s = s.substring(index + 1);
        }
        return Uri.encode(s);
    }

    /**
     * 下载后的文件存储目录
     **/
    private File mStorageDirectory;

    /**
     * 用来下载的文件的后缀名
     **/
    private static final String DOWN_SUFFIX = ".download";

    /**
     * Makes the folder if it is absent and logs the state of it, its parent and grandparent. It
     * then makes a ".nomedia" marker, throwing IllegalStateException if that creation throws and
     * RuntimeException if the folder or marker is still missing afterwards.
     */
    private static final void createDirectory(File storageDirectory) {
        // Set the storage directory and create it if needed
        if (!storageDirectory.exists()) {
            // create & setup
            CommonSDKLog.d(TAG, "Trying to create storageDirectory: " + storageDirectory.mkdirs());
            CommonSDKLog.d(TAG, "Exists: " + storageDirectory + " " + storageDirectory.exists());
            CommonSDKLog.d(TAG, "State: " + Environment.getExternalStorageState());
            CommonSDKLog.d(TAG, "Isdir: " + storageDirectory + " " + storageDirectory.isDirectory());
            CommonSDKLog.d(TAG, "Readable: " + storageDirectory + " " + storageDirectory.canRead());
            CommonSDKLog.d(TAG, "Writable: " + storageDirectory + " " + storageDirectory.canWrite());

            File parent = storageDirectory.getParentFile();
            CommonSDKLog.d(TAG, "Exists: " + parent + " " + parent.exists());
            CommonSDKLog.d(TAG, "Isdir: " + parent + " " + parent.isDirectory());
            CommonSDKLog.d(TAG, "Readable: " + parent + " " + parent.canRead());
            CommonSDKLog.d(TAG, "Writable: " + parent + " " + parent.canWrite());

            File gparent = parent.getParentFile();
            CommonSDKLog.d(TAG, "Exists: " + gparent + " " + gparent.exists());
            CommonSDKLog.d(TAG, "Isdir: " + gparent + " " + gparent.isDirectory());
            CommonSDKLog.d(TAG, "Readable: " + gparent + " " + gparent.canRead());
            CommonSDKLog.d(TAG, "Writable: " + gparent + " " + gparent.canWrite());
        }

        /* see if .nomedia file exists, if not, we'll create one */
        File dotNoMedia = new File(storageDirectory, ".nomedia");

        if (!dotNoMedia.exists()) {
            try {
                CommonSDKLog.d(TAG, "Created file: " + dotNoMedia + " " + dotNoMedia.createNewFile());
            } catch (IOException exception) {
                CommonSDKLog.d(TAG, "Unable to create .nomedia file for some reason.", exception);
                throw new IllegalStateException("Unable to create nomedia file.");
            }
        }

        if (!storageDirectory.isDirectory() || !dotNoMedia.exists()) {
            throw new RuntimeException("Unable to create storage directory and nomedia file.");
        }
    }

    /**
     * Resolves a raw file name inside the storage folder with no suffix added, so callers pass the
     * key plus any suffix themselves.
     */
    public File getFile(String tempFileName) {
        return new File(mStorageDirectory.toString() + File.separator + tempFileName);
    }

}
