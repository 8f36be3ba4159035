/*
 * Adapts a blocking RxCall to an Observable. The call runs on the subscribing thread and either
 * emits one value and completes, or emits an error.
 */
package com.dortefen.commoncode.network.rx;

import rx.Observable;
import rx.Subscriber;
import rx.subscriptions.Subscriptions;

/**
 * Runs an RxCall when subscribed and emits its result; unsubscribing cancels the call.
 */
public class RxRequestOnSubscribe<T> implements Observable.OnSubscribe<T> {
    private final RxCall<T> mCall;

    public RxRequestOnSubscribe(RxCall<T> call) {
        mCall = call;
    }

    @Override
    public void call(Subscriber<? super T> subscriber) {
        // Registered before exec, so unsubscribing while the call blocks cancels it. A result or
        // error that arrives after unsubscribing is dropped.
        subscriber.add(Subscriptions.create(mCall::cancel));
        try {
            T result = mCall.exec();
            if (!subscriber.isUnsubscribed()) {
                subscriber.onNext(result);
                subscriber.onCompleted();
            }
        } catch (Throwable throwable) {
            if (!subscriber.isUnsubscribed()) {
                subscriber.onError(throwable);
            }
        }
    }
}
