/*
 * A bean that holds a JavaScript callback name under an action name chosen by the caller, so one
 * class can serve several actions; check and help return null.
 */
package com.dortefen.android.hybrid.action.performance;

import com.dortefen.android.web.parse.ActionBean;

public class PerformanceIdCallbackBean extends ActionBean {

    private String callback;

    public PerformanceIdCallbackBean(String action) {
        super(action);
    }

    public String getCallback() {
        return callback;
    }

    public void setCallback(String callback) {
        this.callback = callback;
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
