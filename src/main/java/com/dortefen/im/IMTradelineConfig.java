package com.dortefen.im;

/**
 * The trade line and page type of the IM chat page's route (/core/chatDetail), which
 * IMJumpMiddleActivity opens once the user has logged in.
 */
public class IMTradelineConfig {
    public static final String TRADE_LINE = "core";
    public static final String PAGE_TYPE = "chatDetail";
}
