/*
 * Immutable payload carrying one unread count, fixed at construction and read through its getter.
 */
package com.dortefen.imsg.event;

/**
 * 会话未读数
 */
public class MessageUnReadEvent {
    private final int unReadCount;

    public MessageUnReadEvent(int unReadCount) {
        this.unReadCount = unReadCount;
    }

    public int getUnReadCount() {
        return unReadCount;
    }
}
