/*
 * Event carrying the new text for the topic keyboard.
 */
package com.dortefen.imsg.chatbase.component.bottomcomponent.events;

/**
 * desc 改变话题键盘的内容
 */

public class IMBottomLinkwordChangedEvent {

    public String text;

    public IMBottomLinkwordChangedEvent(String text) {
        this.text = text;
    }
}
