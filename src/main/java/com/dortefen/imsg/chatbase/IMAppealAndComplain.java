package com.dortefen.imsg.chatbase;

import android.content.Context;
import android.net.Uri;

import com.dortefen.wbrouter.core.WBRouter;
import com.dortefen.wbrouter.core.bean.RoutePacket;

/**
 * 申诉与举报：以通用网页打开对应地址，举报时带上对方与帖子的信息
 */
public class IMAppealAndComplain {

    public static void appeal(String title, String url, Context context) {
        open(context, title, url);
    }

    public static void complain(String title, String url, String paterId, int paterSource, String rootCateId,
                                String cateId, Context context) {
        if (url == null) {
            return;
        }
        Uri uri = Uri.parse(url).buildUpon()
                .appendQueryParameter("uid", paterId)
                .appendQueryParameter("source", String.valueOf(paterSource))
                .appendQueryParameter("rootcateid", rootCateId == null ? "" : rootCateId)
                .appendQueryParameter("cateid", cateId == null ? "" : cateId)
                .build();
        open(context, title, uri.toString());
    }

    private static void open(Context context, String title, String url) {
        RoutePacket routePacket = new RoutePacket();
        routePacket.setTradeLine("core").setPageType("common").putParameter("title", title).putParameter("url", url);
        WBRouter.navigation(context, routePacket);
    }
}
