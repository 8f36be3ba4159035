package com.dortefen.commons.wlog.atom;

import android.util.Log;

import com.dortefen.commons.wlog.atom.base.WLogBaseLogItem;

/**
 * An entry for a throwable with its stack trace.
 */
public class ThrowableLogItem extends WLogBaseLogItem {
    private final Throwable throwable;

    public ThrowableLogItem(Throwable throwable) {
        this.throwable = throwable;
    }

    @Override
    public String content() {
        return Log.getStackTraceString(throwable);
    }
}
