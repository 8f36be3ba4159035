package com.dortefen.commoncode.network.rx;

/**
 * One request that runs on the calling thread.
 */
public interface RxCall<T> {
    T exec() throws Throwable;

    void cancel();
}
