package com.dortefen.newcar.bean;

import com.dortefen.android.web.parse.beans.BaseType;

/**
 * Answer of the version check: status, message and the update (null when there is none).
 */
public class AppUpdateBean implements BaseType {

    public int status;
    private String msg;
    private AppUpdateResultBean result;

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public AppUpdateResultBean getResult() {
        return result;
    }

    public void setResult(AppUpdateResultBean result) {
        this.result = result;
    }
}
