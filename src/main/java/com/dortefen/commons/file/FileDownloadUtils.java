/*
 * Keeps downloaded files in a folder under either the app's internal files directory or the
 * external cache directory, each named from the last segment of its URI. requestResources fetches
 * a URI synchronously through the Rx HTTP engine into a fresh ".download" file, then renames the
 * result over any cached copy. Other methods check for, locate, delete and count the cached files
 * and report free external storage in megabytes.
 */
package com.dortefen.commons.file;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.os.StatFs;

import com.dortefen.commoncode.network.rx.RxRequest;
import com.dortefen.commoncode.network.rx.parser.RxFileDownloadParser;
import com.dortefen.commons.crash.CatchUICrashManager;
import com.dortefen.commons.log.CommonSDKLog;
import com.dortefen.commons.utils.StoragePathUtils;
import com.dortefen.rx.RxDataManager;

import java.io.File;

public class FileDownloadUtils {

    /**
     * 类名,作为log的tag
     **/
    private static final String TAG = "FileDownloadUtils";

    File mStorageDirectory;
    private static final String DOWN_SUFFIX = ".download";

    /**
     * type picks the root folder; the dir folder is created if absent, and a failed creation
     * raises no error here.
     */
    public FileDownloadUtils(Context context, DiskType type, String dir) {
        File root;
        switch (type) {
            case Internal:
                root = context.getFilesDir();
                break;

            case External:
                root = StoragePathUtils.getExternalCacheDir();
                break;


            default:
                throw new RuntimeException("the type=" + type + " is not supoort");
        }

        File file = new File(root, dir);
        createDirectory(file);
        mStorageDirectory = file;
    }

    /**
     * 下载传入的uri对应的文件
     *
     * @param uri
     * @param retry
     */
    public void requestResources(Uri uri, boolean retry) {
        // Any leftover temp file is removed, so each download starts from zero rather than
        // resuming.
        File dataFile = getFile(getKey(uri) + DOWN_SUFFIX);
        if (dataFile.exists())
            dataFile.delete();
        // The retry flag travels as a "true"/"false" string parameter, and the parser is given the
        // temp file's absolute path to write into.
        RxRequest<File> rxRequest = new RxRequest<File>().setUrl(uri.toString())
                .setMethod(0)
                .addHeader("Accept-Encoding", "gzip,deflate")
                .removeCustomHeader()
                .addParam("com.dortefen.has-retry", "" + retry)
                .setDownloadFile(dataFile.getAbsolutePath())
                .setParser(new RxFileDownloadParser());
        // Errors are only printed, and the old cache file is then kept as it is.
        try {
            // The engine's returned File replaces dataFile, so the rename below moves whatever
            // file the request produced.
            dataFile = (File) RxDataManager.getHttpEngine().execSync(rxRequest).exec();
        } catch (Throwable e) {
            e.printStackTrace();
            return;
        }
        // 将结果改名
        File cacheFile = getFile(getKey(uri));
        // If the old cached file cannot be deleted, the new data stays under its ".download" name
        // and the old copy is kept.
        if(cacheFile.exists()){
            // 老的文件是存在的, 那么就删除
            if(cacheFile.delete()){
                // 删除成功的话, 就执行rename
                dataFile.renameTo(cacheFile);
            }
        }else{
            dataFile.renameTo(cacheFile);
        }
    }

    /**
     * 删除除了传入的uri之外的所有文件
     *
     * @param uri
     */
    public void deleteAllFilesExcept(Uri uri) {
        // Compares full paths, so the cached file for uri is kept while everything else in the
        // folder is deleted, including that uri's own ".download" temp file.
        File tempFile;
        String[] names = mStorageDirectory.list();
        if (names == null) {
            return;
        }

        tempFile = getFile(uri);
        for (String name : names) {
            File file = new File(mStorageDirectory, name);
            if (!file.getPath().equals(tempFile.getPath())) {
                file.delete();
            }
        }
    }

    /**
     * 删除目录全部文件
     */
    public void deleteAllFile(){
        // Deletes each entry in the storage folder and logs its name; a listing that fails returns
        // without deleting anything.
        String[] names = mStorageDirectory.list();
        if (names == null) {
            return;
        }

        for (String name : names) {
            File file = new File(mStorageDirectory, name);
            CommonSDKLog.e(TAG,"  deleting: " + file.getName());
            file.delete();
        }
    }

    /**
     * Checks only the final cached file, not a download still in progress.
     */
    public boolean exists(Uri uri) {
        File file = getFile(uri);
        return file.exists();

    }

    /**
     * 获取实际存储的位置
     *
     * @param uri
     * @return
     */
    public String getRealPath(Uri uri) {
        return mStorageDirectory.toString() + File.separator + getKey(uri);
    }

    /**
     * 根据传入的uri返回本地的文件File
     *
     * @param uri
     * @return
     */
    public File getFile(Uri uri) {
        return new File(mStorageDirectory.toString() + File.separator + getKey(uri));
    }

    /**
     * 根据文件路径返回本地的文件File
     *
     * @param tempFileName
     * @return
     */
    private File getFile(String tempFileName) {
        return new File(mStorageDirectory.toString() + File.separator + tempFileName);
    }


    /**
     * 传入源头uri获取Key
     *
     * @param uri
     * @return
     */
    private String getKey(Uri uri) {
        // Same key rule as the file names above, so getRealPath, getFile and the download all
        // agree on one name per URI.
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

    private static final void createDirectory(File storageDirectory) {
        // Set the storage directory and create it if needed

        if (!storageDirectory.exists()) {
            // create & setup
            storageDirectory.mkdirs();
        }

    }

    public int getDirectoryFileNum() {
        return getDirectoryFileNum(mStorageDirectory);
    }

    /**
     * Walks subfolders recursively and counts only regular files; folders themselves, and any
     * folder that cannot be listed, add zero.
     */
    private int getDirectoryFileNum(File file) {
        int count = 0;
        File[] files = file.listFiles();
        if (files == null) {
            return 0;
        }

        for (int i = 0; i < files.length; i++) {
            File subFile = files[i];
            if (subFile.isDirectory()) {
                count += getDirectoryFileNum(subFile);
            } else {
                ++count;
            }
        }
        return count;
    }

    /**
     * 获取SD卡空闲大小
     *
     * @return 单位MB
     */
    public long getSDFreeSize() {
        // Free bytes are available blocks times block size, done in long; e.g. 262144 blocks of
        // 4096 bytes give 1024 MB. Any failure is passed to the crash manager and 0 is returned.
        try {
            // 取得SD卡文件路径
            File path = Environment.getExternalStorageDirectory();
            StatFs sf = new StatFs(path.getPath());
            // 获取单个数据块的大小(Byte)
            long blockSize = sf.getBlockSize();
            // 空闲的数据块的数量
            long freeBlocks = sf.getAvailableBlocks();
            // 返回SD卡空闲大小
            return (freeBlocks * blockSize) / 1024 / 1024; // 单位MB
        } catch (Throwable e) {
            CatchUICrashManager.getInstance().sendToBugly(e);
        }
        return 0;

    }

    /**
     * 文件存储的位置
     */
    public static enum DiskType {
        Internal, External
    }
}
