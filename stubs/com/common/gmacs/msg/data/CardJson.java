// Stand-in for the IM client SDK (com.common.gmacs), which is not served: JSON helpers shared by the card contents.
package com.common.gmacs.msg.data;

import org.json.JSONArray;
import org.json.JSONObject;

final class CardJson {
    private CardJson() {
    }

    static void put(JSONObject json, String key, Object value) {
        try {
            json.put(key, value);
        } catch (Exception ignored) {
        }
    }

    static JSONArray array(JSONObject json, String key) {
        JSONArray a = json.optJSONArray(key);
        return a == null ? new JSONArray() : a;
    }
}
