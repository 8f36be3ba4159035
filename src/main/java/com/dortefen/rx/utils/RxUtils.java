package com.dortefen.rx.utils;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * Small RxJava helpers.
 */
public class RxUtils {

    /**
     * A null subscription is a no-op.
     */
    public static void unsubscribeIfNotNull(Subscription subscription) {
        if (subscription != null) {
            subscription.unsubscribe();
        }
    }

    /**
     * Gives the subscription back unless it is null or already unsubscribed; then a new one.
     */
    public static CompositeSubscription createCompositeSubscriptionIfNeed(CompositeSubscription subscription) {
        if (subscription == null || subscription.isUnsubscribed()) {
            return new CompositeSubscription();
        }
        return subscription;
    }

    /**
     * Works on the io scheduler and delivers on the main thread.
     */
    public static <T> Observable.Transformer<T, T> ioToMain() {
        return observable -> observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }
}
