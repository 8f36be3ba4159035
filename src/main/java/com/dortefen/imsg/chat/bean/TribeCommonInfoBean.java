/*
 * Shared settings for a tribe chat: avatar actions for both sides and a quick-message list.
 */
package com.dortefen.imsg.chat.bean;

import java.util.ArrayList;

/**
 * 部落会话的通用信息
 */
public class TribeCommonInfoBean {
    public String myAvartAction;
    public String otherAvartAction;
    public ArrayList<String> quickMsgList;
}
