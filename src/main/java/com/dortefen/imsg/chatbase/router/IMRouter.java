/*
 * Event bus for one chat page that also collects the page's subscriptions in a
 * CompositeSubscription. unsubscribesIfNotNull cancels all of them at once.
 */
package com.dortefen.imsg.chatbase.router;

import com.dortefen.rx.bus.RxBus;

import rx.Observable;
import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

/**
 * 一个会话页内部的事件总线，并持有该页的订阅，页面销毁时统一取消
 */
public class IMRouter extends RxBus<Object> {
    private CompositeSubscription mSubscriptions = new CompositeSubscription();

    /**
     * 页面里的订阅者按 Class<?> 订阅，这里不带类型返回，交给订阅者自己的类型
     */
    @Override
    @SuppressWarnings({"rawtypes", "unchecked"})
    public Observable observeEvents(Class eventType) {
        return super.observeEvents(eventType);
    }

    public synchronized void addSubscription(Subscription subscription) {
        if (subscription == null) {
            return;
        }
        // An unsubscribed CompositeSubscription cancels anything added to it immediately, so a
        // fresh one is created; otherwise subscriptions added after teardown would be cancelled.
        if (mSubscriptions.isUnsubscribed()) {
            mSubscriptions = new CompositeSubscription();
        }
        mSubscriptions.add(subscription);
    }

    public synchronized void unsubscribeIfNotNull(Subscription subscription) {
        if (subscription != null) {
            // In RxJava 1, remove also unsubscribes the subscription, so the check below matters
            // only for subscriptions that were never added here.
            mSubscriptions.remove(subscription);
            if (!subscription.isUnsubscribed()) {
                subscription.unsubscribe();
            }
        }
    }

    public synchronized void unsubscribesIfNotNull() {
        // Leaves the composite unsubscribed; the next addSubscription replaces it with a new one.
        mSubscriptions.unsubscribe();
    }
}
