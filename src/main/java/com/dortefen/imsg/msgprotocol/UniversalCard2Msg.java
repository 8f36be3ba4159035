/*
 * Exposes the show type universal_card2 for a card message whose fields its superclass reads.
 */
package com.dortefen.imsg.msgprotocol;

import com.common.gmacs.msg.data.IMUniversalCard2Msg;

/**
 * 通用卡片2 的消息协议，字段解析由 IMUniversalCard2Msg 完成
 */
public class UniversalCard2Msg extends IMUniversalCard2Msg {
    public static final String UNIVERSAL_CARD2 = "universal_card2";
}
