/*
 * Holds the status code and message of a verification code answer; the no-argument constructor
 * leaves status 0 and message null, the other sets both.
 */
package com.dortefen.newcar.commonlib.bean;

import com.dortefen.android.web.parse.beans.BaseType;

/**
 * Answer of a verification code request.
 */
public class NewCarVerifyCodeBean implements BaseType {

    public int status;
    public String message;

    public NewCarVerifyCodeBean() {
    }

    public NewCarVerifyCodeBean(int status, String message) {
        this.status = status;
        this.message = message;
    }
}
