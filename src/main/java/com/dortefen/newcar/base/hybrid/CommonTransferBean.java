/*
 * Request bean for the web action named "pagetrans", carrying a single jump protocol string set
 * and read through its accessors; its check and help hooks both return null.
 */
package com.dortefen.newcar.base.hybrid;

import com.dortefen.android.web.parse.ActionBean;

/**
 * 公用中转方法，调用 pagetrans 协议
 */
public class CommonTransferBean extends ActionBean {

    private String jumpProtocol;

    public String getJumpProtocol() {
        return jumpProtocol;
    }

    public CommonTransferBean() {
        super("pagetrans");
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
