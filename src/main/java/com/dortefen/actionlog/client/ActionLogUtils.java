/*
 * Turns the page logging calls into logs handed to ActionLogClient.logPageWithParams. Every
 * overload ends up there with the address fixed to "-". The "NC" variants pass "-" as the
 * category. Only the map variants pass an extra map, and they pass a fresh copy of the caller's
 * map, never the map itself; the other variants pass null.
 */
package com.dortefen.actionlog.client;

import android.content.Context;

import com.dortefen.commons.AppEnv;

import java.util.HashMap;
import java.util.Map;

/**
 * Writes page action logs: the page type, the action, the category and the parameters, with
 * optional extra values. "NC" variants have no category.
 */
public class ActionLogUtils {
    /**
     * Stands in for a field the caller did not supply (the category in the NC variants, the
     * address in all of them).
     */
    private static final String NO_VALUE = "-";

    public static void writeActionLog(Context context, String pageType, String actionType, String cate, String... params) {
        ActionLogClient.getInstance().logPageWithParams(context, pageType, actionType, cate, NO_VALUE, null, params);
    }

    /**
     * Logs against the application context.
     */
    public static void writeActionLog(String pageType, String actionType, String cate, String... params) {
        // Uses AppEnv.mAppContext, so it only logs against a real context once the app has set
        // that field.
        writeActionLog(AppEnv.mAppContext, pageType, actionType, cate, params);
    }

    public static void writeActionLogNC(Context context, String pageType, String actionType, String... params) {
        writeActionLog(context, pageType, actionType, NO_VALUE, params);
    }

    public static void writeActionLogWithMap(Context context, String pageType, String actionType, String cate,
                                             Map<String, ?> map, String... params) {
        ActionLogClient.getInstance().logPageWithParams(context, pageType, actionType, cate, NO_VALUE, copy(map), params);
    }

    public static void writeActionLogNCWithMap(Context context, String pageType, String actionType,
                                               Map<String, ?> map, String... params) {
        writeActionLogWithMap(context, pageType, actionType, NO_VALUE, map, params);
    }

    /**
     * A null map gives an empty map, not null. Later changes to the caller's map do not reach the
     * log.
     */
    static HashMap<String, Object> copy(Map<String, ?> map) {
        HashMap<String, Object> extraMap = new HashMap<>();
        if (map != null) {
            extraMap.putAll(map);
        }
        return extraMap;
    }
}
