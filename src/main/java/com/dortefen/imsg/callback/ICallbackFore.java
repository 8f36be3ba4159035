package com.dortefen.imsg.callback;

/**
 * A result of four values handed back by an asynchronous IM call.
 */
public interface ICallbackFore<T, K, M, N> {
    void callback(T t, K k, M m, N n);
}
