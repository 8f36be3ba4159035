/*
 * Contract for a chat-page component that registers its event handlers, posts events and releases
 * rx Subscriptions.
 */
package com.dortefen.imsg.chatbase.router;

import rx.Subscription;

/**
 * 会话页内的事件收发
 */
public interface OnIMRouter {
    /** 注册本组件关心的事件 */
    void onObservable();

    void postEvent(Object event);

    void unsubscribeIfNotNull(Subscription sub);
}
