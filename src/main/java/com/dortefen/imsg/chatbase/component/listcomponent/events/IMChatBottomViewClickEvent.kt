/*
 * Event holding a clicked bottom-bar view and a type string; both default to null and empty.
 */
package com.dortefen.imsg.chatbase.component.listcomponent.events

import android.view.View

class IMChatBottomViewClickEvent(
    var targetView: View? = null,
    var type: String = ""
) {

    companion object {
        @JvmField
        val TYPE_INPUT_EDITTEXT = "input_edit_text"
        @JvmField
        val TYPE_EMOJI = "emoji"
        @JvmField
        val TYPE_MORE_VIEW = "more_view"
        @JvmField
        val TYPE_AUDIO = "audio"
        @JvmField
        val TYPE_QUICK_REPLAY = "quick_replay"
    }
}
