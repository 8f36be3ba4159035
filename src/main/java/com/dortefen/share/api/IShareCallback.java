package com.dortefen.share.api;

/**
 * Tells the host when the share panel opens and closes.
 */
public interface IShareCallback {
    void onShareDialogShow();

    void onShareDialogDismiss();
}
