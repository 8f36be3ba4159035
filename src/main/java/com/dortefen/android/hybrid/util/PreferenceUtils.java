/*
 * Writes string values into one app-private shared preferences file; apply() updates memory at
 * once and saves to disk in the background.
 */
package com.dortefen.android.hybrid.util;

import android.content.Context;

/**
 * Values the hybrid layer keeps between runs.
 */
public final class PreferenceUtils {

    private static final String NAME = "hybrid_preferences";

    private PreferenceUtils() {
    }

    public static void saveString(Context context, String key, String value) {
        context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }
}
