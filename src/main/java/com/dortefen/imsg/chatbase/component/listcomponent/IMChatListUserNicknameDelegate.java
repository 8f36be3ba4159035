package com.dortefen.imsg.chatbase.component.listcomponent;

import android.content.Context;
import android.widget.TextView;

import com.dortefen.imsg.chat.bean.ChatBaseMessage;

/**
 * 业务线自定义消息上的昵称展示
 */
public interface IMChatListUserNicknameDelegate {
    void bindUserNickname(Context context, TextView nicknameView, ChatBaseMessage message);
}
