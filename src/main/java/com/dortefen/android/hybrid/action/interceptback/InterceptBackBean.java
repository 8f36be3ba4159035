/*
 * Carries the intercept_back action's cmd and callback name from InterceptBackParser to
 * InterceptBackCtrl.
 */
package com.dortefen.android.hybrid.action.interceptback;

import com.dortefen.android.web.parse.ActionBean;

public class InterceptBackBean extends ActionBean {
    private String callback;
    private String cmd;

    public InterceptBackBean() {
        super(InterceptBackParser.ACTION);
    }

    public String getCallback() {
        return callback;
    }

    public String getCmd() {
        return cmd;
    }

    public void setCallback(String callback) {
        this.callback = callback;
    }

    public void setCmd(String cmd) {
        this.cmd = cmd;
    }

    /**
     * Reports no error, so every parsed bean is accepted. The controller treats any cmd other than
     * close as a registration.
     */
    @Override
    protected WebActionErr check() {
        return null;
    }

    @Override
    public String help() {
        return null;
    }
}
