/*
 * Callbacks for the stages of sending a message: after it is saved, on send, on the final result,
 * on errors reported against the raw message, on deletion and while uploading.
 */
package com.dortefen.imsg.chatbase.msg;

import com.common.gmacs.parse.message.Message;
import com.dortefen.imsg.chat.bean.ChatBaseMessage;

/**
 * 消息发送过程的回调
 */
public interface IIMMsgSendListener {
    void onAfterSaveMessage(ChatBaseMessage msg, int state, String doneMessage);

    void onMessageSend(ChatBaseMessage msg, int errorCode, String message);

    void onSendMessageResult(ChatBaseMessage msg, int errorCode, String message);

    void onSendMessageError(Message message, int errorCode, String errorMessage);

    void onDeleteMsg(ChatBaseMessage msg);

    void onUploading(ChatBaseMessage msg);
}
