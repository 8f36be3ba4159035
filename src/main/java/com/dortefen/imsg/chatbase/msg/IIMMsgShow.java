/*
 * Contract for placing messages and tip texts at the start or end of the message list, removing
 * them by id and clearing temporary tips, with listener registration and teardown. IMMsgShowImpl
 * forwards each call to its listeners.
 */
package com.dortefen.imsg.chatbase.msg;

import com.dortefen.imsg.chat.bean.ChatBaseMessage;

import java.util.ArrayList;

/**
 * 在消息列表中展示消息(不经过发送)
 */
public interface IIMMsgShow {
    void registerShowListener(IIMMsgShowListener listener);

    void unregisterShowListener(IIMMsgShowListener listener);

    void showMsgAtBegin(ChatBaseMessage msg);

    void showMsgsAtBegin(ArrayList<ChatBaseMessage> messageList);

    void showMsgAtEnd(ChatBaseMessage msg, boolean scroll2Bottom);

    void showMsgsAtEnd(ArrayList<ChatBaseMessage> messageList);

    void showBottomTips(String text);

    void showTopTips(String text);

    void removeMsgWithId(long id);

    void deleteTempTipsMsg();

    void showDefaultMsg(ChatBaseMessage msg, int position);

    void onDestroy();
}
