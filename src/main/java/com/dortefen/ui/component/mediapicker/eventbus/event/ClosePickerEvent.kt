package com.dortefen.ui.component.mediapicker.eventbus.event

import com.dortefen.ui.component.mediapicker.eventbus.Event

/**
 * Asks the open media picker to close.
 */
internal class ClosePickerEvent : Event()
