package com.dortefen.commons;

import android.content.Context;

/**
 * The application context, set once when the app starts.
 */
public class AppEnv {
    public static Context mAppContext;

    public static void initialize(Context context) {
        mAppContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }
}
