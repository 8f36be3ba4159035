/*
 * Holds the user's saved quick replies as a list, the form they are saved in locally.
 */
package com.dortefen.imsg.chat.quickreply;

import java.util.ArrayList;

/**
 * 用户自定义的快捷回复，以 {"list":[{"content":..,"custom":true}]} 保存在本地
 */
public class IMQuickReply {
    public ArrayList<IMQuickReplyBean> list;
}
