package com.dortefen.android.hybrid.internal;

import android.content.Context;

import java.io.File;

/**
 * The application context of the hybrid layer, set by HybridManager.init.
 */
public final class ContextHolder {

    private static Context context;

    private ContextHolder() {
    }

    public static void init(Context appContext) {
        context = appContext;
    }

    public static Context getContext() {
        return context;
    }

    public static File getFileDir() {
        return context.getFilesDir();
    }
}
