package com.dortefen.wbrouter.core.utils;

import android.util.Log;

/**
 * The router's built-in log, written to logcat under the router tag.
 */
public class DefaultLogger implements IRouterLog {
    private final String defaultTag;

    public DefaultLogger(String defaultTag) {
        this.defaultTag = defaultTag;
    }

    @Override
    public void logD(String tag, String msg) {
        Log.d(tag == null ? defaultTag : tag, msg);
    }

    @Override
    public void logW(String tag, String msg) {
        Log.w(tag == null ? defaultTag : tag, msg);
    }
}
