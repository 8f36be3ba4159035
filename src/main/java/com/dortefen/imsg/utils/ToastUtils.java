/*
 * Toast helpers that fill in the application context or resolve string resources, then show the
 * message through ToastCompat. Messages from the main thread are shown at once; calls from other
 * threads are posted to the main looper.
 */
package com.dortefen.imsg.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.dortefen.commons.AppEnv;
import com.dortefen.commons.toast.ToastCompat;

public class ToastUtils {

	/**
	 * Bound to the main looper when the class loads, so any thread can post to it.
	 */
	private static Handler mHandler = new Handler(Looper.getMainLooper());

	public static void toastShort(CharSequence charSequence) {
		// Uses AppEnv.mAppContext, so these overloads depend on it being set before they are
		// called.
		toastShort(AppEnv.mAppContext, charSequence);
	}

	public static void toastShort(int res) {
		toastShort(AppEnv.mAppContext, res);
	}

	public static void toastShort(Context context, CharSequence charSequence) {
		ToastUtils.toast(context, charSequence, Toast.LENGTH_SHORT);
	}

	public static void toastShort(Context context, int res) {
		// The resource is resolved on the calling thread, before any move to the main thread.
		ToastUtils.toastShort(context, context.getResources().getString(res));
	}

	public static void toastLong(Context context, CharSequence charSequence) {
		ToastUtils.toast(context, charSequence, Toast.LENGTH_LONG);
	}

	public static void toastLong(Context context, int res) {
		ToastUtils.toastLong(context, context.getResources().getString(res));
	}

	public static void toast(final Context context,
			final CharSequence charSequence, final int duration) {
		Thread current = Looper.getMainLooper().getThread();
		// On the main thread the toast is shown before the call returns; elsewhere it is posted,
		// and the call returns before the toast appears.
		if (current == Thread.currentThread()) {
			ToastCompat.makeText(context, charSequence, duration).show();
		} else {
			mHandler.post(new Runnable() {

				@Override
				public void run() {
					ToastCompat.makeText(context, charSequence, duration).show();
				}
			});
		}
	}
}
