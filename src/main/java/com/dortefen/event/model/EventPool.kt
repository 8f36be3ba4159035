/*
 * Keeps up to ten reusable LogEvent objects. Both obtain and recycle synchronize on one lock, and
 * obtain builds a new event when the pool is empty.
 */
package com.dortefen.event.model

import java.util.LinkedList

/**
 * 对象池提高复用
 */
object EventPool {

    private val pool = LinkedList<LogEvent>()

    private val lock = Object()

    fun obtain(): LogEvent {
        synchronized(lock) {
            pool.run {
                if (isNotEmpty()) {
                    return removeAt(0)
                }
            }
        }
        return LogEvent()
    }

    fun recycle(event: LogEvent) {
        synchronized(lock) {
            // When ten are already pooled, the recycled event is not stored.
            if (pool.size < 10) {
                pool.add(event)
            }
        }
    }

}
