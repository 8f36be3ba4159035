package com.dortefen.share.api;

/**
 * Used when the host sets no share callback.
 */
final class SimpleShareCallbackmpl implements IShareCallback {
    @Override
    public void onShareDialogShow() {
        ShareLogger.debug("ShareCallback", "share dialog show");
    }

    @Override
    public void onShareDialogDismiss() {
        ShareLogger.debug("ShareCallback", "share dialog dismiss");
    }
}
