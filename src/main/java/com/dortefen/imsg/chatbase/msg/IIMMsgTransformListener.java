package com.dortefen.imsg.chatbase.msg;

import com.common.gmacs.parse.message.Message;
import com.dortefen.imsg.chat.bean.ChatBaseMessage;

/**
 * 消息transform转化器
 */
public interface IIMMsgTransformListener {
    /**
     * 转化消息
     * @param msg
     * @param imMessage
     */
    ChatBaseMessage transformIMMsg(ChatBaseMessage msg, Message imMessage);

}
