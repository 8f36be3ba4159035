/*
 * Wraps one Toast and calls its show inside a catch for BadTokenException, handing the toast to an
 * optional listener instead of letting the exception escape.
 */
package com.dortefen.commons.toast;

import android.content.Context;
import android.view.WindowManager;
import android.widget.Toast;

/**
 * A Toast whose show() survives the window token having gone (BadTokenException), reporting it to
 * the listener instead of crashing.
 */
public final class ToastCompat {
    private final Toast mToast;
    private BadTokenListener mBadTokenListener;

    /**
     * Built only through makeText.
     */
    private ToastCompat(Toast toast) {
        mToast = toast;
    }

    public static ToastCompat makeText(Context context, CharSequence text, int duration) {
        return new ToastCompat(Toast.makeText(context, text, duration));
    }

    /**
     * Returns this so it can be chained after makeText.
     */
    public ToastCompat setBadTokenListener(BadTokenListener listener) {
        mBadTokenListener = listener;
        return this;
    }

    /**
     * Gives access to the wrapped toast for settings this class does not cover.
     */
    public Toast getBaseToast() {
        return mToast;
    }

    /**
     * Only BadTokenException is caught; without a listener the toast is dropped silently, and
     * other exceptions still propagate.
     */
    public void show() {
        try {
            mToast.show();
        } catch (WindowManager.BadTokenException e) {
            if (mBadTokenListener != null) {
                mBadTokenListener.onBadTokenCaught(mToast);
            }
        }
    }
}
