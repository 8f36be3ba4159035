package com.dortefen.imsg.chatbase.component.listcomponent;

import com.dortefen.imsg.chat.bean.ChatBaseMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息列表界面，由 IMChatListPresenter 驱动
 */
public interface IIMChatListView {
    void onRequestingUnreadMsgs();

    void onShowLatestMsgs(ArrayList<ChatBaseMessage> data, boolean hasPrePage);

    void onShowPrePage(ArrayList<ChatBaseMessage> data, boolean hasPrePage);

    void onShowNewReveivedMsgs(List<ChatBaseMessage> messagesList);

    void onShowNewReveivedMsg(ChatBaseMessage chatText);

    void onShowNewSendMsg(ChatBaseMessage msg);

    void onShowUnreadMsgs(int count);

    void onGetUnreadMsgCount(int count);

    void onShowBottomTips();

    void onShowTopTips();

    void prepareRefresh();

    void setSelection(int position);

    void onShowVerificationDialog();

    void bindPhone(long id);
}
