/*
 * Parses one passport server JSON answer into a flat bean. UserCenter uses isSuccess to decide
 * whether to store or clear the user and which listener method to call.
 */
package com.dortefen.loginsdk.model;

import org.json.JSONObject;

/**
 * A passport server answer: {"code":0,"msg":"",..., "data":{userid, ppu, name, nickname, phone,
 * face, gender}}. Code 0 is success; 785 asks for an image code (vcodekey), 786 says it was wrong.
 */
public class PassportCommonBean {

    /**
     * -1 until parsed, and also when the answer has no code, so a missing code counts as failure.
     */
    private int code = -1;
    private String msg;
    private String vcodekey;
    private String userId;
    private String ppu;
    private String name;
    private String nickname;
    private String phone;
    private String face;
    private String gender;

    public static PassportCommonBean parse(String json) throws org.json.JSONException {
        JSONObject object = new JSONObject(json);
        PassportCommonBean bean = new PassportCommonBean();
        bean.code = object.optInt("code", -1);
        // org.json's optString returns "" for a missing key, so msg and vcodekey are empty rather
        // than null.
        bean.msg = object.optString("msg");
        bean.vcodekey = object.optString("vcodekey");
        JSONObject data = object.optJSONObject("data");
        // Without a data object, the user fields stay null.
        if (data != null) {
            bean.userId = data.optString("userid");
            bean.ppu = data.optString("ppu");
            bean.name = data.optString("name");
            bean.nickname = data.optString("nickname");
            bean.phone = data.optString("phone");
            bean.face = data.optString("face");
            bean.gender = data.optString("gender");
            // A top-level vcodekey takes precedence; data.vcodekey is used only when the top-level
            // one is empty.
            if (bean.vcodekey.isEmpty()) {
                bean.vcodekey = data.optString("vcodekey");
            }
        }
        return bean;
    }

    public boolean isSuccess() {
        // Only code 0 counts as success; 785, 786 and -1 are all failures.
        return code == 0;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public String getVcodekey() {
        return vcodekey;
    }

    public String getUserId() {
        return userId;
    }

    public String getPpu() {
        return ppu;
    }

    public String getName() {
        return name;
    }

    public String getNickname() {
        return nickname;
    }

    public String getPhone() {
        return phone;
    }

    public String getFace() {
        return face;
    }

    public String getGender() {
        return gender;
    }
}
