/*
 * First universal card type; its fields come from AbsUniversalCardMessage.
 */
package com.dortefen.imsg.chat.bean;

/**
 * 通用卡片1
 */
public class UniversalCard1Message extends AbsUniversalCardMessage {
    public UniversalCard1Message() {
        super("universal_card1");
    }
}
