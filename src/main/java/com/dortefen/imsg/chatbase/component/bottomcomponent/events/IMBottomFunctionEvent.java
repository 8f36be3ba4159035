/*
 * Event naming a bottom "more" function to run, with TAKE_PHOTO as a predefined name.
 */
package com.dortefen.imsg.chatbase.component.bottomcomponent.events;

/**
 * desc 底部更多功能
 */

public class IMBottomFunctionEvent {
    public String function;
    public static final String TAKE_PHOTO = "TAKE_PHOTO";

    public IMBottomFunctionEvent(String function) {
        this.function = function;
    }
}
