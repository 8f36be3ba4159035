/*
 * Posts runnables to a handler bound to the main looper, so that code on background threads can
 * hand work to the thread that owns the views.
 */
package com.dortefen.loginsdk.task;

import android.os.Handler;
import android.os.Looper;

public final class MainThreadExecutor {

    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    private MainThreadExecutor() {
    }

    public static void post(Runnable runnable) {
        HANDLER.post(runnable);
    }
}
