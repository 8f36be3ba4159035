/*
 * General promotional card with a title, content, a tag and actions.
 */
package com.dortefen.imsg.chat.bean;

/**
 * 通用运营卡片消息
 */
public class WubaCard1Message extends ChatBaseMessage {
    public String title;
    public String content;
    public String action;
    public String actionContent;
    public String tagContent;
    public String tagColor;
    public String tagIcon;
    public String logAction;
    /**
     * 列表中只有最新的一张卡片可点击，旧卡片置为不可用
     */
    public boolean isBlack;

    public WubaCard1Message() {
        super("wuba_card1");
    }
}
