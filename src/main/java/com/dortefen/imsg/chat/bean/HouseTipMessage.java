/*
 * Prompt at the top of a property chat asking the user to complete their details.
 */
package com.dortefen.imsg.chat.bean;

/**
 * 房产会话顶部的完善信息提示
 */
public class HouseTipMessage {
    public boolean showTip;
    public String action;
    public String actionText;
    public String rawTxt;
}
