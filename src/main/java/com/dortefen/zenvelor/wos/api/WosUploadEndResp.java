package com.dortefen.zenvelor.wos.api;

import org.json.JSONObject;

/**
 * Answer of the last upload request of a file: code 0 with the file's url. Negative codes are
 * local: -2 too large for a single upload, -3 cancelled.
 */
public class WosUploadEndResp {

    public final int code;
    public final String message;
    public final String url;

    public WosUploadEndResp(int code, String message) {
        this.code = code;
        this.message = message;
        this.url = null;
    }

    public WosUploadEndResp(JSONObject json) {
        code = json.optInt("code", -1);
        message = json.optString("message");
        JSONObject data = json.optJSONObject("data");
        url = data != null ? data.optString("access_url", data.optString("url")) : json.optString("url");
    }

    @Override
    public String toString() {
        return "WosUploadEndResp{code=" + code + ", message=" + message + ", url=" + url + "}";
    }
}
