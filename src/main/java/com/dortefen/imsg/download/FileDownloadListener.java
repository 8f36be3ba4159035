package com.dortefen.imsg.download;

/**
 * Hears one download from start to end; the calls come from the download thread.
 */
public interface FileDownloadListener {
    void onPrepare();

    /** Percent done, 0 to 100. */
    void onProgress(int progress);

    void onError();

    void onComplete();

    void onNext(FileResponse response);
}
