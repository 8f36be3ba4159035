package com.dortefen.android.hybrid.internal;

/**
 * Facts about the host app, filled by HybridManager.init.
 */
public final class AppInfo {

    public static String dataDir;
    public static String packageName;
    public static String versionName;

    private AppInfo() {
    }
}
