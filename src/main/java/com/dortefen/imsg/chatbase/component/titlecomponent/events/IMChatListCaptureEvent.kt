/*
 * Carries a chat-list capture status, END, START or IDLE, posted on the Rx bus.
 */
package com.dortefen.imsg.chatbase.component.titlecomponent.events

class IMChatListCaptureEvent(var status: Int) {
    companion object {
        const val END = 0
        const val START = 1
        const val IDLE = 2
    }
}
