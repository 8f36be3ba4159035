/*
 * Gives every UploadListener callback an empty body, so a subclass overrides only the events it
 * cares about. Being abstract, it is only used through such a subclass.
 */
package com.dortefen.zenvelor.wos.upload;

/**
 * An UploadListener that does nothing.
 */
public abstract class UploadListenerAdapter implements UploadListener {

    @Override
    public void onStart(UploadResult result) {
    }

    @Override
    public void onProgress(UploadResult result, int percent) {
    }

    @Override
    public void onSuccess(UploadResult result) {
    }

    @Override
    public void onError(UploadResult result, Throwable t) {
    }

    @Override
    public void onCancel(UploadResult result) {
    }

    @Override
    public void onComplete(UploadResult result) {
    }
}
