package com.dortefen.imsg.chatbase.component.listcomponent;

import com.dortefen.imsg.chat.bean.ChatBaseMessage;

import java.util.List;

/**
 * 首屏消息展示后处理默认消息；返回 true 表示已自行处理
 */
public interface OnDefaultMsgListener {
    boolean onShowDefaultMsg(List<ChatBaseMessage> data);
}
