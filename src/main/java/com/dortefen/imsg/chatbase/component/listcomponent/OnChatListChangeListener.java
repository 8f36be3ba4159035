package com.dortefen.imsg.chatbase.component.listcomponent;

import com.dortefen.imsg.chat.bean.ChatBaseMessage;

import java.util.List;

/**
 * 消息列表内容变化
 */
public interface OnChatListChangeListener {
    void onShowPrePage(List<ChatBaseMessage> data);

    void onShowLatestMsgs(List<ChatBaseMessage> data);

    void onShowNewReveivedMsg(ChatBaseMessage message);
}
