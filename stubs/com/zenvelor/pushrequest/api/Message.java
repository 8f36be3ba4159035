/*
 * Stand-in for the live room SDK's chat message (com.zenvelor.pushrequest, not served).
 * messageType: 1 system notice, 2 user comment, 3 user joined, 4 user left, 5 room closed;
 * extJson carries the sender's name and avatar.
 */
package com.zenvelor.pushrequest.api;

public class Message {

    public static final int TYPE_SYSTEM = 1;
    public static final int TYPE_TEXT = 2;
    public static final int TYPE_JOIN = 3;
    public static final int TYPE_LEAVE = 4;
    public static final int TYPE_CLOSE = 5;

    public final int messageType;
    public final String messageContent;
    public final String extJson;
    public final long time;

    public Message(int messageType, String messageContent, String extJson, long time) {
        this.messageType = messageType;
        this.messageContent = messageContent;
        this.extJson = extJson;
        this.time = time;
    }
}
