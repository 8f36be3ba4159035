/*
 * Exposes the show type universal_card3 for a card message whose fields its superclass reads.
 */
package com.dortefen.imsg.msgprotocol;

import com.common.gmacs.msg.data.IMUniversalCard3Msg;

/**
 * 通用卡片3 的消息协议，字段解析由 IMUniversalCard3Msg 完成
 */
public class UniversalCard3Msg extends IMUniversalCard3Msg {
    public static final String UNIVERSAL_CARD3 = "universal_card3";
}
