package com.dortefen.android.web.webview.internal;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * A main-thread handler that drops its messages and runnables once its owner is finished.
 */
public abstract class WubaHandler extends Handler {

    public WubaHandler() {
        super(Looper.getMainLooper());
    }

    public abstract boolean isFinished();

    @Override
    public void dispatchMessage(Message msg) {
        if (isFinished()) {
            return;
        }
        super.dispatchMessage(msg);
    }
}
