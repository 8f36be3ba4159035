/*
 * Exposes the show type universal_card5 for a card message whose fields its superclass reads.
 */
package com.dortefen.imsg.msgprotocol;

import com.common.gmacs.msg.data.IMUniversalCard5Msg;

/**
 * 通用卡片5 的消息协议，字段解析由 IMUniversalCard5Msg 完成
 */
public class UniversalCard5Msg extends IMUniversalCard5Msg {
    public static final String UNIVERSAL_CARD5 = "universal_card5";
}
