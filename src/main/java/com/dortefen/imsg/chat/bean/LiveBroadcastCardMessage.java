/*
 * Rental live-stream card with its texts, image and two actions.
 */
package com.dortefen.imsg.chat.bean;

/**
 * 租房直播卡片消息
 */
public class LiveBroadcastCardMessage extends ChatBaseMessage {
    public String title;
    public String subtitle;
    public String price;
    public String showMsg;
    public String img;
    /**
     * jumpaction and detailaction are two separate actions kept on the card.
     */
    public String jumpaction;
    public String detailaction;
    /**
     * 是否为直播中，埋点用
     */
    public String isLd;

    /**
     * Passes the type name "zufanglivecard" to ChatBaseMessage.
     */
    public LiveBroadcastCardMessage() {
        super("zufanglivecard");
    }
}
