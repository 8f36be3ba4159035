/*
 * Wraps a private Handler so queued work reaches subclasses only while the wrapper is still
 * reachable and not finished. The inner handler holds the wrapper through a weak reference, every
 * post, send, remove and obtain method forwards to it, and its dispatchMessage drops each message
 * or Runnable once the wrapper is collected or isFinished() returns true. Subclasses supply
 * isFinished and override handleMessage to receive messages.
 */
package com.dortefen.zenvelor.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

public abstract class WubaHandler {
    /**
     * getHandler exposes this handler, and messages sent through it directly pass the same checks.
     */
    private final UnLeakHandler mHandler;

    public abstract boolean isFinished();

    public WubaHandler(Looper looper) {
        mHandler = new UnLeakHandler(this, looper);
    }

    public WubaHandler() {
        // Binds to the calling thread's looper, so constructing on a thread without one throws as
        // Handler() does.
        mHandler = new UnLeakHandler(this);
    }

    /**
     * Static, so it holds no implicit reference to the outer object; the weak reference below is
     * the only link, letting a wrapper with pending messages be collected.
     */
    private static class UnLeakHandler extends Handler {
        private WeakReference<WubaHandler> ref;

        UnLeakHandler(WubaHandler context) {
            ref = new WeakReference(context);
        }

        UnLeakHandler(WubaHandler context, Looper looper) {
            super(looper);
            ref = new WeakReference(context);
        }

        @Override
        public void dispatchMessage(Message msg) {
            WubaHandler activity = ref.get();
            // Checked at dispatch rather than when posting, so messages already queued are
            // discarded, not delivered, once the owner finishes.
            if (activity == null || activity.isFinished()) {
                return;
            }
            // Exceptions from a Runnable or handleMessage are printed and swallowed so one failing
            // message does not stop the looper thread.
            try {
                super.dispatchMessage(msg);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void handleMessage(Message msg) {
            if (ref.get() == null) {
                return;
            }
            ref.get().handleMessage(msg);
        }
    }

    public final boolean post(Runnable r) {
        return mHandler.post(r);
    }

    public final boolean postAtTime(Runnable r, long uptimeMillis) {
        return mHandler.postAtTime(r, uptimeMillis);
    }

    public final boolean postAtTime(Runnable r, Object token, long uptimeMillis) {
        return mHandler.postAtTime(r, token, uptimeMillis);
    }

    public final boolean hasMessages(int what) {
        return mHandler.hasMessages(what);
    }

    public final boolean postDelayed(Runnable r, long delayMillis) {
        return mHandler.postDelayed(r, delayMillis);
    }

    public final void removeCallbacks(Runnable r) {
        mHandler.removeCallbacks(r);
    }

    public final void removeCallbacks(Runnable r, Object token) {
        mHandler.removeCallbacks(r, token);
    }

    public final boolean sendMessage(Message msg) {
        return mHandler.sendMessage(msg);
    }

    public final boolean sendEmptyMessage(int what) {
        return mHandler.sendEmptyMessage(what);
    }

    public final boolean sendEmptyMessageDelayed(int what, long delayMillis) {
        return mHandler.sendEmptyMessageDelayed(what, delayMillis);
    }

    public final boolean sendEmptyMessageAtTime(int what, long uptimeMillis) {
        return mHandler.sendEmptyMessageAtTime(what, uptimeMillis);
    }

    public final boolean sendMessageDelayed(Message msg, long delayMillis) {
        return mHandler.sendMessageDelayed(msg, delayMillis);
    }

    public boolean sendMessageAtTime(Message msg, long uptimeMillis) {
        return mHandler.sendMessageAtTime(msg, uptimeMillis);
    }

    /**
     * Ignores messages by default; runs on the looper's thread only after dispatchMessage's checks
     * pass.
     */
    public void handleMessage(Message msg) {
    }

    public final Handler getHandler() {
        return mHandler;
    }

    public final void removeMessages(int what) {
        mHandler.removeMessages(what);
    }

    public final void removeMessages(int what, Object object) {
        mHandler.removeMessages(what, object);
    }

    public final void removeCallbacksAndMessages(Object token) {
        mHandler.removeCallbacksAndMessages(token);
    }

    public Message obtainMessage() {
        return mHandler.obtainMessage();
    }

    public final Message obtainMessage(int what) {
        return mHandler.obtainMessage(what);
    }

    public final Message obtainMessage(int what, Object obj) {
        return mHandler.obtainMessage(what, obj);
    }

    public final Message obtainMessage(int what, int arg1, int arg2) {
        return mHandler.obtainMessage(what, arg1, arg2);
    }
}
