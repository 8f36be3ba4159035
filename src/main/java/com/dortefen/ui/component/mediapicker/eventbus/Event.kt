package com.dortefen.ui.component.mediapicker.eventbus

/**
 * Base of the events posted through EventObserver; subscribers register by the event class.
 */
internal open class Event
