package com.dortefen.android.hybrid;

/**
 * Result of a permission request made through Config#onPermissionRequest.
 */
public interface PermissionCallback {
    void onGranted();

    void onDenied();
}
