package com.dortefen.loginsdk.mvp;

/**
 * A view update that a presenter runs on the main thread.
 */
public interface UIAction<T> {
    void onUpdateUIElements(T data);
}
