/*
 * Shows short text messages from any thread by handing them to the toast helper in the toast
 * subpackage, always on the main thread.
 */
package com.dortefen.zenvelor.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class ToastUtils {

    /**
     * Bound to the main looper at class load, so work posted from any thread runs on the main
     * thread.
     */
    private static Handler mHandler = new Handler(Looper.getMainLooper());

    //简单的Toast，时间短
    public static void toastShort(final Context context, final CharSequence msg) {
        toast(context, msg, Toast.LENGTH_SHORT);
    }

    public static void toastShort(final Context context, final int res) {
        // The resource is resolved on the calling thread; an unknown id throws
        // Resources.NotFoundException before anything is posted.
        toastShort(context, context.getResources().getText(res));
    }

    //简单的Toast，时间较长
    public static void toastLong(final Context context, final CharSequence msg) {
        toast(context, msg, Toast.LENGTH_LONG);
    }

    public static void toastLong(final Context context, final int res) {
        toastLong(context, context.getResources().getText(res));
    }

    //显示Toast,在主线程会直接显示，非主线程会异步
    public static void toast(final Context context, final CharSequence msg, final int duration) {
        // On the main thread the toast shows at once; other threads post it, so it appears later
        // and a null msg fails inside the Runnable instead of at the call.
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            com.dortefen.zenvelor.utils.toast.ToastUtils.showToast(context, msg.toString());
        } else {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    com.dortefen.zenvelor.utils.toast.ToastUtils.showToast(context, msg.toString());
                }
            });
        }
    }

}
