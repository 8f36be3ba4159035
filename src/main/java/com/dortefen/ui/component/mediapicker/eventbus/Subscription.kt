/*
 * Weak holder, so registration does not keep a subscriber alive; equality and hash follow the
 * referent.
 */
package com.dortefen.ui.component.mediapicker.eventbus

import java.lang.ref.WeakReference

internal class Subscription(subscriber: Subscriber) {
    internal val subscriber = WeakReference(subscriber)

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as Subscription

        // WeakReference has identity equality, so compare the referenced subscribers
        return subscriber.get() == other.subscriber.get()
    }

    /**
     * After collection the hash becomes 0, and equals matches other cleared subscriptions.
     */
    override fun hashCode(): Int {
        return subscriber.get()?.hashCode() ?: 0
    }
}
