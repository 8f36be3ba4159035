/*
 * Builds an InterceptBackBean from the page's JSON, returning null for a null object.
 */
package com.dortefen.android.hybrid.action.interceptback;

import com.dortefen.android.web.parse.WebActionParser;

import org.json.JSONObject;

/**
 * 覆盖物理Back键（拦截back事件）
 */
public class InterceptBackParser extends WebActionParser<InterceptBackBean> {
    static final String CMD_OPEN = "open";
    static final String CMD_CLOSE = "close";

    public static final String ACTION = "intercept_back";
    private static final String KEY_CMD = "cmd";
    private static final String KEY_CALLBACK = "callback";

    @Override
    public InterceptBackBean parseWebjson(JSONObject json) {
        if (json == null) {
            return null;
        }

        InterceptBackBean dto = new InterceptBackBean();
        // A missing cmd defaults to open, so a payload with only a callback registers it. A
        // missing callback becomes an empty string.
        dto.setCmd(json.optString(KEY_CMD, CMD_OPEN));
        dto.setCallback(json.optString(KEY_CALLBACK));
        return dto;
    }
}
