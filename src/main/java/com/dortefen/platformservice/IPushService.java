package com.dortefen.platformservice;

import com.dortefen.platformservice.bean.WPushMessage;

/**
 * Callbacks for a push arriving and for a tap on its notification.
 */
public interface IPushService extends IService {

    /**
     * 接入方系统接收到一条推送
     * @param pushMsg 推送类型
     */
    void onPushMessageArrived(WPushMessage pushMsg);

    /**
     * 用户点击通知栏推送
     * @param pushMsg 推送类型
     */
    void onNotificationClicked(WPushMessage pushMsg);

}
