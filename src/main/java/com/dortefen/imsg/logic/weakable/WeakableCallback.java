package com.dortefen.imsg.logic.weakable;

import com.dortefen.imsg.callback.ICallback;

import java.lang.ref.WeakReference;

/**
 * Holds the caller's callback weakly, so a pending IM request does not keep a closed page alive.
 * A result that arrives after the callback was collected is dropped.
 */
public class WeakableCallback<T> implements ICallback<T> {
    private final WeakReference<ICallback<T>> mCallback;

    public WeakableCallback(ICallback<T> callback) {
        mCallback = new WeakReference<>(callback);
    }

    @Override
    public void callback(T t) {
        ICallback<T> callback = mCallback.get();
        if (callback != null) {
            callback.callback(t);
        }
    }
}
