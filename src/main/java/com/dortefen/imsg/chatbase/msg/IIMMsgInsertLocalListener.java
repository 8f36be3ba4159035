/*
 * Receives the insert outcome; the implementation shown passes a null message whenever errorCode
 * is not 0.
 */
package com.dortefen.imsg.chatbase.msg;

import com.dortefen.imsg.chat.bean.ChatBaseMessage;

/**
 * 本地插入消息的结果
 */
public interface IIMMsgInsertLocalListener {
    void onInsertLocalMessage(int errorCode, String message, ChatBaseMessage chatBaseMessage);
}
