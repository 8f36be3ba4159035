package com.dortefen.imsg.map.v2.viewmodel

/**
 * Wraps a LiveData payload so that observers consume it at most once.
 */
class Event<T>(var content: T) {

    private var hasBeenHandled = false

    /**
     * Returns the content and prevents its use again.
     */
    val contentIfNotHandled: T? get() = if (hasBeenHandled) {
        null
    } else {
        hasBeenHandled = true
        content
    }

    fun hasBeenHandled(): Boolean = hasBeenHandled

}
