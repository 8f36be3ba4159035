/*
 * Single callback invoked with each new-message event.
 */
package com.dortefen.imsg.chatbase.msg;

import com.dortefen.imsg.event.MessageEvent;

/**
 * 收到新消息
 */
public interface IMessageComeReceiver {
    void onReceiveMessageEvent(MessageEvent event);
}
