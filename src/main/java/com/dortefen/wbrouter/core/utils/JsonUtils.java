package com.dortefen.wbrouter.core.utils;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * JSON helpers for route parameters.
 */
public class JsonUtils {

    /**
     * Reads a JSON object into a map of its values as strings. Empty or malformed text gives null.
     */
    public static Map<String, String> toMap(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            JSONObject jsonObject = new JSONObject(json);
            Map<String, String> map = new HashMap<>();
            Iterator<String> keys = jsonObject.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                map.put(key, jsonObject.optString(key));
            }
            return map;
        } catch (JSONException e) {
            Logger.d("JsonUtils", "toMap error", e);
            return null;
        }
    }
}
