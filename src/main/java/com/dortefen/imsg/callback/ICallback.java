package com.dortefen.imsg.callback;

/**
 * A result handed back by an asynchronous IM call.
 */
public interface ICallback<T> {
    void callback(T t);
}
