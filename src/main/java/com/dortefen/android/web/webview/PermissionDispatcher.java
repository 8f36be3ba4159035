package com.dortefen.android.web.webview;

/**
 * Asks the host for runtime permissions that a page needs.
 */
public interface PermissionDispatcher {
    void handleRequestPermission(String[] permissions, PermissionCallback callback);
}
