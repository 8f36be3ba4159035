/*
 * Second universal card type; its fields come from AbsUniversalCardMessage.
 */
package com.dortefen.imsg.chat.bean;

/**
 * 通用卡片2
 */
public class UniversalCard2Message extends AbsUniversalCardMessage {
    public UniversalCard2Message() {
        super("universal_card2");
    }
}
