package com.dortefen.rx.bus;

import rx.Observable;
import rx.subjects.PublishSubject;
import rx.subjects.SerializedSubject;
import rx.subjects.Subject;

/**
 * An event bus: posted events go to the observers of their type that are subscribed at that time.
 */
public class RxBus<T> {
    private final Subject<T, T> mBus = new SerializedSubject<>(PublishSubject.<T>create());

    public void post(T event) {
        mBus.onNext(event);
    }

    public <E extends T> Observable<E> observeEvents(Class<E> eventType) {
        return mBus.ofType(eventType);
    }

    public boolean hasObservers() {
        return mBus.hasObservers();
    }
}
