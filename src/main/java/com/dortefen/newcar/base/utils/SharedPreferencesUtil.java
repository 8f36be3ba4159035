/*
 * Keeps one shared instance over a private preference file. Each setter edits and applies a single
 * key, and each getter reads it back with a fixed or given default.
 */
package com.dortefen.newcar.base.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The new-car pages' own small key-value store ("newcar_sp"). Missing keys read as "", 0 or the
 * given default.
 */
public class SharedPreferencesUtil {

    private static final String SP_NAME = "newcar_sp";
    private static SharedPreferencesUtil sInstance;
    private final SharedPreferences mSp;

    private SharedPreferencesUtil(Context context) {
        mSp = context.getApplicationContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Only the context passed on the first call is used; later calls ignore the context they pass.
     */
    public static synchronized SharedPreferencesUtil getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new SharedPreferencesUtil(context);
        }
        return sInstance;
    }

    public void setString(String key, String value) {
        // apply updates memory at once and writes to disk in the background, so a read right
        // afterwards already sees the new value.
        mSp.edit().putString(key, value).apply();
    }

    public String getString(String key) {
        return mSp.getString(key, "");
    }

    public void setInt(String key, int value) {
        mSp.edit().putInt(key, value).apply();
    }

    public int getInt(String key) {
        return mSp.getInt(key, 0);
    }

    public void setLong(String key, long value) {
        mSp.edit().putLong(key, value).apply();
    }

    public long getLong(String key) {
        // A stored 0 and a missing key both read as 0; the two-argument form can tell them apart.
        return mSp.getLong(key, 0L);
    }

    public long getLong(String key, long defValue) {
        return mSp.getLong(key, defValue);
    }

    public void setBoolean(String key, boolean value) {
        mSp.edit().putBoolean(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return mSp.getBoolean(key, defValue);
    }

    public void clearItem(String key) {
        mSp.edit().remove(key).apply();
    }
}
