package com.dortefen.zenvelor.wos.upload;

/**
 * Told about one upload on the main thread: onStart, onProgress in percent, then onSuccess or
 * onError or onCancel, and onComplete at the end.
 */
public interface UploadListener {

    void onStart(UploadResult result);

    void onProgress(UploadResult result, int percent);

    void onSuccess(UploadResult result);

    void onError(UploadResult result, Throwable t);

    void onCancel(UploadResult result);

    void onComplete(UploadResult result);
}
