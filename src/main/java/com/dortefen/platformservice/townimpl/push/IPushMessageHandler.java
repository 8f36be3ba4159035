package com.dortefen.platformservice.townimpl.push;

/**
 * @Description: 推送消息处理
 */
public interface IPushMessageHandler {
    /*
     * 接收到推送消息
     */
    void onMessageArrived(String pushId, String jsonPart);

    /*
     * 通知点击
     */
    void onNotificationClicked(String pushId, String jsonPart);
}
