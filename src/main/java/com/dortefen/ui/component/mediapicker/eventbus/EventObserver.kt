/*
 * Process-wide event bus that routes each posted event to subscribers registered for its exact
 * runtime class and a string tag, which defaults to "default". register and unregister are
 * synchronized and edit per-key CopyOnWriteArrayLists. post takes no lock; it walks a snapshot of
 * the list and calls onSubscribe on the posting thread. Subscribers are held weakly, so collected
 * ones are skipped instead of breaking delivery.
 */
package com.dortefen.ui.component.mediapicker.eventbus

import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ConcurrentMap
import java.util.concurrent.CopyOnWriteArrayList

internal object EventObserver {

    private const val DEFAULT_TAG = "default"

    private val subscriberMap: ConcurrentMap<EventType, CopyOnWriteArrayList<Subscription>> =
        ConcurrentHashMap()

    internal fun register(clazz: Class<out Event>, subscriber: Subscriber) {
        register(clazz, DEFAULT_TAG, subscriber)
    }

    @Synchronized
    internal fun register(clazz: Class<out Event>, tag: String, subscriber: Subscriber) {
        val subscriptions = getMatchSubscriptionList(EventType(clazz, tag))
        if (subscriptions == null) {
            val copyOnWriteArrayList = CopyOnWriteArrayList(
                arrayOf(
                    Subscription(subscriber)
                )
            )
            subscriberMap[EventType(clazz, tag)] = copyOnWriteArrayList
        } else {
            val subscription = Subscription(subscriber)
            // contains uses Subscription.equals, which compares referents, so registering the same
            // subscriber twice under one key keeps a single entry.
            if (!subscriptions.contains(subscription)) {
                subscriptions.add(subscription)
            }
        }
    }

    @Synchronized
    internal fun unregister(subscriber: Subscriber) {
        val iterator = subscriberMap.values.iterator()
        while (iterator.hasNext()) {
            val list = iterator.next()
            val subscriptionIterator = list.iterator()
            while (subscriptionIterator.hasNext()) {
                val subscription = subscriptionIterator.next()
                if (subscription.subscriber.get() === subscriber) {
                    // The iterator is a snapshot of the copy-on-write list, so removing from the
                    // list here does not disturb the loop.
                    list.remove(subscription)
                }
            }
            if (list.isEmpty()) {
                iterator.remove()
            }
        }
    }

    internal fun post(event: Event) {
        post(event, DEFAULT_TAG)
    }

    internal fun post(event: Event, tag: String) {
        // The key uses the event's exact class, so a subscriber registered for a supertype
        // receives nothing.
        val subscriptions = getMatchSubscriptionList(EventType(event::class.java, tag))
        subscriptions?.forEach {
            it.subscriber.get()?.onSubscribe(event)
        }
    }

    private fun getMatchSubscriptionList(eventType: EventType): CopyOnWriteArrayList<Subscription>? {
        var result: CopyOnWriteArrayList<Subscription>? = null
        for (item in subscriberMap.entries) {
            if (item.key == eventType) {
                result = item.value
                break
            }
        }
        return result
    }

}
