package com.dortefen.android.web.webview.grant;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

/**
 * Answers whether runtime permissions are already granted.
 */
public final class PermissionsManager {

    /**
     * Created eagerly once, so getInstance always returns the same object.
     */
    private static final PermissionsManager INSTANCE = new PermissionsManager();

    public static PermissionsManager getInstance() {
        return INSTANCE;
    }

    public boolean hasPermission(Context context, String permission) {
        // A null context counts as not granted instead of failing.
        return context != null
                && ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }
}
