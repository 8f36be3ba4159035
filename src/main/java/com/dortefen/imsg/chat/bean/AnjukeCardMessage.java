/*
 * Card message for a property listing, holding its text, image, price and link.
 */
package com.dortefen.imsg.chat.bean;

/**
 * 房源卡片消息
 */
public class AnjukeCardMessage extends ChatBaseMessage {
    public String des;
    public String img;
    public String name;
    public String price;
    public String url;
    /**
     * 1 出租，2 出售
     */
    public int tradeType;
    public String type;
    public String wubaInitiate;

    public AnjukeCardMessage() {
        // Passes this card's type name to ChatBaseMessage.
        super("anjuke_fangyuan");
    }
}
