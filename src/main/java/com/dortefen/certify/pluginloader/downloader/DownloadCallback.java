/*
 * Hears download progress in bytes, then either the finished apk file or an error message.
 */
package com.dortefen.certify.pluginloader.downloader;

import java.io.File;

public interface DownloadCallback {
    void downloadSuccess(File pluginApkFile);

    void downloadError(String msg);

    void onDownloading(long progress, long max);
}
