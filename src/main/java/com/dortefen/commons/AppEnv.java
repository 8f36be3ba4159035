package com.dortefen.commons;

import android.content.Context;

import com.facebook.drawee.backends.pipeline.Fresco;

/**
 * The application context, set once when the app starts, and the app's image loader.
 */
public class AppEnv {
    public static Context mAppContext;

    public static void initialize(Context context) {
        mAppContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // the app's image loader, which the image views and FrescoWubaCore expect to be started
        if (!Fresco.hasBeenInitialized()) {
            Fresco.initialize(mAppContext);
        }
    }
}
