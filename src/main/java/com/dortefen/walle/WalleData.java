/*
 * Keeps a request's or response's values in one Bundle made with the object, with typed reads over
 * it. Subclasses write through the protected mData.
 */
package com.dortefen.walle;

import android.os.Bundle;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * Values carried by a request or a response, kept in a Bundle.
 */
abstract class WalleData {
    protected final Bundle mData = new Bundle();

    /**
     * Returns the field itself, so changes made through it show in this object.
     */
    public Bundle getBundle() {
        return mData;
    }

    public String getString(String key) {
        return mData.getString(key);
    }

    public String getString(String key, String defaultValue) {
        return mData.getString(key, defaultValue);
    }

    /**
     * Without a default, a missing key reads as false, and getString without one reads as null.
     */
    public boolean getBoolean(String key) {
        return mData.getBoolean(key);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return mData.getBoolean(key, defaultValue);
    }

    public int getInt(String key, int defaultValue) {
        return mData.getInt(key, defaultValue);
    }

    public Parcelable getParcelable(String key) {
        return mData.getParcelable(key);
    }

    public Serializable getSerializable(String key) {
        return mData.getSerializable(key);
    }

    public Object get(String key) {
        return mData.get(key);
    }
}
