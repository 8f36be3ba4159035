/*
 * Event carrying a tag that names which button at the sides of the bottom bar to hide; the
 * constants give the tags for the voice, emoji and more buttons.
 */
package com.dortefen.imsg.chatbase.component.bottomcomponent.events;

/**
 * desc 隐藏底部bar左右的按钮
 */

public class HideSendLayoutItemEvent {
    public String mTag;
    public static final String VOICE_BUTTON = "voice_button";
    public static final String EMOJI_BUTTON = "emoji_button";
    public static final String MORE_BUTTON = "more_button";

    public HideSendLayoutItemEvent(String keyTag) {
        this.mTag = keyTag;
    }
}
