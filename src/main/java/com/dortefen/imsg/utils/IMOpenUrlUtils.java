/*
 * Opens a link from a message in the core trade line's common web page through WBRouter, after
 * writing a link-click action log with the sender's id.
 */
package com.dortefen.imsg.utils;

import android.content.Context;

import com.dortefen.actionlog.client.ActionLogUtils;
import com.dortefen.wbrouter.core.WBRouter;
import com.dortefen.wbrouter.core.bean.RoutePacket;

/**
 * 打开消息中的链接
 */
public class IMOpenUrlUtils {
    /**
     * 以通用网页打开链接；senderId 为发出该链接的用户
     */
    public static void openUrl(Context context, String url, String senderId) {
        if (url == null) {
            return;
        }
        String fullUrl = url.startsWith("www.") ? "http://" + url : url;
        ActionLogUtils.writeActionLogNC(context, "im", "linkclick", senderId);
        RoutePacket routePacket = new RoutePacket();
        routePacket.setTradeLine("core").setPageType("common").putParameter("url", fullUrl);
        WBRouter.navigation(context, routePacket);
    }
}
