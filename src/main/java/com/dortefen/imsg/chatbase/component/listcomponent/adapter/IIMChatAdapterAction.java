package com.dortefen.imsg.chatbase.component.listcomponent.adapter;

import com.dortefen.imsg.chat.bean.ChatBaseMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息列表数据的增删改
 */
public interface IIMChatAdapterAction {
    void onRemoveMsgWithId(long msgId);

    void onShowMsgAtBegin(ChatBaseMessage msg);

    void onShowMsgsAtBegin(ArrayList<ChatBaseMessage> msgs);

    void onShowMsgsAtEnd(ArrayList<ChatBaseMessage> msgs);

    void onShowMsgAtEnd(ChatBaseMessage msg, boolean isNeedShow);

    void onShowLatestMsgs(ArrayList<ChatBaseMessage> msgs);

    void onShowBottomTips(String tips);

    void onShowTopTips(String tips);

    void onMessageResultReceive(List<ChatBaseMessage> msgs);

    void onMessageResultReceive(ChatBaseMessage msg);

    void onViewReset();

    List<ChatBaseMessage> getMsgsData();

    void onShowDefaultMsg(ChatBaseMessage msg, int position);

    void deleteTempTipsMsg();
}
