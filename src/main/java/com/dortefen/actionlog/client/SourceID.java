package com.dortefen.actionlog.client;

import android.content.Context;

import java.util.Map;

/**
 * Where the current visit came from. dealFromNotify marks a visit opened from a notification;
 * every log written after that carries the source.
 */
public class SourceID {
    public static final String KEY_SOURCE_ID = "sourceid";
    public static final String SOURCE_NOTIFY = "notify";

    private static volatile String sSourceId = "";

    public static void dealFromNotify() {
        sSourceId = SOURCE_NOTIFY;
    }

    public static String getSourceId() {
        return sSourceId;
    }

    /**
     * Puts the source into the log's extra map when there is one.
     */
    public static void actionLogMap(Context context, Map<String, Object> map) {
        if (map != null && !sSourceId.isEmpty()) {
            map.put(KEY_SOURCE_ID, sSourceId);
        }
    }
}
