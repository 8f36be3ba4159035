package com.dortefen.imsg.av.controller;

import com.dortefen.imsg.chat.bean.ChatBaseMessage;

/**
 * Told when the record of a finished call has been stored as a local chat message.
 */
public interface OnCallMessageListener {
    void onInsertLocalSuccess(ChatBaseMessage message);
}
