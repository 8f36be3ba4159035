package com.dortefen.rx.utils;

import rx.Subscriber;

/**
 * A Subscriber whose completion and error do nothing unless overridden.
 */
public abstract class RxWubaSubsriber<T> extends Subscriber<T> {
    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
    }
}
