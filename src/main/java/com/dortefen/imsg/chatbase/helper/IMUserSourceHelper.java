/*
 * Static helpers that turn a message into plain strings, returning an empty string rather than
 * null when data is missing.
 */
package com.dortefen.imsg.chatbase.helper;

import android.content.Context;

import com.common.gmacs.parse.message.Message;
import com.dortefen.imsg.msgprotocol.IMReferInfo;
import com.dortefen.imsg.msgprotocol.IMReferParser;

/**
 * 推送通知所需的会话信息
 */
public class IMUserSourceHelper {

    /**
     * 对方的 user source；没有对方时为空串
     */
    public static String convertUserSource(Context context, Message message) {
        Message.MessageUserInfo other = message == null ? null : message.getTalkOtherUserInfo();
        // String.valueOf turns the user source into text; the context parameter is not used.
        return other == null ? "" : String.valueOf(other.mUserSource);
    }

    /**
     * 消息 refer 中帖子的一级类目
     */
    public static String convertMessageCateId(Message message) {
        // A fresh IMReferInfo is filled by the parser from the message, and a null root category
        // maps to an empty string.
        IMReferInfo info = new IMReferInfo();
        IMReferParser.parser(info, message);
        return info.getrootCateId() == null ? "" : info.getrootCateId();
    }
}
