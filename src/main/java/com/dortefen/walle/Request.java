/*
 * Builds a call through chained setters. setPath stores "component/function", and each addQuery
 * writes into the Bundle inherited from WalleData, where a repeated key overwrites the earlier
 * value of any type. The two path helpers split at the first and the last slash.
 */
package com.dortefen.walle;

import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;

import java.io.Serializable;

/**
 * A call to a component: the path "component/function" and its query values.
 */
public class Request extends WalleData {
    private String mPath;

    public static Request obtain() {
        return new Request();
    }

    public String getPath() {
        return mPath;
    }

    public Request setPath(String path) {
        mPath = path;
        return this;
    }

    /**
     * The component, the first part of the path: "im" for "im/getAnomyFlag".
     */
    public String getNameFromPath() {
        if (TextUtils.isEmpty(mPath)) {
            return "";
        }
        // The split is at the first slash, so "a/b/c" gives "a", and a path without a slash is
        // returned whole.
        int slash = mPath.indexOf('/');
        return slash < 0 ? mPath : mPath.substring(0, slash);
    }

    /**
     * The function, the last part of the path: "getAnomyFlag" for "im/getAnomyFlag".
     */
    public String getFunctionFormPath() {
        if (TextUtils.isEmpty(mPath)) {
            return "";
        }
        // lastIndexOf gives -1 when there is no slash, so +1 yields index 0 and the whole path.
        // "a/b/c" gives "c", and "im/" gives nothing after the slash.
        return mPath.substring(mPath.lastIndexOf('/') + 1);
    }

    public Request addQuery(String key, String value) {
        mData.putString(key, value);
        return this;
    }

    public Request addQuery(String key, boolean value) {
        mData.putBoolean(key, value);
        return this;
    }

    public Request addQuery(String key, int value) {
        mData.putInt(key, value);
        return this;
    }

    public Request addQuery(String key, long value) {
        mData.putLong(key, value);
        return this;
    }

    public Request addQuery(String key, Parcelable value) {
        mData.putParcelable(key, value);
        return this;
    }

    public Request addQuery(String key, Serializable value) {
        mData.putSerializable(key, value);
        return this;
    }

    public Request addQuery(Bundle values) {
        // A null bundle is skipped, and putAll replaces keys already present.
        if (values != null) {
            mData.putAll(values);
        }
        return this;
    }

    @Override
    public String toString() {
        return "Request{" + mPath + ", " + mData + "}";
    }
}
