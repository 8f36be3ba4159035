/*
 * Holds IMInfoParser's result: tip status and flag, plus a message that stays null when absent.
 */
package com.dortefen.imsg.msgprotocol;

import com.dortefen.imsg.chat.bean.ChatBaseMessage;

/**
 * 会话页的用户提示：是否提示完善资料，以及首条消息后的提示消息
 */
public class IMInfoBean {
    public int status;
    public boolean showTip;
    public ChatBaseMessage detail;
}
