/*
 * Receives an asynchronously loaded value of type T through onData.
 */
package com.dortefen.share.api;

public interface AsyncDataCallback<T> {
    void onData(T data);
}
