package com.dortefen.rx.utils;

import rx.Subscriber;

/**
 * A Subscriber whose callbacks all do nothing unless overridden.
 */
public class SubscriberAdapter<T> extends Subscriber<T> {
    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
    }

    @Override
    public void onNext(T t) {
    }
}
