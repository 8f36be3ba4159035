package com.dortefen.im;

/**
 * The trade line and page type that IMJumpMiddleActivity recognises as the IM chat page.
 */
public class IMTradelineConfig {
    public static final String TRADE_LINE = "im";
    public static final String PAGE_TYPE = "chatDetail";
}
