/*
 * Callbacks a chat screen implements to show message pages, newly sent and received messages,
 * unread counts and top or bottom tips; the paging callbacks pass a success flag with the message
 * list.
 */
package com.dortefen.imsg.chat.interfaces;

import com.dortefen.imsg.chat.bean.ChatBaseMessage;

import java.util.ArrayList;
import java.util.List;

public interface IMChatMsgView {
    void onShowPrePage(ArrayList<ChatBaseMessage> backMsgs, boolean success);
    void onShowLatestMsgs(ArrayList<ChatBaseMessage> backMsgs, boolean success);
    void onShowUnreadMsgs(int unreadMsgs);
    void onShowBottomTips();
    void onShowTopTips();

    void onShowNewSendMsg(ChatBaseMessage message);
    void onShowNewReveivedMsg(ChatBaseMessage message);
    void onShowNewReveivedMsgs(List<ChatBaseMessage> messages);

    void onGetUnreadMsgCount(int unreadMsgsCount);

    void onRequestingUnreadMsgs();
    void prepareRefresh();
}
