/*
 * Wraps an Android Handler so queued messages and runnables reach the owner only while it is alive
 * and not finished. The inner handler keeps the owner through a weak reference, so pending
 * messages, which reference the inner handler, do not hold the owner in memory. Subclasses
 * implement isFinished and may override handleMessage. Each public method forwards to the inner
 * handler.
 */
package com.dortefen.baseui;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

public abstract class WubaHandler {

    private final UnLeakHandler mHandler;

    private static class UnLeakHandler extends Handler {

        /**
         * The weak reference is the only link from the handler to its owner.
         */
        private WeakReference<WubaHandler> ref;

        public UnLeakHandler(WubaHandler context) {
            super();
            this.ref = new WeakReference<WubaHandler>(context);
        }

        public UnLeakHandler(WubaHandler context, Looper looper) {
            super(looper);
            this.ref = new WeakReference<WubaHandler>(context);
        }

        @Override
        public void dispatchMessage(Message msg) {
            // dispatchMessage runs for posted Runnables as well as for messages, so this gate
            // drops both once the owner is collected or reports finished.
            WubaHandler context = ref.get();
            if (context == null || context.isFinished()) {
                return;
            }
            super.dispatchMessage(msg);
        }

        @Override
        public void handleMessage(Message msg) {
            if (ref.get() == null) {
                return;
            }

            // Forwards to the owner's handleMessage, which is a no-op unless overridden.
            ref.get().handleMessage(msg);
        }
    }

    public WubaHandler(Looper looper) {
        mHandler = new UnLeakHandler(this, looper);
    }

    /**
     * Uses Handler's default constructor, which binds to the calling thread's Looper and throws if
     * that thread has none.
     */
    public WubaHandler() {
        mHandler = new UnLeakHandler(this);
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
     * Messages sent straight through the returned handler still pass the dispatch gate.
     */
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

    /**
     * Obtained messages target the inner handler, so sendToTarget goes through the same gate.
     */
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

    /**
     * Checked on every dispatch; returning true drops each later message without removing it from
     * the queue.
     */
    public abstract boolean isFinished();

    public void handleMessage(Message msg) {

    }

}
