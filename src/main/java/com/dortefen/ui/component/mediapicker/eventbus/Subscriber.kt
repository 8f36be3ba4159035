/*
 * Callback the bus calls directly on the posting thread for each matching event.
 */
package com.dortefen.ui.component.mediapicker.eventbus

internal interface Subscriber {
    fun onSubscribe(event: Event)
}
