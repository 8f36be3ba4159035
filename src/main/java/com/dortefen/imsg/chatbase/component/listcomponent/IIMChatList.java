package com.dortefen.imsg.chatbase.component.listcomponent;

import com.dortefen.imsg.chat.bean.ChatBaseMessage;
import com.dortefen.imsg.chatbase.component.listcomponent.adapter.OnHeaderClickListener;

import java.util.List;

/**
 * 消息列表对页面开放的能力
 */
public interface IIMChatList {
    List<ChatBaseMessage> getMsgs();

    void setIMChatListUserNicknameDelegate(IMChatListUserNicknameDelegate userNicknameDelegate);

    void setHeaderClickListener(OnHeaderClickListener listener);

    void setOnChatListChangeListener(OnChatListChangeListener listener);

    void setOnDefaultMsgListener(OnDefaultMsgListener listener);

    void setOnIMMsgListShowListener(OnIMMsgListShowListener listener);

    void evaluateCard(int starId, String tags, int postsStarId, String postsTagsId, String comments);
}
