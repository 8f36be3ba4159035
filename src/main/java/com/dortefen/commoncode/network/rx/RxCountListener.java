package com.dortefen.commoncode.network.rx;

/**
 * Progress of a request's upload and download, in bytes.
 */
public interface RxCountListener {
    void onDownloadChange(long downloadBytes, long totalBytes);

    void onUploadChange(long bytes, long totalBytes);
}
