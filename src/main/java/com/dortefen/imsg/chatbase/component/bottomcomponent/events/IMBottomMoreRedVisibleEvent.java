/*
 * Event object holding one visibility flag, set at construction.
 */
package com.dortefen.imsg.chatbase.component.bottomcomponent.events;

public class IMBottomMoreRedVisibleEvent {
    public boolean isVisible;

    public IMBottomMoreRedVisibleEvent(boolean visibility) {
        this.isVisible = visibility;
    }
}
