/*
 * Open event type with one isSmooth flag, true by default.
 */
package com.dortefen.imsg.chatbase.component.listcomponent.events

open class IMListScrollToBottomEvent {

    var isSmooth = true
}
