package com.dortefen.commons.grant;

/**
 * The outcome of a permission request: onGranted once everything asked for is granted, or
 * onDenied with the first permission refused.
 */
public abstract class PermissionsResultAction {
    public abstract void onGranted();

    public abstract void onDenied(String permission);
}
