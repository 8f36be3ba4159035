/*
 * Receives the outcome of a runtime permission request, granted or denied.
 */
package com.dortefen.android.web.webview;

public interface PermissionCallback {
    void onGranted();

    void onDenied();
}
