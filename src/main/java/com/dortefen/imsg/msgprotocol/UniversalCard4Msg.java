/*
 * Exposes the show type universal_card4 for a card message whose fields its superclass reads.
 */
package com.dortefen.imsg.msgprotocol;

import com.common.gmacs.msg.data.IMUniversalCard4Msg;

/**
 * 通用卡片4 的消息协议，字段解析由 IMUniversalCard4Msg 完成
 */
public class UniversalCard4Msg extends IMUniversalCard4Msg {
    public static final String UNIVERSAL_CARD4 = "universal_card4";
}
