package com.dortefen.imsg.chatbase.component.listcomponent.adapter;

import android.app.Activity;
import android.content.Context;

import com.dortefen.imsg.chat.bean.ChatBaseMessage;

import java.util.List;

/**
 * 列表中的卡片对会话页的调用
 */
public interface IIMChatListAdapterCtrl {
    Activity getActivity();

    void updateIMChatUserHeaderAndNickname();

    void jumpPersonlCenter(Context context, String uid);

    long getOtherShowedLastMsgId();

    boolean getIsGroupTalk();

    List<ChatBaseMessage> getMsgData();
}
