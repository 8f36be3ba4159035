package com.dortefen.zenvelor.wos.api;

import org.json.JSONObject;

/**
 * Answer of the token url: code 0 with the Authorization value for one file.
 */
public class WosAuthResp {

    public final int code;
    public final String message;
    public final String auth;

    public WosAuthResp(JSONObject json) {
        code = json.optInt("code", -1);
        message = json.optString("message");
        auth = json.optString("data", json.optString("auth"));
    }

    @Override
    public String toString() {
        return "WosAuthResp{code=" + code + ", message=" + message + ", auth=" + auth + "}";
    }
}
