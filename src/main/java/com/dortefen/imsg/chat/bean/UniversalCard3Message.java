/*
 * Third universal card type; its fields come from AbsUniversalCardMessage.
 */
package com.dortefen.imsg.chat.bean;

/**
 * 通用卡片3
 */
public class UniversalCard3Message extends AbsUniversalCardMessage {
    public UniversalCard3Message() {
        super("universal_card3");
    }
}
