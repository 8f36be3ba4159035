/*
 * Immutable batch of chat messages tagged with a type and an error code; the two-argument
 * constructor delegates with errorCode 0.
 */
package com.dortefen.imsg.event;

import com.dortefen.imsg.chat.bean.ChatBaseMessage;

import java.util.ArrayList;

/**
 * 一批消息；type 1 最新一页，2 上一页，3 收到的新消息，4 自己发送的，6 未读消息，7 需验证的消息
 */
public class MessageEvent {
    private final ArrayList<ChatBaseMessage> message;
    private final int type;
    private final int errorCode;

    public MessageEvent(ArrayList<ChatBaseMessage> message, int type) {
        this(message, type, 0);
    }

    public MessageEvent(ArrayList<ChatBaseMessage> message, int type, int errorCode) {
        this.message = message;
        this.type = type;
        this.errorCode = errorCode;
    }

    /**
     * Returns the caller's list itself, not a copy, so changes made through it show to every
     * holder of the event.
     */
    public ArrayList<ChatBaseMessage> getMessage() {
        return message;
    }

    public int getType() {
        return type;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
