/*
 * Event carrying one quick-reply phrase to add by hand.
 */
package com.dortefen.imsg.chatbase.component.bottomcomponent.events;

/**
 * desc 手动添加常用语
 */

public class IMBottomQuickAddEvent {
    public String quickMsg;

    public IMBottomQuickAddEvent(String msg) {
        this.quickMsg = msg;
    }
}
