/*
 * Event object holding one close flag, set at construction.
 */
package com.dortefen.imsg.chatbase.component.bottomcomponent.events;

public class IMBottomQuickReplyCloseEvent {
    public boolean isClose;

    public IMBottomQuickReplyCloseEvent(boolean isClose) {
        this.isClose = isClose;
    }
}
