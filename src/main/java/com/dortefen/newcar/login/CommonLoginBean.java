/*
 * Request bean for the web page's login action, holding the JS callback name and a reload flag
 * that CommonLoginParser fills in.
 */
package com.dortefen.newcar.login;

import com.dortefen.android.web.parse.ActionBean;

public class CommonLoginBean extends ActionBean {
    public static final String INTENT_TAG = "LOGINBEAN";
    /*是否需要重新加载页面*/
    private boolean isReload;
    private String callback;

    public CommonLoginBean() {
        super("login");
    }

    /**
     * Returning null reports no error, so any callback value, including an empty one, is accepted.
     */
    @Override
    protected WebActionErr check() {
        return null;
    }

    @Override
    public String help() {
        return null;
    }

    public boolean isReload() {
        return isReload;
    }

    public void setReload(boolean reload) {
        isReload = reload;
    }

    public String getCallback() {
        return callback;
    }

    public void setCallback(String callback) {
        this.callback = callback;
    }
}
