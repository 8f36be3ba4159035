/*
 * Exposes the show type universal_card1 for a card message whose fields its superclass reads.
 */
package com.dortefen.imsg.msgprotocol;

import com.common.gmacs.msg.data.IMUniversalCard1Msg;

/**
 * 通用卡片1 的消息协议，字段解析由 IMUniversalCard1Msg 完成
 */
public class UniversalCard1Msg extends IMUniversalCard1Msg {
    public static final String UNIVERSAL_CARD1 = "universal_card1";
}
