package com.dortefen.loginsdk.thread;

import android.os.HandlerThread;

/**
 * The background thread on which action logs are written.
 */
public final class LogThreadProvider {

    private static HandlerThread thread;

    private LogThreadProvider() {
    }

    public static synchronized HandlerThread getHandlerThread() {
        if (thread == null) {
            thread = new HandlerThread("loginsdk-log");
            thread.start();
        }
        return thread;
    }
}
