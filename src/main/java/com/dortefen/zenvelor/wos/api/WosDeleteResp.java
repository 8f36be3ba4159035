package com.dortefen.zenvelor.wos.api;

import org.json.JSONObject;

/**
 * Answer of deleting a stored file: code 0 is success; -3 means the request was cancelled.
 */
public class WosDeleteResp {

    public final int code;
    public final String message;

    public WosDeleteResp(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public WosDeleteResp(JSONObject json) {
        this(json.optInt("code", -1), json.optString("message"));
    }

    @Override
    public String toString() {
        return "WosDeleteResp{code=" + code + ", message=" + message + "}";
    }
}
