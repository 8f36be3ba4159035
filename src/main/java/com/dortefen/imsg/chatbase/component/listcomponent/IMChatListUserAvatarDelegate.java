package com.dortefen.imsg.chatbase.component.listcomponent;

import android.content.Context;

import com.dortefen.commons.picture.fresco.widget.WubaDraweeView;
import com.dortefen.imsg.chat.bean.ChatBaseMessage;

/**
 * 业务线自定义消息上的头像展示
 */
public interface IMChatListUserAvatarDelegate {
    void bindUserAvatar(Context context, WubaDraweeView avatarView, ChatBaseMessage message);
}
