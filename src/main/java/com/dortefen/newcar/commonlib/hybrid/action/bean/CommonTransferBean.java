/*
 * Holds the jump protocol string for the "pagetrans" action. check and help both return null.
 */
package com.dortefen.newcar.commonlib.hybrid.action.bean;

import com.dortefen.android.web.parse.ActionBean;

public class CommonTransferBean extends ActionBean {

    private String jumpProtocol;

    public CommonTransferBean() {
        // Same name as CommonTransferParser.NEW_ACTION.
        super("pagetrans");
    }

    public String getJumpProtocol() {
        return jumpProtocol;
    }

    public void setJumpProtocol(String jumpProtocol) {
        this.jumpProtocol = jumpProtocol;
    }

    @Override
    protected WebActionErr check() {
        return null;
    }

    @Override
    public String help() {
        return null;
    }

}
