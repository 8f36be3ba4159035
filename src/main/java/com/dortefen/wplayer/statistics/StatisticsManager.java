package com.dortefen.wplayer.statistics;

import android.content.Context;

import com.dortefen.actionlog.client.ActionLogUtils;

/**
 * Play statistics of the video player, written to the action log under the business the app
 * named at init ("wplayer" page type).
 */
public class StatisticsManager {
    public static final String PAGE_TYPE = "wplayer";

    private static volatile Context sContext;
    private static volatile String sBiz;

    public static void init(Context context, String biz) {
        sContext = context == null ? null : context.getApplicationContext();
        sBiz = biz;
    }

    public static boolean isInit() {
        return sContext != null;
    }

    public static String getBiz() {
        return sBiz;
    }

    /**
     * Writes one statistic; nothing before init.
     */
    public static void write(String actionType, String... params) {
        Context context = sContext;
        if (context != null) {
            ActionLogUtils.writeActionLog(context, PAGE_TYPE, actionType, sBiz, params);
        }
    }
}
