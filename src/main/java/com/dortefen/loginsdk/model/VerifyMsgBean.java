package com.dortefen.loginsdk.model;

import org.json.JSONObject;

/**
 * The answer to an sms code request: {"code":0,"msg":"","data":{"tokencode":"..."}}. The token
 * goes with the code when logging in or registering; code 514 says the phone is registered.
 */
public class VerifyMsgBean {

    private int code = -1;
    private String msg;
    private String tokenCode;

    public static VerifyMsgBean parse(String json) throws org.json.JSONException {
        JSONObject object = new JSONObject(json);
        VerifyMsgBean bean = new VerifyMsgBean();
        bean.code = object.optInt("code", -1);
        bean.msg = object.optString("msg");
        JSONObject data = object.optJSONObject("data");
        bean.tokenCode = data == null ? "" : data.optString("tokencode");
        return bean;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public String getTokenCode() {
        return tokenCode;
    }
}
