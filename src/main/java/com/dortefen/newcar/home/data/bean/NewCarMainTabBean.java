/*
 * Parsed bottom-tab response: a status that stays -1 until set, a message, and the result that
 * holds the tab list, each reached through a plain getter and setter.
 */
package com.dortefen.newcar.home.data.bean;

import com.dortefen.android.web.parse.beans.BaseType;
import java.io.Serializable;

/**
 * 底部页签接口实体
 */
public class NewCarMainTabBean implements BaseType, Serializable {

    /**
     * -1 marks a status that no setter has written.
     */
    private int status = -1;
    private String msg = "";
    private NewCarMainTabResultBean result;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public NewCarMainTabResultBean getResult() {
        return result;
    }

    public void setResult(NewCarMainTabResultBean result) {
        this.result = result;
    }
}
