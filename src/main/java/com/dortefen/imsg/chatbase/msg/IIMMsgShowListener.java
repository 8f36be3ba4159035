/*
 * Listener side of IIMMsgShow: each method receives one forwarded display request, and the
 * position given to showDefaultMsg arrives here as the category argument.
 */
package com.dortefen.imsg.chatbase.msg;

import com.dortefen.imsg.chat.bean.ChatBaseMessage;

import java.util.ArrayList;

/**
 * 消息列表展示的回调
 */
public interface IIMMsgShowListener {
    void onShowMsgAtBegin(ChatBaseMessage msg);

    void onShowMsgsAtBegin(ArrayList<ChatBaseMessage> msgData);

    void onShowMsgAtEnd(ChatBaseMessage msg, boolean isScrollBottom);

    void onShowMsgsAtEnd(ArrayList<ChatBaseMessage> msgData);

    void onShowBottomTips(String text);

    void onShowTopTips(String text);

    void onShowDefaultMsg(ChatBaseMessage msg, int category);

    void onRemoveMsgWithId(long msgId);

    void onDeleteTempTipsMsg();
}
