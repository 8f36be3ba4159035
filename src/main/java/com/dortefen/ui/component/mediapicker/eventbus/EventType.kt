/*
 * Bus key made of the exact event class plus a tag, compared by data-class equality.
 */
package com.dortefen.ui.component.mediapicker.eventbus

internal data class EventType(internal val clazz: Class<out Event>, internal val tag: String)
