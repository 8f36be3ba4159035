package com.dortefen.live.model.event

/**
 * Posted on the app's event bus: state 3 ends the live room, state 1 shows the room's controls
 * again.
 */
class LiveEvent {

    private var state: Int = 0

    fun state(): Int = state

    fun show() {
        state = STATE_SHOW
    }

    fun end() {
        state = STATE_END
    }

    companion object {
        const val STATE_SHOW = 1
        const val STATE_END = 3
    }
}
