/*
 * Keeps a single append-only text log file in the app's external cache directory, under a log
 * subfolder. writeLogToFile creates the folder and the file as needed and adds one timestamped
 * line per call. deleteExpiredLog removes that file and a sibling zip. All paths are rebuilt on
 * each call from StoragePathUtils.getExternalCacheDir(), so the getters and the writer agree only
 * while they use the same literal segments.
 */
package com.dortefen.commons.log;

import android.os.Environment;
import android.text.TextUtils;

import com.dortefen.commons.utils.StoragePathUtils;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class LogActionImpl implements ILogAction {

    /**
     * The trailing space in the pattern separates the date and time prefix from the logged
     * content.
     */
    private SimpleDateFormat sdf;
    private static final String LOG_PATH_SDCARD_DIR = "wuba/log";
    private static final String LOG_ZIP_NAME = ".zip";
    private static final String LOG_NAME = "keylog.txt";

    public LogActionImpl() {
        this.sdf = new SimpleDateFormat("yyyy-MM-dd HHmmss ");
    }

    public void writeLogToFile(String content) throws IOException {
        if (!TextUtils.isEmpty(content)) {
            FileWriter writer = null;

            try {
                String state = Environment.getExternalStorageState();
                // "mounted" is the value of Environment.MEDIA_MOUNTED. Without mounted external
                // storage nothing is written and the method returns.
                if (!state.equals("mounted")) {
                    CommonSDKLog.d("LogService", "没有SD卡");
                    return;
                }

                StringBuffer pathDir = new StringBuffer();
                pathDir.append(StoragePathUtils.getExternalCacheDir()).append(File.separator).append("wuba/log");
                pathDir.trimToSize();
                File dir = new File(pathDir.toString());
                if (!dir.exists() || !dir.isDirectory()) {
                    CommonSDKLog.d("LogService", "写文件 文件夹不存在 路径 ：" + pathDir.toString());
                    // A second mkdirs attempt is made if the first fails. Any remaining failure is
                    // caught by the file checks that follow.
                    boolean success = dir.mkdirs();
                    if (!success) {
                        success = dir.mkdirs();
                    }
                }
                File file = new File(dir, "keylog.txt");
                if (!file.exists() || !file.isFile()) {
                    CommonSDKLog.d("LogService", "写文件 文件不存在！！");
                    // If the folder could not be created, this throws IOException, which the catch
                    // below logs and swallows.
                    file.createNewFile();
                }

                // Stops silently when the path still is not a regular file, for example when a
                // folder of that name exists.
                if (!file.exists() || !file.isFile()) {
                    return;
                }

                StringBuffer infoBuf = new StringBuffer();
                infoBuf.append(this.sdf.format(new Date()));
                infoBuf.append(content);
                infoBuf.append("\r\n");

                // Opened in append mode, so each call adds a line and earlier entries are kept.
                writer = new FileWriter(file, true);
                writer.write(infoBuf.toString());
                writer.flush();
                CommonSDKLog.d("LogService", "日志写到本地文件成功");
            } catch (IOException e) {
                CommonSDKLog.d("LogService", "日志写到本地文件失败|exception=" + e.toString());
                CommonSDKLog.e("LogService", e.getMessage(), e);
            } finally {
                if (writer != null) {
                    writer.close();
                }

            }

        }
    }

    public void deleteExpiredLog() {
        // The log file is first renamed to its path plus the current millisecond time, and then
        // deleted under that new name.
        File file = new File(this.getFilePath());
        if (file.exists() && file.isFile()) {
            File newFile = new File(this.getFilePath() + System.currentTimeMillis());
            file.renameTo(newFile);
            newFile.delete();
        }

        StringBuffer zipBuf = new StringBuffer();
        // Builds the same path that getZipPath returns.
        zipBuf.append(StoragePathUtils.getExternalCacheDir()).append(File.separator).append("wuba/log.zip");
        zipBuf.trimToSize();
        File zipFile = new File(zipBuf.toString());
        if (zipFile.exists() && zipFile.isFile()) {
            zipFile.delete();
        }

    }

    /**
     * The same directory and file name that writeLogToFile writes to.
     */
    public String getFilePath() {
        StringBuffer buffer = new StringBuffer();
        buffer.append(StoragePathUtils.getExternalCacheDir()).append(File.separator).append("wuba/log").append(File.separator).append("keylog.txt");
        buffer.trimToSize();
        return buffer.toString();
    }

    public String getFileDir() {
        StringBuffer buffer = new StringBuffer();
        buffer.append(StoragePathUtils.getExternalCacheDir()).append(File.separator).append("wuba/log");
        buffer.trimToSize();
        return buffer.toString();
    }

    public String getZipPath() {
        StringBuffer buffer = new StringBuffer();
        buffer.append(StoragePathUtils.getExternalCacheDir()).append(File.separator).append("wuba/log.zip");
        buffer.trimToSize();
        return buffer.toString();
    }
}
