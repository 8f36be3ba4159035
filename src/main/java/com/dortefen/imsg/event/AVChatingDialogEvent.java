/*
 * Carries the text to show; the constructor sets it, but the field stays writable.
 */
package com.dortefen.imsg.event;

/**
 * 正在通话时再发起通话的提示
 */
public class AVChatingDialogEvent {
    public String message;

    public AVChatingDialogEvent(String message) {
        this.message = message;
    }
}
