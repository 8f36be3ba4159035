/*
 * Shows short toasts through ToastCompat with the application context, directly when called on the
 * main thread and by posting to the main looper from any other thread.
 */
package com.dortefen.commons.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.dortefen.commons.toast.ToastCompat;

/**
 * Short toasts, shown on the main thread whatever thread asks.
 */
public class ToastUtils {

    public static void showToast(Context context, CharSequence text) {
        if (context == null || text == null) {
            return;
        }
        show(context, text);
    }

    public static void showToast(Context context, int resId) {
        if (context == null) {
            return;
        }
        // The text is resolved on the caller's thread; an unknown resId throws there.
        show(context, context.getResources().getText(resId));
    }

    private static void show(final Context context, final CharSequence text) {
        // Falls back to the given context when it has no application context.
        final Context appContext = context.getApplicationContext() == null ? context : context.getApplicationContext();
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            ToastCompat.makeText(appContext, text, Toast.LENGTH_SHORT).show();
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                ToastCompat.makeText(appContext, text, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
