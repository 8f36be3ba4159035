/*
 * Result object for LoginCallback.onLogin58Finished. LoginResultHelper builds one per outcome with
 * a code, a message and the Request that started the flow, and fills the user fields only on
 * success.
 */
package com.dortefen.loginsdk.model;

import com.dortefen.loginsdk.external.Request;

/**
 * What LoginCallback#onLogin58Finished reports: the user after a login, the request that started
 * it, and a code (0 success, 1 failure, 101 cancelled).
 */
public class LoginSDKBean {

    public static final int CODE_SUCCESS = 0;
    public static final int CODE_FAILURE = 1;
    public static final int CODE_CANCEL = 101;

    private int code;
    private String msg;
    /**
     * The user fields stay null unless setUser is called, which LoginResultHelper does only on
     * success.
     */
    private String userId;
    private String name;
    private String nickname;
    private String phone;
    private String face;
    private Request request;

    public LoginSDKBean(int code, String msg, Request request) {
        this.code = code;
        this.msg = msg;
        this.request = request;
    }

    public void setUser(String userId, String name, String nickname, String phone, String face) {
        this.userId = userId;
        this.name = name;
        this.nickname = nickname;
        this.phone = phone;
        this.face = face;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public String getUserId() {
        return userId;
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

    public Request getRequest() {
        return request;
    }

    /**
     * The operate of the request that started the flow, or -1.
     */
    public int getRequestType() {
        // A login launched with operate 1 reports 15 here, because InternalLoginHelper rewrites
        // the request before the page opens.
        return request == null ? -1 : request.getOperate();
    }
}
