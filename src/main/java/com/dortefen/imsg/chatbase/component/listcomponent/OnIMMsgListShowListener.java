package com.dortefen.imsg.chatbase.component.listcomponent;

import com.dortefen.imsg.chat.bean.ChatBaseMessage;

import java.util.List;

/**
 * 消息加入列表前回调；返回 true 表示由业务线处理，列表不再加入
 */
public interface OnIMMsgListShowListener {
    boolean onMsgAtBeginShow(ChatBaseMessage msg);

    boolean onMsgsAtBeginShow(List<ChatBaseMessage> msgs);

    boolean onMsgsAtEndShow(List<ChatBaseMessage> msgs);

    boolean onMsgAtEndShow(ChatBaseMessage msg, boolean isNeedShow);

    boolean onLatestMsgsShow(List<ChatBaseMessage> msgs);
}
