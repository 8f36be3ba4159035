package com.dortefen.android.hybrid.utils;

import android.content.Context;

import com.dortefen.android.hybrid.HybridManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reports hybrid events through the host's action log (Config#actionLog).
 */
public final class EventReporter {

    private EventReporter() {
    }

    public static void report(Context context, String type, String scene, JSONObject data) {
        HybridManager.getInstance().logAction(context, type, scene, data == null ? "{}" : data.toString());
    }

    /**
     * The log parameter that names a page: {"url": "..."}.
     */
    public static String buildUrlParam(String url) {
        JSONObject json = new JSONObject();
        try {
            json.put("url", url == null ? "" : url);
        } catch (JSONException ignored) {
        }
        return json.toString();
    }
}
