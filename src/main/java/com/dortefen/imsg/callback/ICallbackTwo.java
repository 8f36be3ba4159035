package com.dortefen.imsg.callback;

/**
 * A result of two values handed back by an asynchronous IM call.
 */
public interface ICallbackTwo<T, K> {
    void callback(T t, K k);
}
